/*
 * Shows a page of share buttons and sends the content from its starting intent to WeChat friends,
 * WeChat Moments, QQ or Qzone. onCreate reads the intent extras, creates the Tencent and WeChat
 * API objects, then labels each button and tags it with a TYPE_ constant. A tap goes through
 * ShareIconClickListener, which stores the tag in shareType and calls onShareTypeSelected to route
 * to the matching sender. WeChat requests go out through sendReq and the page closes at once,
 * while QQ waits for a listener callback to close it, with QQ login results arriving through
 * onActivityResult. When a task id is present, WeChat shares become webpage links, and a finished
 * share is reported to RewardApi.
 */
package com.teltenex.flashlight.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.callback.ActionCallback;

import java.io.ByteArrayOutputStream;

import app.common.StringUtils;

import app.reward.RewardApi;

import org.json.JSONObject;

import com.tencent.connect.share.QQShare;

public class ShareActivity extends Activity {

	/**
	 * Intent extra keys for callers; onCreate reads the image path, task id, url, event flag, QQ
	 * picture-only flag, title and content.
	 */
	public static final String EXTRA_SHARE_TYPE = "share_type";
	public static final String EXTRA_IMAGE = "image";
	private static final String EXTRA_IS_EVENT = "isEvent";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_WEIBO_CONTENT = "weibo_content";
	public static final String EXTRA_EVENT_ID = "eventId";
	public static final String EXTRA_PURPOSE = "purpose";
	public static final String EXTRA_THUMBNAIL = "thumbnail";
	public static final String EXTRA_QQ_ONLY_SHARE_PIC = "qq_only_share_pic";
	public static final String EXTRA_CITY_ID = "city_id";

	/**
	 * Share types stored as button tags; the WeChat values 1 and 2 equal MODE_WEIXIN and
	 * MODE_WEIXIN_CIRCLE, which checkWeixinAvailable compares against.
	 */
	private static final int TYPE_WEIBO = 0;

	private static final int TYPE_WEIXIN = 1;

	private static final int TYPE_WEIXIN_CIRCLE = 2;

	private static final int TYPE_QQ = 3;

	private static final int TYPE_QZONE = 4;

	/** 微信朋友圈模式 */
	public static final int MODE_WEIXIN_CIRCLE = 2;

	/** 微信朋友模式 */
	public static final int MODE_WEIXIN = 1;

	/**
	 * Decoded lazily from imagePath by loadShareBitmap, or set to the white-backed logo by
	 * shareWebpage, and recycled in onDestroy.
	 */
	private Bitmap shareBitmap;

	/**
	 * Local file path from the image extra; decoded for WeChat and passed to QQ and Qzone as
	 * imageLocalUrl.
	 */
	private String imagePath;

	private String shareTitle;

	private String shareContent;

	private IWXAPI wxApi;

	private LinearLayout weiboButton;

	private LinearLayout qqButton;

	private LinearLayout weixinButton;

	private LinearLayout weixinCircleButton;

	private Tencent tencentApi;

	private static final String FILE_PROVIDER = "com.teltenex.flashlight.fileProvider";

	private String transactionPrefix;

	/**
	 * 为 true 时，微信好友分享不设置标题。
	 */
	private boolean noTitle = false;

	/**
	 * QQ 仅分享图片。 如使用，则title和content将不会生效。
	 */
	private boolean qqPicOnly = false;

	/**
	 * 默认事件ID，未传入 {@link #EXTRA_IS_EVENT} 时，非空即为事件模式。
	 */
	private String defaultEventId = null;

	/**
	 * When true, initShareButtons hides the Weibo and QQ buttons.
	 */
	private boolean isEventMode = false;

	private Dialog dialog;

	int currentPosition = 0;

	/**
	 * 领取得的任务ID
	 */
	String taskId = "";

	/**
	 * Link used by the WeChat webpage share and, when not blank, as the QQ targetUrl.
	 */
	String targetUrl = "";

	/**
	 * Reused for every press in onTouchEvent.
	 */
	private Rect touchBounds = null;

