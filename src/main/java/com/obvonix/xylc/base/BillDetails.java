/*
 * Serializable record of one bill entry with total, amount, source, times, note, type and a
 * showDetail flag.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;

public class BillDetails implements Serializable{
	public double total;
	public double money;
	public String remark;// 来源
	public String time;
	public String note;
	public String applyTime;
	public int type;
	public boolean showDetail;
	@Override
	public String toString() {
		return "BillDetails{" +
				"total=" + total +
				", money=" + money +
				", remark='" + remark + '\'' +
				", time='" + time + '\'' +
				", note='" + note + '\'' +
				", applyTime='" + applyTime + '\'' +
				", type=" + type +
				", showDetail=" + showDetail +
				'}';
	}
}
