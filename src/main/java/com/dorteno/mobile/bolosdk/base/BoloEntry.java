/*
 * Connects the host activity to a web-based login and payment flow. init stores the context,
 * starts the payment plugin, posts device and app identifiers to a visit endpoint, and loads
 * per-platform parameters from that reply or from a Base64 JSON asset. login and pay open HTML
 * pages from the assets in PayActivity, whose scripts call back through EntryJavascriptInterface
 * into gotoLogin, gotoLogin2 and gotoPay. Those methods post form data asynchronously, then report
 * through Result or show an error page from a Handler callback. Every method that casts _ct to
 * Activity needs init to have run first with an Activity context.
 */
package com.dorteno.mobile.bolosdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.dorteno.mobile.bolosdk.setting.BoloPayInfo;
import com.dorteno.mobile.bolosdk.thirdparty.alipay.AlipayInterface;
import com.dorteno.mobile.bolosdk.utils.Base64;
import com.dorteno.mobile.bolosdk.utils.HttpClient;
import com.dorteno.mobile.bolosdk.utils.Utils;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BoloEntry implements BaseEntry {
	/**
	 * Set by init to the instance that last ran its first initialization.
	 */
	public static BoloEntry currentInstance = null;
	
	private Context _ct   = null;
	private boolean _inited = false;
	
	/**
	 * Starts as an empty object and is replaced by the asset config or the visit reply, so
	 * getPlatformInfo may return an empty object if read before either has loaded.
	 */
	private JSONObject _platform_info = new JSONObject();
		
	// 初始化环境，读取assets中的.dat文件
	public void init(Context ctn) {
		// Only the first call does any work, because _inited is set at the end of this block.
		if (!_inited) {	
			currentInstance = this;
			
			_ct = ctn;
			
			// 初始化支付SDK
			IpaynowPlugin.getInstance().init(_ct);
			
			// 获取不同平台的支付参数
			String uri = "https://i.sdkhost.example/api/3.0/user/visit";
			JSONObject send = new JSONObject();
			try {
				// Only the device id is hashed with MD5; the other identifiers are sent as
				// returned. A JSONException stops filling at the failing key, but the request is
				// still sent with whatever was already put.
				send.put("deviceid", Utils.MD5Hexdigest(Android.getDeviceId((Activity)_ct)));
				send.put("appid",    Bolo.APPID);
				send.put("channel",  Bolo.CHANNEL);	
				send.put("imei", Android.getIMEI((Activity)_ct));
				send.put("no",   Android.getSIMNumber((Activity)_ct));
				send.put("op",   Android.getSIMOP((Activity)_ct));
				send.put("platform", Bolo.PLATFORM_NAME);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String data = Utils.Json2UrlParamString(send);		
			HttpClient.AsyncPost(uri, data, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Only message code 200 with a body is handled; any other reply is ignored and
					// leaves _platform_info as it was.
					if(msg.what==200 && msg.obj!=null){
						String dt = (String)msg.obj;
						
						int code = -1;
						try {
							JSONObject result = new JSONObject(dt);
							code = result.getInt("code");
							// The whole reply becomes the platform info only on code 0. A parse
							// failure leaves code at -1, so nothing is stored or logged.
							if (code == 0) {
								_platform_info = result;								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (code==0) {							
							Utils.log("BoloEntry inited.");							
						}
					}
				}
			});
			
			// 如果不是bolo或tencent平台，读取assets中的配置
			if ((Bolo.PLATFORM_NAME.compareToIgnoreCase("bolo")!=0)&&
			     (Bolo.PLATFORM_NAME.compareToIgnoreCase("tencent")!=0)) {
				String pts = Utils.getFromAssets((Activity)_ct, "bolo.dat");
				if (pts!=null) {
					// The asset holds Base64 text of a JSON object keyed by platform name. A
					// missing key throws JSONException and keeps the previous info.
					pts = new String(Base64.decode(pts));
					try {						
						JSONObject s = new JSONObject(pts);
						
						// This runs synchronously, before the async visit reply arrives, so a
						// later reply with code 0 overwrites this value.
						_platform_info = s.getJSONObject(Bolo.PLATFORM_NAME);
						Utils.log("SDK参数 begin==========================");
						Utils.log(pts);
						Utils.log(_platform_info.toString());
						Utils.log("==========================SDK参数 end");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}		
			
			// Set even when the request fails or the asset is absent, so isInited reports only
			// that init ran.
			_inited = true;
		}
	}
	
	@SuppressLint("InlinedApi") private void showCloseAlert() {
		AlertDialog.Builder builder;
        // On API 11 and later the dialog uses the Holo light theme; the close button finishes the
        // host activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
            builder = new AlertDialog.Builder(new ContextThemeWrapper(_ct, android.R.style.Theme_Holo_Light_Dialog));
        } else { 
            builder = new AlertDialog.Builder(_ct);
        }
        
		builder.setTitle("网络故障");	
		builder.setMessage("当前网络设定可能无法连接到互联网，请确认后重试");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dlg, int n) {
				((Activity)_ct).finish();
			}
		});
		builder.create().show();		
	}
	
	public JSONObject getPlatformInfo() { 
		return _platform_info; 
	}
	
	public boolean isInited() { 
		return _inited; 
	}
	
	// 退出SDK
	public void exit(Activity act) {
		
		// The activity argument is ignored; exit only reports event code -2 through Result.
		Result.resultEvent(-2);
	}

	// 获取分区id
	public String getZoneId() {
		return Bolo.ZONEID;
	}
	
	// 添加基本信息
	public void fillParams(JSONObject json) {
		try {
			json.put("deviceid", Utils.MD5Hexdigest(Android.getDeviceId((Activity)_ct)));
			json.put("appid",    Bolo.APPID);
			json.put("channel",  Bolo.CHANNEL);	
			json.put("imei", Android.getIMEI((Activity)_ct));
			json.put("no",   Android.getSIMNumber((Activity)_ct));
			json.put("op",   Android.getSIMOP((Activity)_ct));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	// 显示登录界面
	public void login() {		
		// A non-empty stored token opens the token login page instead of the plain one. Both use
		// request code 280, which onActivityResult watches for a -998 result.
		if (LocalTokenManager.getLoginedTK().length()>0) {
			showUI("login_token", 280, "菠萝用户登录");
		}
		else {
			showUI("login", 280, "菠萝用户登录");
		}
	}
	
	// 清除登录信息
	public void logout() {
		LocalTokenManager.clearLoginInfo((Activity)_ct);
	}
	
	// 显示支付界面
	public void pay(BoloPayInfo payinfo, int exrate) {
		// The page reads the title and amount from Bolo.CURRENT_PAYINFO through
		// EntryJavascriptInterface. Request code 281 routes the page's result in onActivityResult.
		showUI("pay", 281, "菠萝安全支付");
	}
		
	private String getUIFilePath(String filename) {
		// For example, "pay" maps to bolo/UI/pay.html in the assets.
		return "file:///android_asset/bolo/UI/" + filename + ".html";
	}
	
	private void gotoURI(String uri, int reqcode, String cap) {
		Utils.log("gotoURI:"+uri);
		
		// When a PayActivity is already showing, it navigates to the new page and the request code
		// and caption are dropped. A new activity result is therefore only produced when the else
		// branch starts PayActivity.
		if (PayActivity.CURRENT_CONTEXT!=null) {
			PayActivity pa = (PayActivity)PayActivity.CURRENT_CONTEXT;
			pa.Goto(uri);
		}
		else {		
	        Activity act    = (Activity)_ct;
	        Intent intent = new Intent(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.setClass(_ct.getApplicationContext(), PayActivity.class);
	        intent.putExtra("uri", uri);
	        intent.putExtra("caption", cap);
	        act.startActivityForResult(intent, reqcode);
		}
	}
	
	// 显示UI界面
	private void showUI(String ui) {
		// Error pages use request code 0 and no caption.
		showUI(ui, 0);
	}
	
	// 显示UI界面
	private void showUI(String ui, int reqcode) {
		showUI(ui, reqcode, null);
	}
	
	private void showUI(String ui, int reqcode, String cap) {
		String uri = getUIFilePath(ui);		

		gotoURI(uri, reqcode, cap);
	}
	
	// 显示登录界面输入错误
	public void showLoginInputErr() {
		showUI("logininputerr");
	}
	
	// 显示登录Token错误
	public void showLoginTokenErr() {
		showUI("logintokenerr");
	}
	
	// 显示注册已存在
	public void showRegExistsErr() {
		showUI("regexistserr");
	}
	
	// 显示系统错误
	public void showSystemErr() {
		showUI("systemerr");
	}
	
	// 显示登录验证错误
	public void showLoginVerifyErr() {
		showUI("loginverifyerr");
	}
	
	@SuppressLint("InlinedApi") public void gotoLogin(final Activity act, int mode, String uc, String up, String ue) {
		Utils.log("BoloEntry::gotoLogin");
		
		// 检查输入
		int cl = uc.trim().length();
		int pl = up.trim().length();
		// The trimmed account and password must each be 6 to 18 characters; for example, a
		// 3-character password shows the input error page and sends nothing.
		if ((cl<6)|(cl>18)|(pl<6)|(pl>18)) {
			showLoginInputErr();
			return;
		}
		
		// 游客模式先提示，其他模式直接登录
		if (mode!=3) {
			gotoLogin2(act, mode, uc, up, ue);
		}
		else {
			AlertDialog.Builder builder;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
	            builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog));
	        } else { 
	            builder = new AlertDialog.Builder(act);
	        }
			builder.setTitle("菠萝游戏");	
			builder.setMessage("游客账号仅供快速体验，为了防止您的数据损失，请尽快注册使用正式账号");
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dlg, int n) {
					gotoLogin2(act, mode, uc, up, ue);
				}
			});
			builder.create().show();	
		}
	}
	
	@SuppressLint("InlinedApi") public void gotoLogin2(final Activity act, int mode, String uc, String up, String ue) {
		final ProgressDialog progressDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
			progressDialog = new ProgressDialog(new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog));
        }
		else { 
			progressDialog = new ProgressDialog(act);
        }
		progressDialog.setTitle("菠萝游戏");
		progressDialog.setMessage("正在验证...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
		progressDialog.show();
		
		// 验证，注册登录
		String uri = "https://i.sdkhost.example/api/3.0/user/login";
		// The seed defaults to the current time in milliseconds. In stored-token mode it becomes
		// the saved uv, and the saved token is sent with mode 0. Otherwise a new storage token is
		// built from the seed's decimal string and the mode is sent unchanged.
		long seed = System.currentTimeMillis();
		// 模式2使用本地保存的token登录
		if (mode==EntryJavascriptInterface.LOGINMODE_REGLOGIN) {
			seed = LocalTokenManager.getLoginedUV();
		}
		JSONObject send = new JSONObject();
		try {
			send.put("uc", uc);
			send.put("up", up);
			send.put("ue", ue);
			send.put("uv", seed);			
			if (mode==EntryJavascriptInterface.LOGINMODE_REGLOGIN) {
				send.put("storagetk", LocalTokenManager.getLoginedTK());	
				send.put("mode", 0);
			}
			else {
				send.put("storagetk", LocalTokenManager.createSTK(_ct, ""+seed));
				send.put("mode", mode);
			}
			
			send.put("appid",    Bolo.APPID);
			send.put("channel",  Bolo.CHANNEL);
			send.put("imei", Android.getIMEI(act));
			send.put("no",   Android.getSIMNumber(act));
			send.put("op",   Android.getSIMOP(act));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = Utils.Json2UrlParamString(send);		
		HttpClient.AsyncPost(uri, data, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Dismissed first, so the spinner clears on every path, including unhandled codes.
				progressDialog.dismiss();
				
				if(msg.what==200)
				{
					if (msg.obj==null) {
						showSystemErr();
						return;
					}
					
					String dt = (String)msg.obj;
					
					// Code stays -99 when the reply cannot be parsed, which matches no case below,
					// so nothing is shown or reported.
					int code = -99; String token = ""; String openid = ""; long seed = 0; long deadtime = 0, uv = 0;				
					try {
						JSONObject result = new JSONObject(dt);
						code = result.getInt("code");
						if (code==0) {
							openid = result.getString("openid");
							token = result.getString("token");
							uv = result.getLong("uv");
							deadtime = result.getLong("deadtime");
							if (result.has("seed")) seed = result.getLong("seed");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Codes 0 and -3 both close the login page and save the account; if saving
					// fails, -1 is reported instead of the server code. The other listed codes
					// show an error page, and unlisted codes do nothing.
					switch(code) {
					case 0:	
					case -3:	
						{
							act.finish();
	
							String uc_ = uc;
							// A server seed of 1234 stores the name "游客1234". An empty account, as
							// in token login, keeps the stored name.
							if (seed>0) uc_ = "游客"+seed;
							else if (uc_.compareTo("")==0) uc_ = LocalTokenManager.getLoginedUC();
							if (!LocalTokenManager.saveLoginInfo((Activity)_ct, uc_, token, uv, deadtime))
								Result.resultLogin(-1, openid, token, 1);
							else
								Result.resultLogin(code, openid, token, 1);
						}
						break;
					case -2: 
					case -1:		
						showLoginInputErr();
						break;
					case -4: 
						showLoginTokenErr();
						break;
					case -5:		
						showRegExistsErr();
						break;
					case -6:	
						showSystemErr();
						break;
					case -7: 
					case -8:
						showLoginVerifyErr();
						break;						
					}		
				}
				else showSystemErr();
			}
		});	
	}
	
	@SuppressLint("InlinedApi") public void gotoPay(int mode) {		
    	// 判断网络状态
    	ConnectivityManager manager = (ConnectivityManager)_ct.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = manager.getActiveNetworkInfo();
    	if (info!=null&&info.isConnected()) {    		
    		gotoPay2(mode);
    	}
    	else {
    		AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ 
                builder = new AlertDialog.Builder(new ContextThemeWrapper(_ct, android.R.style.Theme_Holo_Light_Dialog));
            } else { 
                builder = new AlertDialog.Builder(_ct);
            }
            
    		builder.setTitle("菠萝游戏");	
    		builder.setMessage("没有检测到活动的网络连接，是否打开WIFI设置?");
    		builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dlg, int n) {
    				_ct.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    			}
    		});
    		builder.setNegativeButton("否", new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dlg, int n) {
    				Toast.makeText(_ct, "没有可用的网络连接", Toast.LENGTH_SHORT).show();
    			}
    		});
    		builder.create().show();
    	}	
	}
	
	private void gotoPay2(int mode) {
		
		final ProgressDialog progressDialog;				
		progressDialog = new ProgressDialog(_ct);	
		progressDialog.setTitle("菠萝游戏");
		progressDialog.setMessage("正在检测支付环境...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
		progressDialog.show();
		
		String uri = "https://i.sdkhost.example/api/3.0/pay/creator";	
		// The query data from the current pay info is extended with the device, app and mode
		// fields before it is encoded.
		JSONObject send = Bolo.CURRENT_PAYINFO.getQueryData();
		try {
			send.put("deviceid", Utils.MD5Hexdigest(Android.getDeviceId((Activity)_ct)));
			send.put("appid",    Bolo.APPID);
			send.put("channel",  Bolo.CHANNEL);	
			send.put("mode", mode);	
			send.put("imei", Android.getIMEI((Activity)_ct));
			send.put("no",   Android.getSIMNumber((Activity)_ct));
			send.put("op",   Android.getSIMOP((Activity)_ct));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String data = Utils.Json2UrlParamString(send);		
		HttpClient.AsyncPost(uri, data, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A failed request, like an empty reply, reports -999.
				progressDialog.dismiss();
				if(msg.what==200)
				{					
					if (msg.obj==null) {
						Result.resultPay(-999);
						return; 
					}
					
					String dt = (String)msg.obj;
					
					// This local mode shadows the parameter and holds the channel chosen by the
					// server, parsed from a string.
					int code = -99, mode = 0; String data = "";
					try {
						JSONObject result = new JSONObject(dt);
						code = result.getInt("code");
						if (code==0) {
							data = result.getString("data");
							// The payment payload arrives Base64-encoded and is decoded before
							// being handed to a plugin.
							data = new String(Base64.decode(data));	
							
							String or = result.getString("orderid");
							mode = Integer.parseInt(result.getString("mode"));
							// The order id is stored on the current pay info before either plugin
							// is started.
							Bolo.CURRENT_PAYINFO.setNo(or);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}					
					if (code!=0) {
						// A nonzero server code is passed straight through, and a parse failure
						// gives -99.
						Result.resultPay(code);
					}
					else {
						// Server mode 2 goes to AlipayInterface.doPay; any other mode uses
						// IpaynowPlugin, with PayActivity as its result activity.
						if (mode==2) {
							AlipayInterface.doPay(PayActivity.CURRENT_CONTEXT, data);
						}
						else {
							IpaynowPlugin.getInstance().setCallResultActivity((Activity)PayActivity.CURRENT_CONTEXT);
							IpaynowPlugin.getInstance().pay(data);
						}						
					}
				}
				else Result.resultPay(-999);
			}
		});		
	}
	
	/**
	 * This and the remaining BaseEntry hooks do nothing in this entry.
	 */
	public void onConfigurationChanged(Activity act, Configuration newConfig) {	
	}
	
	public void onNewIntent(Intent intent) {		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.log("onActivityResult: |" +requestCode + "|" + resultCode);
		
		// Only result code -998 is acted on. From the pay page (281) it reports a user-cancel
		// message, and from the login page (280) it reports login code -2.
		if (requestCode==281) {
			if (resultCode==-998) {
				Result.resultPay(resultCode, "用户主动取消支付");
			}
		}
		else if (requestCode==280) {
			if (resultCode==-998) {
				Result.resultLogin(-2);
			}
		}
	}
	
	public void onResume(Activity act) {		
	}
	public void onPause(Activity act) {
	}
	public void onStop(Activity act) {		
	}
	public void onRestart(Activity act) {
	}
	public void onDestroy(Activity act) {
	}

	public void addExtData(JSONObject extData, String extName) {
	}
}