	/**
	 * Stays -1 until ShareIconClickListener stores a tapped button's tag here; onActivityResult
	 * reads it to decide whether QQ gets the result.
	 */
	int shareType = -1;

	/**
	 * 构造交易凭证
	 * 
	 * @param type
	 *            分享类型
	 * @return 交易凭证
	 */
	private String buildTransaction(final String type) {
		if (!StringUtils.isBlank(EXTRA_PURPOSE)) {
			return transactionPrefix + System.currentTimeMillis();
		}

		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()); // type 可能为 null
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only QQ taps forward results to the Tencent SDK, so a QQ login started by
		// qqShareClickListener reaches shareListener and continues to shareToQq.
		if (this.shareType == TYPE_QQ) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this.shareListener);
		}
	}

	/**
	 * 白底首页分享图
	 * 
	 * @return Bitmap
	 */
	public static Bitmap withWhiteBackground(Context context, Bitmap logo) {
		Bitmap result = Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888);
		// White is painted first because the JPEG thumbnail has no alpha channel, so transparent
		// logo pixels come out white.
		Canvas canvas = new Canvas(result);
		canvas.drawColor(context.getResources().getColor(android.R.color.white));
		canvas.drawBitmap(logo, 0, 0, new Paint());
		return result;
	}

	/**
	 * 检测微信是否可用，目前仅对微信好友和微信朋友圈的分享作了判断。
	 */
	final boolean checkWeixinAvailable(int type) {
		// Types other than 1 and 2 pass with no check, so QQ (3) returns true even without WeChat;
		// type 1 calls isWeixinInstalled, which also shows the not-installed toast.
		return !(type == MODE_WEIXIN || type == MODE_WEIXIN_CIRCLE) || isWeixinInstalled();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		Intent currentIntent = getIntent();
		setContentView(R.layout.share_layout);

		// Extras are read before initApis and initShareButtons because initShareButtons hides
		// buttons based on isEventMode.
		if (currentIntent.hasExtra(EXTRA_IMAGE))
			this.imagePath = currentIntent.getStringExtra(EXTRA_IMAGE);

		if (currentIntent.hasExtra(EXTRA_TASK_ID))
			// 领取任务的ID
			this.taskId = currentIntent.getStringExtra(EXTRA_TASK_ID);

		if (currentIntent.hasExtra(EXTRA_URL))
			this.targetUrl = currentIntent.getStringExtra(EXTRA_URL);

		// Without the isEvent extra, event mode follows whether defaultEventId is non-null.
		this.isEventMode = currentIntent.hasExtra(EXTRA_IS_EVENT) ? currentIntent.getBooleanExtra(EXTRA_IS_EVENT, false) : this.defaultEventId != null;

		if (getIntent().hasExtra(EXTRA_QQ_ONLY_SHARE_PIC)) {
			qqPicOnly = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHARE_PIC, false);
		}

		// Title and content stay null when absent; a null content makes onShareTypeSelected show
		// the network toast and stop.
		this.shareTitle = currentIntent.getStringExtra(EXTRA_TITLE);
		this.shareContent = currentIntent.getStringExtra(EXTRA_CONTENT);

		// 初始化SDK
		initApis();

		// 初始化按钮
		initShareButtons();

	}

	/**
	 * 初始化SDK
	 */
	private void initApis() {
		// 腾讯
		Tencent.setIsPermissionGranted(true);
		this.tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this, FILE_PROVIDER);
		this.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}

	/**
	 * 初始化按钮
	 */
	private void initShareButtons() {
		this.weiboButton = (LinearLayout) findViewById(R.id.sina_weibo);
		this.qqButton = (LinearLayout) findViewById(R.id.qq_share);

		if (this.isEventMode) {
			((LinearLayout) this.weiboButton.getParent()).setWeightSum(0.5f);
			this.weiboButton.setVisibility(View.GONE);
			this.qqButton.setVisibility(View.GONE);
		}

		this.weixinButton = (LinearLayout) findViewById(R.id.weixin);
		this.weixinCircleButton = (LinearLayout) findViewById(R.id.weixin_circle);

		// 微博
		ImageView imageView = (ImageView) this.weiboButton.findViewById(R.id.img);
		imageView.setImageResource(R.drawable.share_sina);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView textView = (TextView) this.weiboButton.findViewById(R.id.txt);
		textView.setText(R.string.share_to_sina);
		// The tag is the TYPE_ constant that ShareIconClickListener reads back as shareType; all
		// four buttons use that one listener.
		this.weiboButton.setTag(TYPE_WEIBO);
		this.weiboButton.setOnClickListener(this.shareClickListener);

		// qq
		this.qqLayout = (LinearLayout) findViewById(R.id.qq_share);
		imageView = (ImageView) this.qqButton.findViewById(R.id.img);
		imageView.setImageResource(R.drawable.share_qq);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		textView = (TextView) this.qqButton.findViewById(R.id.txt);
		textView.setText(R.string.share_to_qq);
		this.qqButton.setTag(TYPE_QQ);
		this.qqButton.setOnClickListener(this.shareClickListener);

		// 微信
		imageView = (ImageView) this.weixinButton.findViewById(R.id.img);
		imageView.setImageResource(R.drawable.share_wx);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		textView = (TextView) this.weixinButton.findViewById(R.id.txt);
		textView.setText(R.string.share_to_weixin);
		this.weixinButton.setTag(TYPE_WEIXIN);
		this.weixinButton.setOnClickListener(this.shareClickListener);

		// 微信朋友圈
		imageView = (ImageView) this.weixinCircleButton.findViewById(R.id.img);
		imageView.setImageResource(R.drawable.share_wx_circle);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		textView = (TextView) this.weixinCircleButton.findViewById(R.id.txt);
		textView.setText(R.string.share_to_circle);
		this.weixinCircleButton.setTag(TYPE_WEIXIN_CIRCLE);
		this.weixinCircleButton.setOnClickListener(this.shareClickListener);

	}



	private void loadShareBitmap() {
		// Decodes once while the cached bitmap exists; a failed decode leaves it null, so the next
		// call tries again.
		if (this.shareBitmap == null && !StringUtils.isBlank(this.imagePath)) {
			this.shareBitmap = BitmapFactory.decodeFile(this.imagePath);
		}
	}

	private byte[] compressThumbnail(final Bitmap bitmap) {
		int width = 150;
		// Height keeps the aspect ratio at a 150-pixel width; a 600x400 image becomes 150x100.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
		byte[] result = null;

		ByteArrayOutputStream output;
		int quality = 90;
		// 压缩质量
		while (quality > 0) {
			output = new ByteArrayOutputStream();
			thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
			result = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 小于 32000 字节时停止压缩
			if (result.length < 32 * 1000) {
				break;
			}
			quality -= 10;
		}

		thumbBmp.recycle();
		thumbBmp = null;
		return result;
	}

	/**
	 * 分享到朋友(圈)
	 * 
	 * @param content
	 *            内容
	 * @param shareResource
	 *            图片分享，或文字分享
	 * @param isWeixinCircle
	 *            是否分享朋友圈
	 */
	private void sendWeixinMessage(final String content, final Bitmap shareResource, final boolean isWeixinCircle) {

		WXMediaMessage message = new WXMediaMessage();
		// Moments always carry the title; friend messages drop it when noTitle is set.
		if (isWeixinCircle || !this.noTitle) {
			message.title = this.shareTitle;
		}
		message.description = content;

		String type;
		// A bitmap sends an image with a compressed thumbnail; without one the content is sent as
		// plain text.
		if (shareResource != null) {
			// 图片分享
			WXImageObject imageObject = new WXImageObject(shareResource);
			message.mediaObject = imageObject;
			message.thumbData = compressThumbnail(shareResource);
			type = "img";
		} else {
			// 文字分享
			WXTextObject textObject = new WXTextObject();
			textObject.text = content;
			message.mediaObject = textObject;
			type = "text";
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(type);
		req.message = message;
		// Scene picks Moments (timeline) or a one-to-one chat (session).
		req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		this.wxApi.sendReq(req);
	}

	/**
	 * 分享到微信(朋友圈)，仅处理有图片的情况。
	 * 
	 * @param backContent
	 *            底部内容
	 * @param isWeixinCircle
	 *            是否分享朋友圈
	 */
	private void shareImage(final String backContent, final boolean isWeixinCircle) {
		loadShareBitmap();
		// Closes the page instead when WeChat is missing, which also toasts, or when no usable
		// bitmap exists, such as with a blank image path.
		if (isWeixinInstalled() && this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
			sendWeixinMessage(backContent, this.shareBitmap, isWeixinCircle);
		} else {
			finish();
		}
	}

	/**
	 * 判断是否安装的微信
	 * 
	 * @return true 已安装 false 未安装
	 */
	private boolean isWeixinInstalled() {
		if (this.wxApi.isWXAppInstalled()) {
			return true;
		} else {
			Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 分享到qq，包含只分享图片。
	 */
	final void shareToQq() {
		Bundle bundle = new Bundle();
		// Picture-only mode sends req_type 5 with just the local image, so title and summary are
		// dropped; otherwise req_type 1 sends title and summary.
		if (qqPicOnly) {
			bundle.putInt("req_type", 5);
			bundle.putString("imageLocalUrl", this.imagePath);
		} else {
			bundle.putInt("req_type", 1);
			bundle.putString("title", this.shareTitle);
			bundle.putString("summary", this.shareContent);
		}
		if (!StringUtils.isBlank(this.targetUrl)) {
			bundle.putString("targetUrl", this.targetUrl);
		}

		bundle.putString("appName", getString(R.string.app_name));
		QQShare qqShare = new QQShare(this, this.tencentApi.getQQToken());
		// ShareResultListener closes the page on completion, cancel or error, reporting the task
		// first on completion.
		qqShare.shareToQQ(this, bundle, new ShareResultListener(this));
	}

	/**
	 * 分享跳转页面
	 * 
	 * @param backContent
	 *            底部内容
	 * @param webpageUrl
	 *            网页地址
	 * @param isWeixinCircle
	 *            是否分享朋友圈
	 */
	private void shareWebpage(String backContent, String webpageUrl, boolean isWeixinCircle) {
		// Without a loadable image, the thumbnail falls back to the app logo on white.
		loadShareBitmap();
		// With no loadable image, the app logo on white becomes the thumbnail, so a webpage share
		// always has one.
		if (this.shareBitmap == null) {
			// 设置默认图片
			this.shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			this.shareBitmap = withWhiteBackground(this, this.shareBitmap);
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage message = new WXMediaMessage(webpage);
		// For Moments the content doubles as the title; friend chats use shareTitle with the
		// content as description.
		if (isWeixinCircle) {
			message.title = backContent;
		} else {
			message.title = this.shareTitle;
		}
		message.description = backContent;
		message.thumbData = compressThumbnail(this.shareBitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = message;
		req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		this.wxApi.sendReq(req);
		// The task is reported right after the request is handed to WeChat, without waiting for a
		// WeChat response.
		reportTaskFinish();
	}

	/**
	 * 上报任务完成
	 */
	final void reportTaskFinish() {
		// No task id means there is nothing to report.
		if (StringUtils.isBlank(this.taskId)) {
			return;
		}

		ActionCallback reportTaskActionCallback = new ActionCallback() {

			@Override
			public void onSuccess() {
				// A successful submit broadcasts the task-finish action; failures are ignored.
				sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
			}

			@Override
			public void onFailure() {
			}
		};
		new RewardApi(this).submitTask(this.taskId, reportTaskActionCallback);
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		Bundle bundle = new Bundle();

		bundle.putInt("req_type", 1);
		bundle.putString("title", this.shareTitle);
		bundle.putString("imageLocalUrl", this.imagePath);
		bundle.putString("summary", this.shareContent);
		bundle.putString("appName", getString(R.string.app_name));
		bundle.putInt("cflag", 1);

		Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		QQShare qqShare = new QQShare(this, tencent.getQQToken());
		qqShare.shareToQQ(this, bundle, new ShareUiListener());
	}

	private View.OnClickListener shareClickListener = new ShareIconClickListener(this);

	private View.OnClickListener qzoneShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Without a valid session, logs in first and shares from the login listener's success;
			// login error or cancel closes the page through the base listener.
			if (!tencentApi.isSessionValid()) {
				IUiListener loginListener = new ShareUiListener() {
					@Override
					protected void onSuccess(JSONObject response) {
						shareToQzone();
					}
				};
				tencentApi.login(ShareActivity.this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						loginListener);
			} else {
				shareToQzone();
			}
		}
	};

	private View.OnClickListener qqShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Login results go to shareListener, a ShareAuthListener that calls shareToQq after
			// success.
			if (!tencentApi.isSessionValid()) {
				tencentApi.login(ShareActivity.this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						shareListener);
			} else {
				shareToQq();
			}
		}
	};

	/**
	 * Also passed from onActivityResult, so a QQ login that finishes there continues to shareToQq.
	 */
	private ShareUiListener shareListener = new ShareAuthListener(this);

	LinearLayout qqLayout;

    LinearLayoutManager layoutManager;

	/**
	 * Base QQ listener. Every outcome except a warning closes the page. onComplete casts the
	 * response to JSONObject before passing it to onSuccess.
	 */
	class ShareUiListener implements IUiListener {

		void onSuccess(JSONObject response) {
			finish();
		}

		@Override
		public void onComplete(Object response) {
			onSuccess((JSONObject) response);
		}

		@Override
		public void onError(UiError e) {
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onWarning(int code) {
		}

		ShareUiListener() {
		}
	}

	/**
	 * choose type of share
	 * 
	 * @param type
	 *            分享类型
	 */
	final void onShareTypeSelected(int type) {

		// Checked before any target, so a missing content extra stops every share type with the
		// network message.
		if (this.shareContent == null) {
			Toast.makeText(ShareActivity.this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
			return;
		}

        switch (type) {

		case TYPE_WEIXIN:
			// A task id switches WeChat to a webpage-link share, which also reports the task;
			// otherwise the local image is shared.
			if (!StringUtils.isBlank(this.taskId)) {
				shareWebpage(this.shareContent, this.targetUrl, false);
			} else {
				shareImage(this.shareContent, false);
			}
			StatService.onEvent(this, "ShareActivity", "微信好友分享", 1);
			break;
		case TYPE_WEIXIN_CIRCLE:
			if (!StringUtils.isBlank(this.taskId)) {
				shareWebpage(this.shareContent, this.targetUrl, true);
			} else {
				shareImage(this.shareContent, true);
			}
			StatService.onEvent(this, "ShareActivity", "朋友圈分享", 1);
			break;
		case TYPE_QQ:
			// Passes null as the view; the listener never reads it.
			this.qqShareClickListener.onClick(null);
			StatService.onEvent(this, "ShareActivity", "QQ分享", 1);
			// 页面由QQ分享回调关闭
			return;
		case TYPE_QZONE:
			this.qzoneShareClickListener.onClick(null);
			break;
		// Unhandled types return without closing the page.
		default:
			return;
		}

		// Only the WeChat and Qzone cases reach this finish.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the decoded or fallback bitmap's pixels; the isRecycled check avoids recycling
		// twice.
		if (this.shareBitmap != null) {
			if (!this.shareBitmap.isRecycled()) {
				this.shareBitmap.recycle();
			}
			this.shareBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Suppresses the transition animation when leaving, matching the zero transition set in
		// onCreate.
		overridePendingTransition(0, 0);
		// Pairs with onPageStart in onResume for the analytics page timer.
		StatService.onPageEnd(this, "分享页面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "分享页面");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.touchBounds == null) {
				this.touchBounds = new Rect();
			}
			findViewById(R.id.global).getGlobalVisibleRect(this.touchBounds);
			// A press outside the visible area of R.id.global closes the page and consumes the
			// event.
			if (!this.touchBounds.contains((int) event.getX(), (int) event.getY())) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private static final String EXTRA_TASK_ID = "task_id";

}
