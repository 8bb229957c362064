package com.dorteno.mobile.bolosdk.thirdparty.alipay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorteno.mobile.bolosdk.base.PayActivity;

import java.util.Map;

/**
 * Hands an order to Alipay's client, which blocks, so off the UI thread. Status 9000 is paid and
 * shows the pay page's success dialog; any other status is told in a toast.
 */
public class AlipayInterface {

	public static void doPay(final Context ctx, final String orderInfo) {
		final Activity act = (Activity) ctx;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(act).payV2(orderInfo, true);
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String status = result.get("resultStatus");
						if ("9000".equals(status)) {
							((PayActivity) act).showSuccess();
						} else {
							Toast.makeText(act, "操作码：" + status + "\n" + result.get("memo"), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
