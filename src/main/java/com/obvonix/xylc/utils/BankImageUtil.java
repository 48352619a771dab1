/*
 * Maps bank cards and bank names to logo drawables and short display names. bankDrawable and
 * bankName look up lazily built maps by the first six characters of a card number. setBankImage
 * instead normalizes a free-form bank name by keyword and picks the logo through a switch, falling
 * back to a default image. One shared instance comes from init(), and each map is filled on first
 * use and reused afterwards.
 */
package com.obvonix.xylc.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.obvonix.xylc.R;

import java.util.HashMap;
import java.util.Map;

public class BankImageUtil {
    /**
     * Maps a six-character prefix to a drawable id; it stays null until bankDrawable first runs.
     */
    private Map<String, Integer> bankMap;
    /**
     * Maps the same prefixes to short bank names; it stays null until bankName first runs.
     */
    private Map<String, String> bankNameMap;
    /**
     * Shared instance, created lazily by init.
     */
    private static BankImageUtil bankImageUtil;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BankImageUtil init() {
        if (bankImageUtil == null)
            bankImageUtil = new BankImageUtil();
        return bankImageUtil;
    }

    /**
     * Returns the logo id for the card's six-character prefix. It returns null when the input is
     * null, empty or shorter than six characters, or when the prefix is unknown.
     */
    public Integer bankDrawable(String cardNo) {
        if (bankMap == null) {
            bankMap = new HashMap<>();
            bankMap.put("080102", R.drawable.image_bank_gongshang);//工商银行
            bankMap.put("080103", R.drawable.image_bank_nongye);//农业银行
            bankMap.put("080104", R.drawable.image_bank_zhongguo);//中国银行
            bankMap.put("080105", R.drawable.image_bank_jianshe);//建设银行
            bankMap.put("080100", R.drawable.image_bank_youzheng);//邮政储蓄银行
            bankMap.put("080410", R.drawable.image_bank_pingan);//平安银行
            bankMap.put("080305", R.drawable.image_bank_mingsheng);//中国民生银行
            bankMap.put("080303", R.drawable.image_bank_guangda);//中国光大银行
            bankMap.put("080306", R.drawable.image_bank_guangfa);//广发银行
            bankMap.put("080302", R.drawable.image_bank_zhongxing);//中信银行
            bankMap.put("080309", R.drawable.image_bank_xingye);//兴业银行
            bankMap.put("080304", R.drawable.image_bank_huaxia);//华夏银行
            bankMap.put("080301", R.drawable.image_bank_jiaotong);//交通银行
            bankMap.put("080308", R.drawable.image_bank_zhaoshang);//招商银行
            bankMap.put("080310", R.drawable.image_bank_pufa);//上海浦东发展银行
            bankMap.put("080403", R.drawable.image_bank_beijing);//北京银行
            bankMap.put("080401", R.drawable.image_bank_shanghai);//上海银行
        }
        // Example: "0801051234" gives the prefix "080105" and the jianshe drawable, while "08010"
        // is too short and gives null. Callers get a boxed Integer and must check for null before
        // unboxing.
        return !TextUtils.isEmpty(cardNo) && cardNo.length() >= 6 ? bankMap.get(cardNo.substring(0, 6)) : null;
    }

