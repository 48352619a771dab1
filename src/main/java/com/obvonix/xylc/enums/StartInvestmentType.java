/*
 * Launch modes for the investment screen, each carrying a params string: "1" for new-user
 * exclusive, "2" for investment or wealth management.
 */
package com.obvonix.xylc.enums;

/**
 * 描述：启动投资界面的参数
 */
public enum  StartInvestmentType {
    /**
     * 新用户专享
     */
    Xyhq("1"),
    /**
     * 投资界面、理财
     */
    Balance("2");

    private String params;

    public String getParams() {
        return params;
    }

    StartInvestmentType(String params){
        this.params = params;
    }

}
