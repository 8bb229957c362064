/*
 * Adapts the generic entry interface to the Baidu game SDK. init reads the app id and key from the
 * platform info, configures and starts the SDK, and registers listeners that turn Baidu result
 * codes into Result login, logout and event reports. A payment first posts the order to the Bolo
 * server, and only on a zero code hands the server's order id to the Baidu pay screen. The Context
 * given to init is kept and cast to Activity by later calls, so init must run first. The lifecycle
 * hooks also use objects that init creates.
 */
package com.dorteno.mobile.bolosdk.ext.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.dorteno.mobile.bolosdk.base.BaseEntry;
import com.dorteno.mobile.bolosdk.base.BoloEntry;
import com.dorteno.mobile.bolosdk.base.Result;
import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;
import com.dorteno.mobile.bolosdk.utils.Base64;
import com.dorteno.mobile.bolosdk.utils.HttpClient;
import com.dorteno.mobile.bolosdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint({ "NewApi", "HandlerLeak" })
public class Entry implements BaseEntry{
	
	private static final String RSA_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSDxVxfYizfXUOF9kaqxNwtueKUqg4aZko5AZnD/QG077odV0zTDO6KXS1o3ahfgQirIEw7AuUdKdLKmWHs2mJtesDPJD2xwdmVRMOX0a2W/CY1S26zWCLW4TfOUcoF7EwJSidUYwuZGDJ6nSGvjdeyDI75f01a5kW+yb7r7srjwIDAQAB";
	public static final String URI_BOLO_ORDERCREATOR = "https://api.vendor.example/api/3.0/pay/creator";
	// Set by init, so it points to the instance whose init ran last; nothing here clears it.
	public static Entry currentInstance = null;
	
	private Context _ct = null;
	// Becomes true only after every init step has finished, so a second init call does nothing.
	private boolean _inited = false;
	
	// Created lazily by showPBar and reused for every later message.
	private ProgressDialog progressDialog = null;
	
	private ActivityAdPage mActivityAdPage = null;
	private ActivityAnalytics mActivityAnalytics = null;
	
	@Override
	public void init(Context ctx) {
		if(!_inited){
			currentInstance = this;
			_ct = ctx;
			
			JSONObject json = BoloEntry.currentInstance.getPlatformInfo();
			String strAppId = "";
			int appid = 0;
			String appkey = "";
			// If a key is missing, the JSONException is only logged and the defaults stay: app id
			// 0 and an empty key.
			try {
				strAppId = json.getString("appid");
				appid = Integer.parseInt(strAppId);
				appkey = json.getString("appkey");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
			mBDGameSDKSetting.setAppID(appid);
			mBDGameSDKSetting.setAppKey(appkey);
			
			// The context must be an Activity. Orientation is read from its configuration at init
			// time, and onConfigurationChanged leaves the SDK setting unchanged after that.
			boolean isLandscape = ((Activity)_ct).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (isLandscape) {
				mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
			} else {
				mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
			}
	        
			BDGameSDK.init((Activity)_ct, mBDGameSDKSetting, new IResponse<Void>() {

	            @Override
	            public void onResponse(int resultCode, String resultDesc, Void extraData) {
	                // Only code 0 counts as success. Any other init result shows a long toast and
	                // reports nothing to Result.
	                switch (resultCode) {
	                case 0:
	                    break;
	                default:
	                	Toast.makeText(_ct, "启动失败", Toast.LENGTH_LONG).show();
	                    break;
	                }
	            }
	        });
			
			
			BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					// When the account is switched from the floating window, -21 reports login
					// code -998. Success reports login code 1 with the new uid and token for
					// platform 4 and shows the float view again. Other codes are ignored.
					switch (resultCode) {
					case -21:
						Result.resultLogin(-998);
						break;
					case 0:
						Result.resultLogin(1, BDGameSDK.getLoginUid(),
								BDGameSDK.getLoginAccessToken(), 4);
						BDGameSDK.showFloatView((Activity) _ct);
						break;
					default:
						break;
					}
				}
			});
			
			BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {
					// Only code 0 is reported as a logout; other session codes are ignored.
					if (resultCode == 0) {
						Result.resultLogout();
					}
				}
	        });
			
			BDGameSDK.getAnnouncementInfo((Activity)_ct);

			// Closing the ad page reports event -4.
			mActivityAdPage = new ActivityAdPage((Activity) _ct, new ActivityAdPage.Listener() {
	            @Override
	            public void onClose() {
	            	Result.resultEvent(-4);
	            }
	        });
			
			mActivityAnalytics = new ActivityAnalytics((Activity) _ct);
			_inited = true;
		}
	}

	@Override
	public boolean isInited() {
		return _inited;
	}
	
	@Override
	public void exit(Activity activity) {
		// Event -2 is reported only when the SDK's exit callback fires.
		BDGameSDK.gameExit(activity, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				Result.resultEvent(-2);
			}
		});
	}
	
	// Does nothing if showPBar has never run.
	public void hiddenPBar() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	// One dialog is reused. It is dismissed, given the new message and cancel flag, then shown
	// again, so a second call replaces the text of one already on screen. On API 11 and newer it
	// uses the Holo light dialog theme.
	public void showPBar(String mes, boolean canclose) {
		if(progressDialog == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        progressDialog = new ProgressDialog(new ContextThemeWrapper(_ct, android.R.style.Theme_Holo_Light_Dialog));
		    } else {
		        progressDialog = new ProgressDialog(_ct);
		    }
		}
		progressDialog.dismiss();
		progressDialog.setMessage(mes);
		progressDialog.setCancelable(canclose);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	
	@Override
	public void login() {
		BDGameSDK.login(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				Log.d("login", "this resultCode is " + resultCode);
				// Code 0 reports login code 0 with uid, token and platform 4, then shows the float
				// view. -20 reports -2, and any other code reports -999.
				switch (resultCode) {
				case 0:
					Result.resultLogin(0, BDGameSDK.getLoginUid(),
							BDGameSDK.getLoginAccessToken(), 4);
					BDGameSDK.showFloatView((Activity) _ct);
					break;
				case -20:
					Result.resultLogin(-2);
					break;
				default:
					Result.resultLogin(-999);
					break;

				}
			}
		});
	}

	@Override
	public void logout() {
		// The float view is closed before the SDK logout.
		BDGameSDK.closeFloatView((Activity)_ct);
		BDGameSDK.logout();
	}
	
	private PayOrderInfo buildOrderInfo(final BoloPayInfo payInfo) {

		// The Bolo order number serves as both the cooperator serial and the extra info.
		String cpOrderId = payInfo.getNo();
		String goodsName = payInfo.getTitle();
		String totalAmount = payInfo.getMoney() + "";
		String extInfo = payInfo.getNo();
		
		if (TextUtils.isEmpty(totalAmount)) {
			totalAmount = "0";
		}

		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(cpOrderId);
		payOrderInfo.setProductName(goodsName);
		// Money is turned into text and parsed back as a long for the cent price, with ratio 1.
		// For example, money 600 gives "600" and a price of 600.
		long p = Long.parseLong(totalAmount);
		payOrderInfo.setTotalPriceCent(p);
		payOrderInfo.setRatio(1);
		payOrderInfo.setExtInfo(extInfo);
		return payOrderInfo;
	}

	
	@Override
	public void pay(final BoloPayInfo payInfo, int exrate) {
		// Without a Baidu login the payment reports -10 at once and no request is sent.
		if(!BDGameSDK.isLogined()){
			Result.resultPay(-10);
		}
		else{
			// The handler dismisses this dialog without a null check, so the dialog must be
			// created here before the request is posted.
			showPBar("正在检测支付环境...",false);
			String uri = URI_BOLO_ORDERCREATOR;
			JSONObject send = payInfo.getQueryData();
			BoloEntry.currentInstance.fillParams(send);
			try {
				// put replaces any mode value the query data or fillParams already set.
				send.put("mode",98);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String data = Utils.Json2UrlParamString(send);
			// The Handler binds to the calling thread's Looper, so pay must be called on a thread
			// that has one, and the response is handled on that thread.
			HttpClient.AsyncPost(uri, data, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A failed request, a null body, or JSON that cannot be parsed reports -999. A
					// nonzero server code is passed through as it is.
					progressDialog.dismiss();
					if (msg.what == 200) {
						if(msg.obj == null){
							Result.resultPay(-999);
						}
						else{
							String dt = (String) msg.obj;
							int code = -999;
							String or = "";
							try {
								JSONObject result = new JSONObject(dt);
								code = result.getInt("code");
								// For code 0, data and orderid are read. If either key is missing,
								// the caught exception leaves code at 0 and the order id empty,
								// and payBaidu still runs.
								if(code == 0){
									String data = result.getString("data");
									new String(Base64.decode(data));
									or = result.getString("orderid");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(code != 0){
								Result.resultPay(code);
							}
							else{
								// The server's order id replaces the Bolo number, so the Baidu
								// order carries it as both serial and extra info.
								payInfo.setNo(or);
								payBaidu(payInfo,exrate);
							}
						}
					}
					else Result.resultPay(-999);
				}
			});
		}
	}
	
	public void payBaidu(final BoloPayInfo payInfo,int exrate){
		PayOrderInfo payOrderInfo = buildOrderInfo(payInfo);

		if (payOrderInfo == null) {
			Result.resultPay(-999);
			return;
		}

		BDGameSDK.pay(payOrderInfo, "http://api.vendor.example/api/pay/notify/baidu", new IResponse<PayOrderInfo>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				// Baidu pay codes map as follows: -32 to 1, -31 to -997, -30 to -998 and 0 to 0.
				// Any other code sends no payment result.
				switch (resultCode) {
				case -32:
					Result.resultPay(1);
					break;
				case -31:
					Result.resultPay(-997);
					break;
				case -30:
					Result.resultPay(-998);
					break;
				case 0:
					Result.resultPay(0);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void addExtData(JSONObject extData, String extName) {}
	
	@Override
	public void onDestroy(Activity activity) {
		// Closes the float view on the Activity stored by init, not on the one passed in.
		BDGameSDK.closeFloatView((Activity) _ct);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause(Activity activity) {
		// Analytics, the ad page and the SDK are paused in this order and resumed in the same
		// order in onResume. The first two objects are created by init, so it must have run.
		mActivityAnalytics.onPause();
		mActivityAdPage.onPause();
		BDGameSDK.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		mActivityAnalytics.onResume();
		mActivityAdPage.onResume();
		BDGameSDK.onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		// Only the ad page is told about onStop.
		mActivityAdPage.onStop();
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {}


}
