/*
 * Shows an SDK page in a full-screen WebView, under a dark bar that holds the "caption" extra and
 * a close button. The page comes from the "uri" extra and can call back through the "fgsdk"
 * JavaScript bridge. The back key and the close button both ask for confirmation; confirming
 * finishes with result code -998. A payment result delivered to onActivityResult either shows a
 * success dialog, which reports code 0 through Result, or shows a toast with the response codes.
 * CURRENT_CONTEXT holds the live instance from the end of onCreate until onDestroy.
 */
package com.dorteno.mobile.bolosdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteno.mobile.bolosdk.ui.Button;
import com.dorteno.mobile.bolosdk.utils.Utils;

import java.text.DecimalFormat;

@SuppressLint("SetJavaScriptEnabled")
public class PayActivity extends Activity {

	/**
	 * Stays null if onCreate stops early on a missing uri, because it is set only after the layout
	 * is built.
	 */
	public static Context CURRENT_CONTEXT = null;

	private WebView webView = null;
	private LinearLayout mainLayout = null;
	private String uri = null;
	/**
	 * Used for the web view, which fills the vertical layout below the bar.
	 */
	private LinearLayout.LayoutParams lpsub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Only forwards to the default handler, so loading shows no progress.
	 */
	private WebChromeClient _WCClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	private WebViewClient _WebClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Utils.log("onReceivedSslError");
			// Cancelling stops the load on every certificate error instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only logs; the failed page is left as the WebView shows it.
			Utils.log("onReceivedError");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the SDK's own pages load here, beside the fgsdk bridge; others open outside.
			if (url.startsWith("file:///android_asset/bolo/UI/"))
				view.loadUrl(url);
			else
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// Returning true tells the WebView the URL was handled here, whether it was reloaded
			// in place or sent to another app.
			return true;
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the extra is missing, the alert's button finishes the activity; the early return
		// leaves webView null and no content view set.
		uri = this.getIntent().getStringExtra("uri");
		if (uri == null || uri.length() == 0) {
			showAlert("参数错误，操作中止");
			return;
		}
		String caption = this.getIntent().getStringExtra("caption");
		if (caption == null || caption.length() == 0)
			caption = "";

		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);

		// These window parameters are passed with the content view; they keep the screen on while
		// paying.
		WindowManager.LayoutParams lpWin = new WindowManager.LayoutParams();
		lpWin.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
		lpWin.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		lpWin.format = PixelFormat.RGBA_8888;
		lpWin.gravity = Gravity.CENTER;
		lpWin.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWin.height = WindowManager.LayoutParams.MATCH_PARENT;

		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.parseColor("#333333"));

		TextView tv = new TextView(this);
		tv.setText(caption);
		tv.setTextSize(18);
		tv.setTextColor(Color.parseColor("#eeeeee"));
		RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lptv.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rl.addView(tv, lptv);

		Button btn = new Button(this);
		btn.setText("关闭");
		btn.setTextSize(14);
		btn.setFillet(true);
		btn.setRadius(5f);
		btn.setBackColor(Color.parseColor("#cccccc"));
		btn.setBackColorSelected(Color.WHITE);
		btn.setPadding(20, 8, 20, 8);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmClose();
			}
		});
		RelativeLayout.LayoutParams lpbt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpbt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		lpbt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lpbt.leftMargin = 10;
		rl.addView(btn, lpbt);

		RelativeLayout.LayoutParams lprl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// This value is in raw pixels, not density-scaled units.
		lprl.height = 84;
		// Index 0 places the bar above the web view, which is added at index 1.
		mainLayout.addView(rl, 0, lprl);

		webView = new WebView(this);
		if (webView.isHardwareAccelerated()) {
			Utils.log("hw-accelerated is enabled");
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			Utils.log("hw-accelerated is disabled");
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webView.setWebChromeClient(_WCClient);
		webView.setWebViewClient(_WebClient);
		webView.setHorizontalScrollBarEnabled(false);
		// The page's scripts reach the bridge object as "fgsdk"; it receives this activity and the
		// web view.
		webView.addJavascriptInterface(new EntryJavascriptInterface(this, webView), "fgsdk");
		// The web view takes back presses while it has focus, so the activity's onKeyDown alone
		// would miss them.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean out = false;
				// The check is limited to ACTION_DOWN, so the key-up of the same press does not
				// open a second dialog.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					showConfirmClose();
					out = true;
				}
				return out;
			}
		});

		webView.loadUrl(this.uri);

		mainLayout.addView(webView, 1, lpsub);
		setContentView(mainLayout, lpWin);

		// Set last, so other code sees this instance only after the web view exists.
		CURRENT_CONTEXT = this;

	}

	/**
	 * This depends on onCreate having built webView.
	 */
	public void Goto(String uri) {
		webView.loadUrl(uri);
	}

	/**
	 * Used for invalid launch parameters; its only button closes the activity.
	 */
	private void showAlert(String mes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("示例平台");
		builder.setMessage(mes);
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				PayActivity.this.finish();
			}
		});
		builder.show();
	}

	@SuppressLint("InlinedApi")
	public void showConfirmClose() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		else
			builder = new AlertDialog.Builder(this);
		builder.setTitle("示例平台");
		builder.setMessage("操作正在进行中，确定要中止吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				PayActivity.this.setResult(-998, null);
				PayActivity.this.finish();
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Bolo.CURRENT_PAYINFO must be set, since its money value is read here. Money is divided by
	 * 100 and formatted with "#.##": 1999 shows "19.99", 500 shows "5", and a value of 0 or less
	 * shows "0". Pressing OK finishes the activity, then reports success to the listener.
	 */
	public void showSuccess() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		else
			builder = new AlertDialog.Builder(this);
		float yuan = 0f; // 元
		int money = Bolo.CURRENT_PAYINFO.getMoney();
		if (money > 0)
			yuan = (float) (money / 100.0);
		DecimalFormat df = new DecimalFormat("#.##");
		String info = df.format(yuan); // 返回的是String类型
		builder.setTitle("示例平台");
		builder.setMessage("您已经成功支付" + info + "元");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Result.resultPay(0);
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean out = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmClose();
			out = true;
		} else
			out = super.onKeyDown(keyCode, event);
		return out;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.log("onActivityResult-Pay");
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null)
			return;
		String respCode = data.getExtras().getString("respCode"); 
		String errorCode = data.getExtras().getString("errorCode"); 
		String respMsg = data.getExtras().getString("respMsg"); 
		StringBuilder temp = new StringBuilder();
		if (respCode.equals("00")) {
			temp.append("操作码：00");
			showSuccess();
		} else {
			if (respCode.equals("02")) {
				temp.append("操作码：02").append("\n").append("用户主动取消支付");
			}
			if (respCode.equals("01")) {
				temp.append("操作码：01").append("\n").append("内部码：" + errorCode).append("内部信息：" + respMsg);
			}
			if (respCode.equals("03")) {
				temp.append("操作码：03").append("\n").append("内部码：" + errorCode).append("内部信息：" + respMsg);
			}
			Toast.makeText(this, temp.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before teardown so other code stops reaching this instance.
		CURRENT_CONTEXT = null;
		super.onDestroy();
	}
}
