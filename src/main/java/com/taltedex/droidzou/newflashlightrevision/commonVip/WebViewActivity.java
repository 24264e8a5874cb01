/*
 * Shows a full-screen WebView for a URL passed in the Intent, with an optional toolbar and share
 * menu, and reports back whether the user stayed long enough. The static launch helpers write two
 * static fields and the Intent extras. onCreate reads the extras, checks connectivity, and then
 * either shows the offline layout or sets up the WebView through initWebView. The WebViewClient
 * shares loadError and pageLoaded with the activity to switch between the page and the offline
 * layout, and after the first page finishes it sends further http(s) navigation to ADActivityTwo.
 * Downloads are handed to a background executor that broadcasts to a download service, and page
 * JavaScript calls back through WebJsBridge to open ShareActivity.
 */
package com.taltedex.droidzou.newflashlightrevision.commonVip;

import common.NetworkUtils;
import common.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.ADActivity;
import com.taltedex.droidzou.newflashlightrevision.activity.ADActivityTwo;
import com.taltedex.droidzou.newflashlightrevision.activity.CommonShareActivity;
import com.taltedex.droidzou.newflashlightrevision.activity.WebViewShareActivity;
import com.taltedex.droidzou.newflashlightrevision.service.DownLoadManagerService;
import com.taltedex.droidzou.newflashlightrevision.share.ShareActivity;
import com.taltedex.droidzou.newflashlightrevision.util.App;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtil;

public class WebViewActivity extends CommonShareActivity {

	/**
	 * Set by either onReceivedError overload, then read and reset in onPageFinished, so every new
	 * load starts with a clean error state.
	 */
	public boolean loadError = false; //加载是否发生错误
	/**
	 * Becomes false on a main-frame error and true again only when a later page finishes without
	 * an error.
	 */
	public boolean pageLoaded = true; //页面是否加载完成
	/**
	 * Changes only when the SHARE_KEY extra is present; otherwise it stays false.
	 */
	public boolean shareEnabled = false;

	public ImageView imageView;

	public ProgressBar progressBar;

	public WebView webView;

	public LinearLayout contentLayout;

	/**
	 * Holds the last zoom factor reported by onScaleChanged, and keeps its default until the user
	 * or the page zooms.
	 */
	public float pageScale;

	public static final String URL_KEY = "KEY_URL";
	public static final String TITLE_KEY = "KEY_TITLE";
	public static final String SHOW_RIGHT_BT_KEY = "KEY_SHOW_RIGHT_BT";
	public static final String SHARE_KEY = "KEY_SHARE";
	/**
	 * Static, so it is shared by every instance; each call to launch overwrites it, and the most
	 * recent launch wins.
	 */
	public static boolean forceFlag;

	public long startTime = 0;
	/**
	 * Threshold in seconds used by onKeyDown; the default is 3 unless an "effectTime" int extra is
	 * present.
	 */
	public int effectTime = 3;
	/**
	 * Written by launch; both showPermissionDialog and startWithShare pass -1.
	 */
	public static int effectTimeOverride;
	/**
	 * Stays empty unless the Intent carries "task_id", and is forwarded unchanged to ShareActivity
	 * by shareContent.
	 */
	public String taskId = "";

