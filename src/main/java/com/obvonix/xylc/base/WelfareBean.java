/*
 * Holds one task's rewardMoney, bidCode, type, state and name; no logic.
 */
package com.obvonix.xylc.base;

public class WelfareBean {
    public String rewardMoney;
    public String bidCode;
    public int taskType;
    public String taskState;
    public String taskName;
}
