/*
 * Mutable holder for one payment outcome: result code, order id, Bolo number, amount, extra
 * parameter and reason text.
 */
package com.dorteno.mobile.bolosdk.result;

public class PayInfo{
	
	/**
	 * Code starts at -999, the same value Entry reports for a failed payment. Money starts at 0
	 * and the strings start empty.
	 */
	private int Code = -999;
	private String OrderId = "";
	private String No = "";
	private int Money = 0;
	private String Param = "";
	private String Reason = "";
	
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	public String getParam() {
		return Param;
	}
	public void setParam(String param) {
		Param = param;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	
}
