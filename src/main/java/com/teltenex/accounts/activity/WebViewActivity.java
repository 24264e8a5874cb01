/*
 * Shows one web page in a WebView, with a progress bar and a fallback layout for a page that
 * cannot load. Callers use open, openWithTitle or launch, which put the URL and an optional title
 * into the intent. onCreate either shows the fallback layout at once when offline or calls
 * setupWebView to configure the WebView and load the page. The WebViewClient's error and finish
 * callbacks share loadFailed and pageFinished to choose between the page and the fallback layout.
 * Page script can call the AndroidWebView bridge to close the screen or to report a logout through
 * the activity result.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.NetworkUtils;
import app.common.StringUtils;

import com.teltenex.flashlight.R;

public class WebViewActivity extends Activity implements View.OnClickListener {

	public final static int RESULT_NONE = Activity.RESULT_CANCELED;

	/**
	 * This is 1, not Activity.RESULT_OK, which is -1, so result codes must be compared against
	 * this class's constants.
	 */
	public final static int RESULT_OK = 1;

	/**
	 * Set by the JS bridge when the page reports state "1".
	 */
	public final static int RESULT_LOGOUT = 2;

	ProgressBar progressBar;

	LinearLayout contentLayout;

	/**
	 * A nonblank title from the intent takes precedence over the page's own title in
	 * onReceivedTitle.
	 */
	String title = "";

	private View titleBar;

	private TextView titleView;

	private WebView webView;

	/**
	 * Set by the error callbacks, then read and cleared by onPageFinished, so each new load starts
	 * out as a success.
	 */
	private boolean loadFailed = false;
	
	private boolean webShown = true;

	public static final String urlKey = "KEY_URL";

	public static final String titleKey = "KEY_TITLE";

	public static final String shareKey = "KEY_SHARE";

	/**
	 * Static, so every instance sees the values from the most recent launch call.
	 */
	private static boolean shareEnabled;

	private static int shareMode;

	private void setupWebView(final String url) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Allows some HTTP subresources inside HTTPS pages; the setter exists only from
			// Lollipop on, hence the version check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Exposes JsBridge to page script as window.AndroidWebView.
		webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

		// Removes these names so none of them stays reachable from page script; AndroidWebView is
		// the only interface this code adds.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebViewClient(new WebViewClient() {

			// Never reset, so once the first page has finished, later main-frame errors no longer
			// switch to the fallback layout.
			boolean pageFinished = false;

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				progressBar.setVisibility(View.GONE);
				
				// A load that reported an error before it finished keeps the fallback layout; any
				// other load shows the page.
				if (!loadFailed) {
					webShown = true;
					webView.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				} else {
					webView.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				loadFailed = false;

				pageFinished = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (errorCode == WebViewClient.ERROR_UNKNOWN || pageFinished) {
					return;
				} 
				
				loadFailed = true;
				webShown  = false;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// The base method passes main-frame errors on to the four-argument variant above,
				// so both may run for one failure; both set the same state.
				super.onReceivedError(view, request, error);
				// A failed subresource, such as a missing image, leaves the page on screen.
				if (!request.isForMainFrame()) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (error != null && error.getErrorCode() == WebViewClient.ERROR_UNKNOWN) return;
				}
				if (pageFinished) {
					return;
				} 
				loadFailed = true;
				webShown  = false;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops the load that hit the certificate error; this callback changes
				// no layout itself.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every navigation loads in this same WebView, and returning true stops the
				// WebView's own handling of the request.
				view.loadUrl(url);
				return true;
			}

		});
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads go to whatever app handles ACTION_VIEW for the URL; if no app does,
				// the exception is dropped and nothing happens.
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				super.onProgressChanged(view, progress);
				updateProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {

				super.onReceivedTitle(view, title);

				if (StringUtils.isBlank(WebViewActivity.this.title)) {
					titleView.setText(title);
				}
			}
		});

		webView.loadUrl(url);
	}

	public static void open(Context context, String webUrl) {
		// Sharing is off, the mode is -1 and the title is empty, so the page's own title is used.
		launch(context, webUrl, false, -1, "");
	}

	public static void openWithTitle(Context context, String webUrl, String title) {
		launch(context, webUrl, false, -1, title);
	}

	public static void launch(Context context, String webUrl,
			boolean share, int mode, String title) {
		shareEnabled = share;
		shareMode = mode;
		Intent intent = new Intent(context, WebViewActivity.class);
		// NEW_TASK lets the activity start from a context that is not an activity, such as the
		// application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(urlKey, webUrl);
		intent.putExtra(titleKey, title);
		context.startActivity(intent);
	}
	
	public void finish() {
		super.finish();
	}

	public void updateProgress(int progress) {
		// Hidden at 0 and at the maximum, which onCreate sets to 100; for example, 45 shows the
		// bar at 45 and 100 hides it.
		progressBar.setVisibility(progress == progressBar.getMax() || progress == 0 ? View.INVISIBLE
				: View.VISIBLE);
		progressBar.setProgress(progress);
	}

	public void onClick(View view) {

		if (view.getId() == R.id.web_back_bt) {
			finish();
		} 
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_webview_layout);

		Intent intent = getIntent();
		String webUrl = intent.getStringExtra(urlKey);
		title = intent.getStringExtra(titleKey);

		titleBar = findViewById(R.id.title_webview);

		View backButton = titleBar.findViewById(R.id.web_back_bt);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);

		if (!StringUtils.isBlank(title)) titleView.setText(title);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);

		webView = (WebView) findViewById(R.id.web_view);
		contentLayout = (LinearLayout) findViewById(R.id.lay_content);

		// The network is checked only here; when offline, setupWebView never runs and no page is
		// loaded.
		if (NetworkUtils.isNetworkAvailable(this)) {
			webView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			setupWebView(webUrl);
		} else {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class JsBridge {
		private Context context;
		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void callAndroidAction(String state) {
			if (!StringUtils.isBlank(state)) {
				if (state.equals("0")) {
					finish();
				} else if (state.equals("1")) { // 注销成功
					Toast.makeText(context, "注销成功", Toast.LENGTH_LONG).show();
					WebViewActivity.this.setResult(RESULT_LOGOUT);
					finish();
				} else if (state.equals("2")) { // 注销失败
					Toast.makeText(context, "注销失败，请检查网络状态", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
}
