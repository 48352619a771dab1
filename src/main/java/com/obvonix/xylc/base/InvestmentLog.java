/*
 * Serializable entry for one investment: bid, investment and user codes, phone, amount and time.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;

public class InvestmentLog implements Serializable{
	public String bidCode;
	public String investId;
	public String userCode;
	public String userPhone;
	public double investMoney;
	public String investTime;
}
