/*
 * Holds a month label and a money total; no behavior.
 */
package com.obvonix.xylc.base;

public class MonthBill {
	  public String mon;

	  public double money;
	  
}
