/*
 * Lists the record kinds used to filter the 咸鱼宝 details search, each pairing a display title with
 * a params string; All and Investment both carry "3".
 */
package com.obvonix.xylc.enums;

/**
 * 描述：控制咸鱼宝详情中搜索的状态
 */
public enum  LqbDetailsType {
    /**
     * 转入
     */
    RollIn("转入","1"),
    /**
     * 转出
     */
    RollOut("转出","2"),
    /**
     * 投资
     */
    Investment("投资","3"),
    /**
     * 收益
     */
    Earnings("收益","4"),
    /**
     * 体验金
     */
    TYJ("体验金","5"),
    /**
     * 咸鱼宝记录
     */
    All("咸鱼宝记录","3");

    private String title;//标题

    public String getTitle() {
        return title;
    }

    public String getParams() {
        return params;
    }

    private String params;//参数

    /**
     * Constants pass the title first, then params; both are set once here and have no setters.
     */
    LqbDetailsType(String title, String params){
        this.title = title;
        this.params = params;
    }
}
