/*
 * One dated group of income entries, giving the size of its list of IncomeRecordBean items and
 * lookup by index.
 */
package com.obvonix.xylc.base;

import java.util.List;

public class IncomeRecord {
	private String time;
	//创建xybDetails   封装
	private List<IncomeRecordBean> xybDetails;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public List<IncomeRecordBean> getPureseListDetails() {
		return xybDetails;
	}
	public void setPureseListDetails(List<IncomeRecordBean> xybDetails) {
		this.xybDetails = xybDetails;
	}
	//获取listview数量
	public int getListSize() {
		// Throws NullPointerException if the list was never set. In getContactItemByIndex, an
		// index outside 0 to size-1 throws IndexOutOfBoundsException.
		return xybDetails.size();
	}
	//获取某个分组下的子持有项
	public IncomeRecordBean getContactItemByIndex(int index) {
		return xybDetails.get(index);
	}

	public static class IncomeRecordBean{
		public int type;//收益类型: 1为逐日收益,4为零钱返息收益,6为推荐返息，12为体验金
		public String remark;//备注：如果为逐日收益，则为投资项目名称
        public double money;
        public String time;
	}
}
