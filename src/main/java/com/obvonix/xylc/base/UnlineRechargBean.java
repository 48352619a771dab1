/*
 * Holds one recharge response as twelve public String fields, including respCode and respMsg.
 * toString prints every field in declaration order.
 */
package com.obvonix.xylc.base;

public class UnlineRechargBean {
    public String respCode;
    public String respMsg;
    public String chgCd;
    public String mchntCd;
    public String mchntName;
    /**
     * amt is a String, so callers must parse it before doing arithmetic.
     */
    public String amt;
    public String chgDt;
    public String fySsn;
    public String fyAccNm;
    public String fyBank;
    public String fyBankBranch;
    public String fyAccNo;

    @Override
    public String toString() {
        return "UnlineRechargBean{" +
                "respCode='" + respCode + '\'' +
                ", respMsg='" + respMsg + '\'' +
                ", chgCd='" + chgCd + '\'' +
                ", mchntCd='" + mchntCd + '\'' +
                ", mchntName='" + mchntName + '\'' +
                ", amt='" + amt + '\'' +
                ", chgDt='" + chgDt + '\'' +
                ", fySsn='" + fySsn + '\'' +
                ", fyAccNm='" + fyAccNm + '\'' +
                ", fyBank='" + fyBank + '\'' +
                ", fyBankBranch='" + fyBankBranch + '\'' +
                ", fyAccNo='" + fyAccNo + '\'' +
                '}';
    }

}
