package com.dorteno.mobile.bolosdk.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the game: money is in cents. no starts as the game's order number and becomes the
 * platform server's order id once the order is created; orderId keeps the game's number.
 */
public class BoloPayInfo {
	private String title;
	private int money;
	private String no;
	private String orderId;
	private String params;

	public BoloPayInfo(String title, int money, String no, String params) {
		this.title = title;
		this.money = money;
		this.no = no;
		this.orderId = no;
		this.params = params;
	}

	public String getTitle() {
		return title;
	}

	public int getMoney() {
		return money;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getParams() {
		return params;
	}

	// The order for the order request; "no" is left to the SIM number that entries add.
	public JSONObject getQueryData() {
		JSONObject json = new JSONObject();
		try {
			json.put("title", title);
			json.put("money", money);
			json.put("orderno", no);
			json.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
