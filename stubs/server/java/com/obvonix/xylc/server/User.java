package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A registered user of the backend stand-in, with the state every part of the app moves. */
public class User {
    public String phone;
    public String userCode;
    public String loginId;
    /** MD5 of the login password, as the app sends it. */
    public String loginPassword;
    public String token;
    public String nickName;
    public String headPortraitUrl;
    /** The uploaded own photo (JPEG) that headPortraitUrl names, or null. */
    public byte[] portrait;
    public String regId;
    public String pushStatus;

    /** Bank card: empty bankNum = none bound. */
    public String bankNum = "";
    public String bankName = "";
    public String bankCode = "";
    public String owner;
    public String certNo;
    public String reservedPhone;
    /** MD5 of the pay password; null = not set. */
    public String payPassword;
    public int payPasswordErrors;
    public long lockedUntil;

    public double availableMoney;
    public double xybMoney;
    public double usableExpMoney;
    public boolean tyjPurchased;
    /** Experience money working in Xybaby (its experMoney). */
    public double xybExpMoney;
    public double riskLevel = -1;

    /** Every movement of money, newest last: bills, income and Xybaby records read them. */
    public final List<JSONObject> records = new ArrayList<>();
    public final List<JSONObject> coupons = new ArrayList<>();
    public final List<JSONObject> investments = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    /** Shares recorded (pub/add/share/record), feedback sent, welfare tasks whose reward was credited. */
    public final List<JSONObject> shares = new ArrayList<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    public final Set<Integer> rewardedTasks = new HashSet<>();
    /**
     * Experience money given (optType 1), rolled into Xybaby (2, with the days it has earned) or
     * expired (3), newest last.
     */
    public final List<JSONObject> expRecords = new ArrayList<>();
    /** Offline recharges and repayments submitted (pay/offline/recharge), waiting for the user's transfer. */
    public final List<JSONObject> offlineRecharges = new ArrayList<>();

    /**
     * Adds a movement of money: type is the bill type as widget/BillsMenuLayout names it ("14"
     * recharge, "18" withdrawal, "11" invest, "13" principal back, "12" base income, "15" into
     * Xybaby, "20" out of Xybaby, "17" coupon reward, "16" financial planner, "21" activity reward),
     * or "19" experience income, or null for experience money taken back from Xybaby (no bill).
     */
    public JSONObject record(String type, double money, String remark, boolean income) {
        JSONObject record = new JSONObject();
        record.put("type", type);
        record.put("money", money);
        record.put("time", Store.now());
        record.put("remark", remark);
        record.put("income", income);
        records.add(record);
        return record;
    }

    /** Adds an experience money record (bss/expmoney/query lists them). */
    public void expRecord(int optType, double money) {
        JSONObject record = new JSONObject();
        record.put("optType", optType);
        record.put("optMoney", money);
        record.put("optTime", Store.now());
        expRecords.add(record);
    }
}
