/*
 * Stand-in for Alipay's client (billing), which cannot be had here. It answers unpaid:
 * resultStatus 6001, cancelled by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Only tests set this, to have pay answer paid (9000). */
	public static boolean paid = false;

	public PayTask(Activity act) {
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "payV2 " + orderInfo);
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("memo", paid ? "" : "用户中途取消");
		result.put("result", "");
		return result;
	}
}