	//获取页面上指定view快照
	private Bitmap captureBitmap(WebView v) {
		Picture snapShot = v.capturePicture();
		int width=snapShot.getWidth();
		int height=snapShot.getHeight();
		if (width>0 && height>0) {
			Bitmap bmp = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bmp);
			snapShot.draw(canvas);
			return bmp;
		}else {
			return null;
		}
	}

	public static String lastTitle;

	/**
	 * If AppUtil reports no denied permissions, opens the page at once with no share and an
	 * override of -1. Otherwise it shows a dialog whose confirm button only requests exactly the
	 * denied list and dismisses; in this code it does not open the page afterwards.
	 */
	public static void showPermissionDialog(final Activity activity, final String url, String title) {

		final List<String> deniedPermissions = AppUtil.getDeniedPermissions(activity);
		if (deniedPermissions.size() == 0) {
			launch(activity, url, false, -1, false, "", "", "");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialog);
		LayoutInflater inflater = activity.getLayoutInflater();
		final View dialogLayout = inflater.inflate(R.layout.delete_layout_4, null);
		dialogLayout.setBackgroundResource(R.drawable.white_circle);

		//dialogview
		TextView tvTitle = dialogLayout.findViewById(R.id.text);
		tvTitle.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
		builder.setView(dialogLayout);
		// The dialog is created before the listeners are attached because both click handlers
		// capture it in order to dismiss it.
		final AlertDialog dialog = builder.create();

		//dialogview
		TextView positive = dialogLayout.findViewById(R.id.positive);
		positive.setText("确定");
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtil.requestPermissions(activity, deniedPermissions);
				dialog.dismiss();
			}
		});
		dialogLayout.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		// 改变dialog宽度
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			lp.width = Math.round(dm.widthPixels * 0.86F);
			dialogWindow.setAttributes(lp);
		}

	}


	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The share extras are
	 * written only when isshowshare is true; otherwise only the false flag is set.
	 */
	public static void launch(Context context, String url, boolean requestPermission, int defaultEffectTime, boolean isshowshare, String content, String title, String weburl) {

		forceFlag = requestPermission;
		effectTimeOverride = defaultEffectTime;
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(URL_KEY, url);
		if (isshowshare) {
			intent.putExtra(WEB_SHARE_FLAG, true);
			intent.putExtra(WEB_EXTRA_TITLE, content);
			intent.putExtra(WEB_EXTRA_CONTENT, title);
			intent.putExtra(WEB_EXTRA_LOGO_URL, weburl);
		} else {
			intent.putExtra(WEB_SHARE_FLAG, false);
		}
		context.startActivity(intent);

	}

	/**
	 * Fixes requestPermission to false and the effect override to -1, so only the share options
	 * differ from a plain launch.
	 */
	public static void startWithShare(Context context, String url, boolean isshowshare, String content, String title, String weburl) {
		launch(context, url, false, -1, isshowshare, content, title, weburl);
	}

	/**
	 * Static entry point that WebJsBridge uses to reach the private shareContent of the hosting
	 * activity.
	 */
	public static void shareInvitation(WebViewActivity activity, String content, String taskId) {
		activity.shareContent(content, taskId);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// enableSlowWholeDocumentDraw has to run before any WebView exists, so it comes before
		// setContentView inflates web_view.
		if (Build.VERSION.SDK_INT >= 21) {
			WebView.enableSlowWholeDocumentDraw();
		}

		setContentView(R.layout.activity_webview);

		// Start of the dwell-time measurement that onKeyDown compares against effectTime.
		startTime = System.currentTimeMillis();

		String url = getIntent().getStringExtra(URL_KEY);
		if (getIntent().hasExtra("effectTime")) {
			effectTime = getIntent().getIntExtra("effectTime", 3);
		}
		if (getIntent().hasExtra(SHARE_KEY)) {
			shareEnabled = getIntent().getBooleanExtra(SHARE_KEY, false);
		}

		if (getIntent().hasExtra("task_id")) {
			taskId = getIntent().getStringExtra("task_id");
		}

		Toolbar toolbar = findViewById(R.id.toolbar);

		Intent intent = getIntent();
		// The toolbar becomes the action bar only in share mode, so the share menu from
		// onCreateOptionsMenu appears only then; otherwise the toolbar is hidden.
		webShareFlag = intent.getBooleanExtra(WEB_SHARE_FLAG, false);
		if (webShareFlag) {
			webContent = intent.getStringExtra(WEB_EXTRA_TITLE);
			webLogoUrl = intent.getStringExtra(WEB_EXTRA_CONTENT);
			webTitle = intent.getStringExtra(WEB_EXTRA_LOGO_URL);
			toolbar.setTitle(webContent);
			toolbar.setTitleTextColor(0xFF3B3B3B);
			setSupportActionBar(toolbar);
			//显示返回指示器
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			toolbar.setVisibility(View.GONE);
		}

		progressBar = findViewById(R.id.progress_bar);
		// The 0–100 range matches the progress values that WebChromeClient passes to
		// updateProgress.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);

		webView = findViewById(R.id.web_view);
		contentLayout = findViewById(R.id.lay_content);
		// When offline, initWebView is never called, so the WebView gets no settings and no URL
		// and only the offline layout shows. The lifecycle methods still call into the WebView.
		if (NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {

			webView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			initWebView(url);

		} else {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

	}

	private void initWebView(final String url) {

		WebSettings webSettings = webView.getSettings();
		//设置渲染的优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置隐藏webview的缩放按钮
		webSettings.setDisplayZoomControls(false);
		//设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//允许js自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);//设置支持javascript
		webSettings.setSupportZoom(true);//设置支持缩放
		//设置此属性，可任意比例缩放
		webSettings.setBuiltInZoomControls(true);
		//设置是否使用viewport属性
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		//app cache设置
		webSettings.setAppCacheEnabled(true);
		//dom storage设置
		webSettings.setDomStorageEnabled(true);
		//支持自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		//设置可以访问文件
		webSettings.setAllowFileAccess(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		//5.0以上开启混合模式加载
		if(Build.VERSION.SDK_INT >= 21){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//添加javascriptInterface
		webView.addJavascriptInterface(new WebJsBridge(this), "AndroidWebView");

		//设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {

			// Belongs to this client instance and is false until the first onPageFinished. Before
			// then, http(s) redirects during the initial load stay in the view; after it, they are
			// diverted.
			public boolean pageFinished;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished also fires after a failed load, which is why the error flag is
				// handled here as well as in onReceivedError.
				if (!loadError) {
					pageLoaded = true;
				} else {
					webView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				loadError = false;
				pageFinished = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On newer platforms the super call in the request-based overload forwards
				// main-frame errors here too, so both handlers can run; they set the same state.
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
				pageLoaded = false;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Errors in sub-resources such as images or scripts are ignored, so one broken
				// asset does not replace the whole page with the offline layout.
				if (!request.isForMainFrame()) {
					return;
				}
				loadError = true;
				pageLoaded = false;
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				// Every certificate error cancels the request, so the load does not go on.
				handler.cancel();
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				pageScale = newScale;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.endsWith(".apk")) {
					view.loadUrl(url);
					return true;
				}

				if (!url.startsWith("http://") && !url.startsWith("https://")){

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(url));
					// With no component or selector set, the intent resolves only through its data
					// URI and the BROWSABLE category.
					intent.setComponent(null);
					intent.setSelector(null);

					// Two payment schemes get a toast when no app can handle them; all other
					// custom schemes fail silently.
					if (url.startsWith("weixin://wap/pay?")) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WebViewActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WebViewActivity.this, "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
						}
						return true;
					}

					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Always returns true for non-http schemes, so the WebView never tries to load
					// a scheme it cannot render.
					return true;
				}

				if (pageFinished) {
					Intent intent = new Intent(WebViewActivity.this, ADActivityTwo.class);
					intent.putExtra(WEB_SHARE_FLAG, webShareFlag);
					intent.putExtra(WEB_EXTRA_TITLE, webContent);
					intent.putExtra(WEB_EXTRA_CONTENT, webLogoUrl);
					intent.putExtra(WEB_EXTRA_WEB_URL, webTitle);
					intent.putExtra("url", url);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
					return true;
				}
				return false;
			}
		});

		//实现下载监听
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

				// Runs on the executor because of the sleep. The 700 ms pause gives a freshly
				// started service time before the first broadcast, and the flag makes later
				// downloads skip the start.
				App.executor.execute(new Runnable() {

					@Override
					public void run() {

						if (!App.downloadServiceStarted) {

							Intent intent = new Intent(WebViewActivity.this, DownLoadManagerService.class);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								startForegroundService(intent);
							} else {
								startService(intent);
							}

							try {
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							App.downloadServiceStarted = true;

						}

						Intent intent = new Intent(ADActivity.ACTION_DOWNLOAD);
						intent.putExtra("downloadUrl", url);
						intent.putExtra("new", "yes");
						sendBroadcast(intent);

					}

				});

				// Shown right away on the main thread, before the background task has sent the
				// broadcast.
				Toast.makeText(WebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();

			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				updateProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		//加载页面的地址
		webView.loadUrl(url);
	}

	/**
	 * Progress of 0 or 100 uses INVISIBLE, which keeps the bar's layout space. For example, 45
	 * shows the bar at 45, while 100 hides it after still setting 100.
	 */
	public void updateProgress(int newProgress) {
		if (newProgress == progressBar.getMax() || newProgress == 0) {
			progressBar.setVisibility(View.INVISIBLE);
		}else {
			progressBar.setVisibility(View.VISIBLE);
		}
		progressBar.setProgress(newProgress);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_menu,menu);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.web_share);
		// The share icon is scaled to a 22 dp square; at density 3.0 that is 66 × 66 px.
		int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
		int height = width;
		Bitmap tempBitmap = AppUtil.scaleBitmap(bitmap, width, height);
		//改变其中item的icon
		Drawable drawable = new BitmapDrawable(getResources(), tempBitmap);
		menu.findItem(R.id.action_share).setIcon(drawable);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Shares webView.getUrl(), which is the URL currently shown and so reflects navigation
		// inside the view, not the launch URL.
		if (id == R.id.action_share) {
			Intent intent = new Intent();
			intent.setClass(this, WebViewShareActivity.class);
			intent.putExtra(WEB_EXTRA_TITLE, webContent);
			intent.putExtra(WEB_EXTRA_CONTENT, webLogoUrl);
			intent.putExtra(WEB_EXTRA_LOGO_URL, webTitle);
			intent.putExtra(WEB_EXTRA_WEB_URL, webView.getUrl());
			startActivity(intent);
			overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
		}else if(id == android.R.id.home) {
			onBackPressed();
		}
		// Always falls through to the superclass, so its return value is what the caller receives.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so this pair replaces the default closing animation.
		overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after super.onDestroy and then dropped, so nothing later in the
		// lifecycle should touch the field.
		webView.destroy();
		webView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not only this
		// one; onResume resumes them.
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView history. Only with no history left is dwell time
			// checked: with effectTime 3, leaving after 3500 ms gives 3500 > 3000, so result 11 is
			// set before finishing.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				long usetime = System.currentTimeMillis() - startTime;
				if (usetime > effectTime * 1000) {
					setResult(11);
				}
				finish();
			}
			// Returning true consumes the back key on both branches, so the default back handling
			// never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void shareContent(String shareContent, String weburl) {
		// Empty content makes the call do nothing. Otherwise ShareActivity receives the content,
		// the URL, the app name as title, and a combined text made of the content, a fixed phrase
		// and the URL.
		if (StringUtils.isEmpty(shareContent)) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("task_id", taskId);
		intent.putExtra("image", "");
		intent.putExtra("content", shareContent);
		intent.putExtra("url", weburl);
		intent.putExtra("title", getResources().getString(R.string.app_name));
		intent.putExtra("weibo_content", shareContent + "   点击链接下载APP" + weburl);
		intent.putExtra("thumbnail", false);
		intent.putExtra("qq_only_share_pic", false);
		intent.setClass(WebViewActivity.this, ShareActivity.class);
		startActivity(intent);
	}

	/**
	 * An inner class, so the bridge methods can reach the activity's members; WebView calls these
	 * methods on its own background thread, not the main thread.
	 */
	public class WebJsBridge {
		public Context context;
		public WebJsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void callAndroidAction(String params){
			// 页面调用此方法时不做处理
		}

		@JavascriptInterface
		public void invitationCallback(String jsonObject) {
			// Only a non-empty JSON object with both "inviteCode" and "link" leads to sharing;
			// malformed JSON is printed and ignored. For {"inviteCode":"a","link":"u"}, "a"
			// becomes the share content and "u" the URL in shareContent.
			if (StringUtils.isEmpty(jsonObject)) {
				return;
			}
			try {
				JSONObject object = new JSONObject(jsonObject);
				if (object.has("inviteCode") && object.has("link")) {
					String inviteCode = object.getString("inviteCode");
					String link = object.getString("link");
					shareInvitation(WebViewActivity.this, inviteCode, link);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
