package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The backend stand-in's redeem codes, a product for a coupon, my investments and the repayment account's list. */
class CouponApi {

    static void register(Backend b) {
        b.on("/ba/dhmActivate", r -> {
            User user = r.user();
            String code = r.s("couponCode");
            JSONObject template = code == null ? null : r.store.seed.getJSONObject("redeemCodes").getJSONObject(code);
            if (template == null) {
                throw new Backend.Fail(-1401, "兑换码不存在");
            }
            // a code is good for one coupon
            for (User other : r.store.users.values()) {
                for (JSONObject coupon : other.coupons) {
                    if (code.equals(coupon.getString("couponCode"))) {
                        throw new Backend.Fail(-1402, "该兑换码已被使用");
                    }
                }
            }
            JSONObject coupon = InvestApi.giveCoupon(user, template);
            coupon.put("couponCode", code);
            return new Backend.Reply(1, "兑换成功，" + coupon.getString("name") + "已放入您的账户", "");
        });
        b.on("/ba/findBidcodeByCouponPeriod", r -> {
            double period = r.d("couponPeriod");
            JSONObject found = null;
            for (JSONObject product : r.store.products) {
                int days = product.getIntValue("deadLine");
                // open, not a newcomer product (isForNewComer 0: no coupons there), the shortest term that fits
                if (product.getIntValue("statusType") == 1 && product.getDoubleValue("balance") > 0
                        && product.getIntValue("isForNewComer") != 0 && days >= period
                        && (found == null || days < found.getIntValue("deadLine"))) {
                    found = product;
                }
            }
            return found == null ? "" : found.getString("bidCode");
        });
        b.on("/tss/invest/page/query", r -> {
            User user = r.user();
            int productStatus = r.i("productStatus", 1);
            List<JSONObject> found = new ArrayList<>();
            double interest = 0;
            double principal = 0;
            for (int i = user.investments.size() - 1; i >= 0; i--) {
                JSONObject invest = user.investments.get(i);
                JSONObject shown = myInvest(invest);
                if (invest.getIntValue("productStatus") == 1) {
                    interest += shown.getDoubleValue("realTotalInterest");
                    principal += invest.getDoubleValue("investMoney");
                }
                if (invest.getIntValue("productStatus") == productStatus) {
                    found.add(shown);
                }
            }
            JSONObject data = new JSONObject();
            data.put("investListforUser", AssetApi.page(r, found));
            data.put("collectInterest", interest);
            data.put("collectPrincipal", principal);
            return data;
        });
        b.on("/pay/offline/repaymentList", r -> {
            User user = r.user();
            JSONObject account = r.store.seed.getJSONObject("repaymentAccount");
            if (!account.getString("userCode").equals(user.userCode)) {
                throw new Backend.Fail(-1403, "非还款账户");
            }
            JSONArray list = new JSONArray();
            for (JSONObject product : r.store.products) {
                double raised = product.getDoubleValue("amount") - product.getDoubleValue("balance");
                if (product.getIntValue("statusType") != 1 || raised <= 0) {
                    continue;
                }
                // an offline transfer already submitted for this product (pay/offline/recharge type 2)
                JSONObject transfer = null;
                for (JSONObject recharge : user.offlineRecharges) {
                    if ("2".equals(recharge.getString("type")) && product.getString("bidCode").equals(recharge.getString("bidCode"))) {
                        transfer = recharge;
                    }
                }
                JSONObject row = new JSONObject();
                row.put("bidCode", product.getString("bidCode"));
                row.put("bidName", product.getString("productName"));
                row.put("bidType", account.getString("bidType"));
                row.put("repaymentName", account.getString("repaymentName"));
                row.put("repaymentMoney", String.format("%.2f", raised + InvestApi.interest(product.getDoubleValue("investRate"), raised, product.getIntValue("deadLine"))));
                row.put("expireTime", Store.format(InvestApi.repayTime(r.store, product)));
                row.put("chgStatus", transfer == null ? "4" : "2");
                row.put("chgStatusMsg", transfer == null ? "立即还款" : "还款处理中");
                row.put("chgCd", transfer == null ? "" : transfer.getString("chgCd"));
                list.add(row);
            }
            return list;
        });
    }

    /** An investment as my investments show it (MyInvest): its days earning so far, its interest and coupon. */
    private static JSONObject myInvest(JSONObject invest) {
        double money = invest.getDoubleValue("investMoney");
        int investDays = invest.getIntValue("investDays");
        double couponRate = invest.getDoubleValue("couponRate");
        // interest runs for the term before the repayment; before that the product is still raising
        long start = AssetApi.millis(invest.getString("repayTime")) - investDays * InvestApi.DAY;
        long days = invest.getIntValue("productStatus") == 2 ? investDays : Math.floorDiv(System.currentTimeMillis() - start, InvestApi.DAY);
        JSONObject shown = new JSONObject();
        for (String key : new String[]{"investId", "bidCode", "productName", "investMoney", "investRate", "investDays",
                "investTime", "repayTime", "couponType", "couponRate"}) {
            shown.put(key, invest.get(key));
        }
        shown.put("deadline", investDays);
        shown.put("days", Math.max(0, days));
        // 1: still raising (未满标); 2: raised, earning
        shown.put("statusType", days < 0 ? 1 : 2);
        shown.put("realTotalInterest", InvestApi.interest(invest.getDoubleValue("investRate") + couponRate, money, investDays));
        shown.put("couponCost", invest.getIntValue("couponType") == 2 ? InvestApi.interest(couponRate, money, investDays) : invest.getDoubleValue("couponCost"));
        return shown;
    }
}
