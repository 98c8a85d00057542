/*
 * Shows a URL in a WebView inside a CommonDialog, or an app asset when the flag ends in
 * "localweb", with a ProgressDialog spinner while pages load. WeiboWebViewClient watches
 * navigation and closes the dialog on callback-scheme URLs, on errors and on a finished request
 * page. On a Facebook login success page it extracts the access token from the fragment and passes
 * it, with the flag, to the native onWebCallback. The spinner, the WebView and the dialog are
 * built on the first show and reused afterwards.
 */
package com.gartebex.ext;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartebex.ba.BattleAlert;

public class WebDialog {
	
	private String mUrl = null;
	private String mFlag = null;
	private ProgressDialog mSpinner = null;
	private WebView mWebView = null;
	private CommonDialog mDialog = null;
	/**
	 * Spinner text shared by all instances; it applies to spinners created after it is set.
	 */
	public static String loading = "Loading...";
	private Context theContext = null;
	
	public WebDialog(Context context, String url, String flag){
		mUrl = url;
		mFlag = flag;
		theContext = context;
	}
	
	/**
	 * Closes the dialog one second after a load error, so the error text in the spinner stays
	 * visible briefly.
	 */
	final Handler handler = new Handler();
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			handler.removeCallbacks(this);
			mDialog.dismiss();
		}
	};
	
	public void show(){
		if(mSpinner == null){
			mSpinner = new ProgressDialog(theContext);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(WebDialog.loading);
		}
		
		if(mWebView == null){
			mWebView = new WebView(theContext);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WeiboWebViewClient());
			
			String assetRoot = "";
			if(mFlag.endsWith("localweb")){
				assetRoot = "file:///android_asset/";
				mUrl = assetRoot + mUrl;
			}
			
			mWebView.loadUrl(mUrl);
			mWebView.setLayoutParams(CommonDialog.FILL); 
			// Hidden until onPageFinished, so a partly loaded page stays behind the spinner.
			mWebView.setVisibility(View.INVISIBLE);  
		}
		
		if(mDialog == null){
			mDialog = new CommonDialog(theContext, mWebView); 
		}
		
		mDialog.show();
	}
	
	private class WeiboWebViewClient extends WebViewClient {
		
		
		private String m_baseUrl = null;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// 不记录 URL 片段, 其中可能含有 access token
			String logUrl = url;
			// Cuts the URL at the first '#', e.g. "a#access_token=x" is logged as "a".
			if(logUrl != null && logUrl.indexOf('#') >= 0){
				logUrl = logUrl.substring(0, logUrl.indexOf('#'));
			}
			BattleAlert.log("Redirect URL: " + logUrl);
			// 拦截 elex 回调地址
			try{
				// Returning true stops the WebView from loading these callback URLs.
				if(url.indexOf("elex://") >= 0 || url.indexOf("http://elex//") >= 0){
					mDialog.dismiss();
					return true;
				}
			}catch (Exception e) {
				mDialog.dismiss();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			// While the spinner is up, the error text is shown in it and the dialog closes a
			// second later; otherwise the dialog closes at once.
			if(mSpinner.isShowing()){
				mSpinner.setMessage(description);
				handler.postDelayed(runnable, 1000);
			}else{
				mDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			m_baseUrl = mUrl.substring(0,15);
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(mSpinner.isShowing()){
				mSpinner.dismiss();
			}
			
			// Reveals the page hidden in show once loading ends.
			mWebView.setVisibility(View.VISIBLE);
			
			if (url.indexOf("m.facebook.com/dialog/app_requests/submit") != -1){
				mDialog.dismiss();
				return;
			}
			
			if (url.indexOf("www.facebook.com") != -1 && url.indexOf("login_success.html") != -1
					&& url.indexOf("#access_token") != -1) {
				
				// 14 is the length of "#access_token" plus the following '=', so startpos points
				// at the token's first character; the token ends at "&expires_in", or at the end
				// of the URL when that is absent.
				int startpos = url.indexOf("#access_token") + 14;
				int endpos = url.indexOf("&expires_in");
				if(endpos == -1){
					endpos = url.length();
				}
				String accessToken = url.substring(startpos, endpos);
				WebDialog.this.onWebCallback(accessToken, mFlag);
				mDialog.dismiss();
			}
		}
		
		@Override  
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  	
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		} 
	}
	/**
	 * Implemented in native code, which must be loaded before a token arrives.
	 */
	public native void onWebCallback(String accessToken,String flag);
}
