/*
 * Shows a web page in a WebView under a toolbar, taking the title, URL and launch flag from the
 * starting Intent, or from saved state when the Intent has no URL. onCreate reads those values,
 * then initViews wires the toolbar, sets the title and calls initWebView to install settings and
 * clients before loading the URL. Downloads, and links whose scheme is neither file nor http(s),
 * go to AppUtils.openUrl instead of loading in the view. Leaving the screen by the toolbar, or by
 * back when the WebView has no history, first opens the main or quick login screen if the launch
 * flag is set.
 */
package com.yf.ot.ui.h5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.global.UserManager;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview)
public class BaseH5Activity extends BaseActivity{
	@ViewInject(R.id.WebView_H5)
	private WebView webView;
	@ViewInject(R.id.TextView_Title)
	private TextView titleView;
	protected String pageTitle;
	protected String pageUrl;
	/**
	 * When true, closing this screen opens the main screen for a logged-in user or the quick login
	 * screen otherwise, before finish.
	 */
	protected boolean fromLaunch;
	/**
	 * pageFinished becomes true at the first onPageFinished call made while errorOccurred is
	 * false, and nothing here resets it.
	 */
	protected boolean pageFinished=false;
	protected boolean errorOccurred=false;

	private void initViews(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as onBackPressed, so both ways out route a launch-started screen
				// the same way.
				if(fromLaunch){
					if(UserManager.getInstance().isLoggedIn()){
						PageNavigator.openMain(BaseH5Activity.this);
					}else{
						PageNavigator.openQuickLogin(BaseH5Activity.this);
					}
				}
				finish();
			}
		});
		// A null or empty title falls back to the detail string resource.
		if(TextUtils.isEmpty(pageTitle)){
			titleView.setText(R.string.detail);
		}else{
			titleView.setText(pageTitle);
		}
		// The WebView is configured before loadUrl so the first page already runs with JavaScript,
		// DOM storage and the clients below.
		initWebView();

		webView.loadUrl(pageUrl);
	}


	private void initWebView(){
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		// Downloads are not handled inside the WebView: the download URL is passed to
		// AppUtils.openUrl.
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				AppUtils.openUrl(BaseH5Activity.this, url);
				
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@SuppressWarnings("deprecation")
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				// Page console output is mapped to Android log levels, where LOG and TIP both go
				// to info; any other level is not logged, and returning true marks the message as
				// handled.
				if(message.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
					Log.d("BaseH5Activity", String.format("%s -- From line %s of %s", message.message(), message.lineNumber(), message.sourceId()));
				}else if(message.messageLevel() == ConsoleMessage.MessageLevel.LOG || message.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
					Log.i("BaseH5Activity", String.format("%s -- From line %s of %s", message.message(), message.lineNumber(), message.sourceId()));
				}else if(message.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
					Log.w("BaseH5Activity", String.format("%s -- From line %s of %s", message.message(), message.lineNumber(), message.sourceId()));
				}else if(message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
					Log.e("BaseH5Activity", String.format("%s -- From line %s of %s", message.message(), message.lineNumber(), message.sourceId()));
				}
				return true;
			}


			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Shows the page's alert natively; the dialog cannot be cancelled, so its only
				// button is the way out and it confirms the JsResult, releasing the page's alert
				// call.
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseH5Activity.this);
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						result.confirm();
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog=builder.create();
				dialog.show();
				// Returning true tells the WebView this alert is handled here rather than by its
				// default dialog.
				return true;
			};

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("BankkaActivity", "onPageFinished");
				if(!pageFinished&&!errorOccurred){
					pageFinished=true;
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("BankkaActivity", "onPageStarted");
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("BankaError", "errorCode="+errorCode+",description="+description+",failingUrl="+failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// the default handling cancels the request on certificate errors
				super.onReceivedSslError(view, handler, error);
			}

			// Returning false lets the WebView load file, http, https and about:blank itself,
			// since the prefix check on http also matches https; a scheme such as tel is opened
			// externally and true stops the WebView from loading it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// links with schemes other than file and http(s) are handed to the system
				if(!Uri.parse(url).getScheme().startsWith("file")
						&&!Uri.parse(url).getScheme().startsWith("http")
						&&!"about:blank".equals(url)){
					AppUtils.openUrl(BaseH5Activity.this, url);
					return true;
				}else{
					return false;
				}
			}
			
		});
	}
	

	@Override
	public void onBackPressed() {
		// Back first steps through the page history; only with no history left does it leave the
		// screen.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			if(fromLaunch){
				if(UserManager.getInstance().isLoggedIn()){
					PageNavigator.openMain(BaseH5Activity.this);
				}else{
					PageNavigator.openQuickLogin(BaseH5Activity.this);
				}
			}
			finish();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent=getIntent();
		pageTitle=intent.getStringExtra("title");
		pageUrl=intent.getStringExtra("url");
		fromLaunch=intent.getBooleanExtra("from_launch", false);

		// Saved values are used only when the Intent has no URL, so a URL from the Intent wins
		// over saved state.
		if(savedInstanceState!=null&&pageUrl==null){
			pageTitle=savedInstanceState.getString("title");
			pageUrl=savedInstanceState.getString("url");
			fromLaunch=savedInstanceState.getBoolean("from_launch");
		}

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed with the activity to release its resources.
		webView.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keys match those onCreate reads, so a recreated activity can restore the page when its
		// Intent lacks the URL.
		outState.putString("title",pageTitle);
		outState.putString("url",pageUrl);
		outState.putBoolean("from_launch",fromLaunch);
	}
}