    /**
     * Uses the same prefixes as bankDrawable but returns a short name. It gives an empty string
     * for short or empty input, but null for an unknown six-character prefix.
     */
    public String bankName(String cardNo) {
        if (bankNameMap == null) {
            bankNameMap = new HashMap<>();
            bankNameMap.put("080102", "工商银行");//工商银行
            bankNameMap.put("080103", "农业银行");//农业银行
            bankNameMap.put("080104", "中国银行");//中国银行
            bankNameMap.put("080105", "建设银行");//建设银行
            bankNameMap.put("080100", "邮蓄银行");//邮政储蓄银行
            bankNameMap.put("080410", "平安银行");//平安银行
            bankNameMap.put("080305", "民生银行");//中国民生银行
            bankNameMap.put("080303", "光大银行");//中国光大银行
            bankNameMap.put("080306", "广发银行");//广发银行
            bankNameMap.put("080302", "中信银行");//中信银行
            bankNameMap.put("080309", "兴业银行");//兴业银行
            bankNameMap.put("080304", "华夏银行");//华夏银行
            bankNameMap.put("080301", "交通银行");//交通银行
            bankNameMap.put("080308", "招商银行");//招商银行
            bankNameMap.put("080310", "浦发银行");//上海浦东发展银行
            bankNameMap.put("080403", "北京银行");//北京银行
            bankNameMap.put("080401", "上海银行");//上海银行
        }
        // For "080308..." this returns "招商银行", for "12345" it returns "", and for "999999" the map
        // lookup returns null.
        return !TextUtils.isEmpty(cardNo) && cardNo.length() >= 6 ? bankNameMap.get(cardNo.substring(0, 6)) : "";
    }

    /**
     * bankName must not be null, because contains is called on it first. The keyword checks run in
     * order, and the first match rewrites the name to the full form the switch expects; a name
     * with no matching keyword reaches the switch unchanged.
     */
    public void setBankImage(String bankName, ImageView bankImage) {
        // For example, "建设银行" contains "建设" and becomes "中国建设银行", while "中国银行" matches no keyword
        // and hits its own case directly.
        if(bankName.contains("建设"))
            bankName = "中国建设银行";
        else if(bankName.contains("邮政"))
            bankName = "中国邮政储蓄银行";
        else if(bankName.contains("工商"))
            bankName = "中国工商银行";
        else if(bankName.contains("民生"))
            bankName = "中国民生银行";
        else if(bankName.contains("农业"))
            bankName = "中国农业银行";
        else if(bankName.contains("招商"))
            bankName = "招商银行";
        else if(bankName.contains("浦发"))
            bankName = "上海浦东发展银行";
        else if(bankName.contains("光大"))
            bankName = "中国光大银行";
        // Only exact full names get a specific logo; anything else, including an empty string,
        // gets image_bank_moreng.
        switch (bankName){
            case "中国工商银行":
                bankImage.setImageResource(R.drawable.image_bank_gongshang);
                break;
            case "中国农业银行":
                bankImage.setImageResource(R.drawable.image_bank_nongye);
                break;
            case "中国银行":
                bankImage.setImageResource(R.drawable.image_bank_zhongguo);
                break;
            case "中国建设银行":
                bankImage.setImageResource(R.drawable.image_bank_jianshe);
                break;
            case "中国邮政储蓄银行":
                bankImage.setImageResource(R.drawable.image_bank_youzheng);
                break;
            case "平安银行":
                bankImage.setImageResource(R.drawable.image_bank_pingan);
                break;
            case "中国民生银行":
                bankImage.setImageResource(R.drawable.image_bank_mingsheng);
                break;
            case "中国光大银行":
                bankImage.setImageResource(R.drawable.image_bank_guangda);
                break;
            case "广发银行":
                bankImage.setImageResource(R.drawable.image_bank_guangfa);
                break;
            case "中信银行":
                bankImage.setImageResource(R.drawable.image_bank_zhongxing);
                break;
            case "兴业银行":
                bankImage.setImageResource(R.drawable.image_bank_xingye);
                break;
            case "华夏银行":
                bankImage.setImageResource(R.drawable.image_bank_huaxia);
                break;
            case "交通银行":
                bankImage.setImageResource(R.drawable.image_bank_jiaotong);
                break;
            case "招商银行":
                bankImage.setImageResource(R.drawable.image_bank_zhaoshang);
                break;
            case "上海浦东发展银行":
                bankImage.setImageResource(R.drawable.image_bank_pufa);
                break;
            case "北京银行":
                bankImage.setImageResource(R.drawable.image_bank_beijing);
                break;
            case "上海银行":
                bankImage.setImageResource(R.drawable.image_bank_shanghai);
                break;
            default:
                bankImage.setImageResource(R.drawable.image_bank_moreng);
                break;
        }
    }
}
