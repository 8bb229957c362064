/*
 * Bridges JavaScript in the SDK's HTML pages to Java. Getters supply the stored account name,
 * payment title and amount, app name and an icon file path. Login, LoginByTK and Pay hand off to
 * the BoloEntry held in Bolo.currentEntry on the UI thread, so the context must be an Activity.
 */
package com.dorteno.mobile.bolosdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorteno.mobile.bolosdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

class EntryJavascriptInterface {
	private Context 	_ct   = null;
		
	public static final int LOGINMODE_LOGIN    = 0;
	public static final int LOGINMODE_GUEST    = 1;
	/**
	 * Passed to gotoLogin2 by LoginByTK, where it selects login with the saved token and uv.
	 */
	public static final int LOGINMODE_REGLOGIN = 2;	

	/**
	 * The WebView argument is not kept.
	 */
	public EntryJavascriptInterface(Context ctn, WebView wv) {
		_ct = ctn;
	}
	
	@JavascriptInterface
	public void log(String str) {
		Utils.log(str);
	}
	
	@JavascriptInterface
	public String GetLoginUC() {
		return LocalTokenManager.getLoginedUC();
	}
	
	@JavascriptInterface
	public String GetPayTitle() {
		return Bolo.CURRENT_PAYINFO.getTitle();
	}
	
	@JavascriptInterface
	public float GetPayMoney() {
		int money = Bolo.CURRENT_PAYINFO.getMoney();
		// The stored amount is divided by 100, so 1999 becomes 19.99.
		return (money==0)?0:(float)(money/100.0);
	}
	
	@JavascriptInterface
	public String GetAppName() {
		ApplicationInfo ainfo = Utils.getCurrentAppInfo(_ct);
		String label = (String)ainfo.loadLabel(_ct.getPackageManager());	
		return label;
	}
	
	@JavascriptInterface
	public String GetAppIconFilePath() {
		ApplicationInfo ainfo = Utils.getCurrentAppInfo(_ct);		
		String path = Utils.getFileSavePath(_ct, "bolo_appicon.png", false);
		
		FileOutputStream fos = null;
		File file = new File(path);
		// The icon is written once; later calls reuse the existing file.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(_ct.getResources(), ainfo.icon);
			try {
				fos = new FileOutputStream(file, false);
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
					file.delete();
			}
			catch(Exception ex) {
				file.delete();
			}
			finally {
				if (fos!=null) {
					try {
						fos.flush();
						fos.close();
					}
					catch(Exception ex) {
						
					}
				}
			}
		}
		
		// Falls back to a page-relative image when the icon file could not be written.
		return (!file.exists()) ? "images/bolo_login.png" : "file://"+path;	
	}
	
	@JavascriptInterface	
	public void Login(int mode, String uc, String up, String ue) {
		Utils.log("EntryJavascriptInterface::Login");
		
		((Activity)_ct).runOnUiThread(new Runnable() {  
	         public void run() {
	        	((BoloEntry)Bolo.currentEntry).gotoLogin((Activity)_ct, mode, uc, up, ue);
	         }
		}); 		      
	}	
	
	@JavascriptInterface	
	public void LoginByTK() {
		Utils.log("EntryJavascriptInterface::LoginByTK");
		
		((Activity)_ct).runOnUiThread(new Runnable() {  
	         public void run() {
	        	((BoloEntry)Bolo.currentEntry).gotoLogin2((Activity)_ct, LOGINMODE_REGLOGIN, "", "", "");
	         }
		}); 		      
	}
	
	@JavascriptInterface
	public void Pay(int mode) {
		((Activity)_ct).runOnUiThread(new Runnable() {		   
			@Override  
	   		public void run() {
				((BoloEntry)Bolo.currentEntry).gotoPay(mode);
			}
		});
	}
	
}
