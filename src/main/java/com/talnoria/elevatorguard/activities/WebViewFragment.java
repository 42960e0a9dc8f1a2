/*
 * Hosts a web page in a fragment with its own title bar, progress bar and navigation buttons.
 * onCreateView inflates the layout, and onActivityCreated then sets up the title and progress bars
 * before choosing the page. Under MainMenuActivity the address comes from ApiClient; otherwise it
 * comes from the url, token and AdvMat arguments. Each load path calls setupWebView, whose clients
 * keep the buttons, the title, the progress bar and a WebActivity host's error flag in step with
 * the page. File-chooser callbacks are held in fields until onActivityResult, and a long press on
 * an image shares that image to WeChat from a background executor.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.ShareWXBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.common.imageutils.BitmapCompressor;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.X5WebView;
import com.talnoria.elevatorguard.wxapi.ShareType;
import com.talnoria.elevatorguard.wxapi.WxShareHelper;
import com.lidroid.xutils.util.d_2;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * WebView 容器的 Fragment 版本，用于首页和维修页。
 */
public class WebViewFragment extends Fragment {
	/**
	 * Tag for this fragment's debug log lines, taken from WebActivity's class name rather than
	 * from this class.
	 */
	public static final String LOG_TAG = WebActivity.class.getSimpleName();

	private Activity activity;
	private View rootView;

	// title bar
	private ConstraintLayout titleBar;
	private TextView titleText;
	private TextView subtitleText;
	private ImageView shareButton;
	private ImageView backButton;
	private ImageView refreshButton;
	private ImageView closeButton;
	private ProgressBar progressBar;

	private X5WebView webView;

	private String currentUrl;
	private Map<String, String> extraHeaders;
	private String tokenHost;

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so its messages are handled
	 * there. A failure message only writes a log line.
	 */
	private final Handler messageHandler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SUCCESS:
					Bitmap b = (Bitmap) msg.obj;
					break;
				case MSG_FAILURE:
					d_2.f("dev----图片未下载成功");
					break;
				default:
					break;
			}
		}
	};

	private void decodeQrInBackground(final String targetUrl) {
		Executor threadPool = YaoShiBao.getInstance().getExecutor();
		threadPool.execute(() -> shareDecodedQr(targetUrl));
	}

	private void setupLongClickListener() {
		this.webView.setOnLongClickListener(v -> handleLongClick(v));
	}

	/**
	 * A max of 100 matches the 0 to 100 progress the web view reports, which lets
	 * onProgressChanged treat equality with getMax as a finished load. The bar stays hidden until
	 * a load reports progress below that.
	 */
	private void setupProgressBar() {
		this.progressBar = this.rootView.findViewById(R.id.progressBar1);
		this.progressBar.setMax(100);
		this.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.activity,
				R.drawable.color_progressbar));
		this.progressBar.setVisibility(View.GONE);
	}

	private void setupTitleBar(String defaultTitle) {
		this.titleBar = this.rootView.findViewById(R.id.title);
		this.backButton = this.rootView.findViewById(R.id.iv_back);

		// The refresh button starts hidden. scanQrAndLoad shows it when the address lookup comes
		// back empty, and clicking it repeats that lookup.
		refreshButton = this.rootView.findViewById(R.id.iv_refresh);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				scanQrAndLoad();
			}
		});

		this.titleText = this.rootView.findViewById(R.id.tv_title);
		this.closeButton = this.rootView.findViewById(R.id.iv_close);
		closeButton.setVisibility(View.GONE);
		this.closeButton.setOnClickListener(this::onCloseClick);

		// 设置分享微信朋友
		this.shareButton = this.rootView.findViewById(R.id.iv_title_share);
		this.shareButton.setOnClickListener(this::onShareClick);

		// 初始化标题栏
		View titleView = this.rootView.findViewById(R.id.title);
		UiUtils.initTitleBar(titleView, "loading...", true, false, null, new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_back:
						if (webView.canGoBack()) {
							webView.goBack();
						} else {
							activity.finish();
						}
						break;
					case R.id.iv_close:
						activity.finish();
						break;
					default:
						break;
				}
			}
		}, new UiUtils.ShareInfo() {
			@Override
			public String getPageUrl() {
				return webView.getUrl();
			}

			@Override
			public String getPageTitle() {
				return webView.getTitle();
			}

			@Override
			public Bitmap getThumbnail() {
				return null;
			}
		});
	}

	/**
	 * Called from both load methods, so the clients and settings are applied again to the same
	 * view on every load. The view client keeps navigation inside this view and updates the nav
	 * buttons. The chrome client drives the progress bar, the title, the file choosers and
	 * full-screen custom views.
	 */
	private void setupWebView() {
		this.webView = this.rootView.findViewById(R.id.webView_activity);
		this.webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateNavButtons(view);
				currentUrl = url;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			// On a WebActivity host this sets the error flag to 1. onProgressChanged resets it to
			// 0 when a later load reaches full progress, and other hosts are left untouched.
			@Override
			public void onReceivedError(WebView webView, int i, String s, String s1) {
				super.onReceivedError(webView, i, s, s1);
				// 标记宿主页面加载出错
				if (activity instanceof WebActivity) {
					if (((WebActivity) activity).pageStatus != null) {
						((WebActivity) activity).pageStatus.errorState = 1;
					}
				}
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				super.onReceivedSslError(webView, sslErrorHandler, sslError);
			}

			// Every URL is handled here and the method always returns true. Web URLs load in this
			// view; intent: URLs are reduced to a browsable form before being opened, and any
			// other scheme goes to UiUtils.openIntentUriFromFragment as given.
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				if (url.startsWith("http") || url.startsWith("https")) {
					// The token headers are sent only when the link's host equals, ignoring case,
					// the host first loaded with the token. A link to any other host loads without
					// them.
					if (extraHeaders != null && tokenHost != null && tokenHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
						view.loadUrl(url, extraHeaders);
					} else {
						view.loadUrl(url);
					}
					return true;
				} else {
					if (url.startsWith("intent:")) {
						String intentUri = toBrowsableIntentUri(url);
						if (intentUri != null) {
							UiUtils.openIntentUriFromFragment(WebViewFragment.this, intentUri);
						}
						return true;
					}
					if (!url.startsWith("http")) {
						UiUtils.openIntentUriFromFragment(WebViewFragment.this, url);
						return true;
					}
				}
				return true;
			}
		});

		this.webView.setWebChromeClient(new WebChromeClient() {
			IX5WebChromeClient.CustomViewCallback customCallback;
			View fullscreenView,
					placeholderView;

			// Notifies the engine that the custom view is gone, then puts the saved frame back
			// where the full-screen view was. The swap is skipped if no custom view has been shown
			// yet.
			@Override
			public void onHideCustomView() {
				if (this.customCallback != null) {
					this.customCallback.onCustomViewHidden();
					this.customCallback = null;
				}
				if (fullscreenView != null) {
					ViewGroup parent = (ViewGroup) fullscreenView.getParent();
					parent.removeView(fullscreenView);
					parent.addView(placeholderView);
				}
			}

			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(null, url, message, result);
			}

			// Progress below 100 shows the bar; for example, 40 sets it to 40 and keeps it
			// visible. Reaching 100 hides the bar, clears the host's error flag and, on the first
			// time only, reports an ad impression for adMaterial.
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				if (progress == progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
					// 加载完成，清除宿主页面的出错标记
					if (activity instanceof WebActivity) {
						if (((WebActivity) activity).pageStatus != null) {
							((WebActivity) activity).pageStatus.errorState = 0;
						}
					}
					if (adMaterial != null && !adShowTracked) {
						adShowTracked = true;
						AdActionUtils.trackShow(null, adMaterial);
					}

				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleText.setText(title);
			}

			// Older chooser entry point. Below KitKat it stores the single-Uri callback and opens
			// the picker with that one accept type, and the superclass call still follows in every
			// case.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String s1) {
				Logger.debug(LOG_TAG, "openFileChooser:uploadFile=" + uploadFile.toString() + "\ns=" + acceptType + "\ns1=" + s1);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					launchLegacyChooser(uploadFile, acceptType);
				}
				super.openFileChooser(uploadFile, acceptType, s1);

			}

			// Newer chooser entry point. It stores the Uri-array callback and opens a picker for
			// the page's accept types. Returning true means this fragment owns the callback, which
			// onActivityResult completes.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams_) {
				Logger.debug(LOG_TAG, "onShowFileChooser:uploadFile=" + uploadFile.toString() + "\nfileChooserParams=" + fileChooserParams_.toString());
				String[] fileChooserParams = fileChooserParams_.getAcceptTypes();

				launchFileChooser(uploadFile, fileChooserParams);
				return true;
			}

			// Swaps the web_filechooser frame out of its parent for the full-screen view and keeps
			// the callback, so onHideCustomView can reverse the swap.
			@Override
			public void onShowCustomView(View view, com.tencent.smtt.export.external.interfaces.IX5WebChromeClient.CustomViewCallback customViewCallback) {
				FrameLayout normalView = rootView.findViewById(R.id.web_filechooser);
				ViewGroup viewGroup = (ViewGroup) normalView.getParent();
				viewGroup.removeView(normalView);
				viewGroup.addView(view);
				fullscreenView = view;
				placeholderView = normalView;
				this.customCallback = customViewCallback;
			}
		});
		WebSettings mWebSettings = this.webView.getSettings();
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setSupportMultipleWindows(false);
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		mWebSettings.setAppCachePath(this.activity.getDir("appcache", 0).getPath());
		mWebSettings.setDatabasePath(this.activity.getDir("databases", 0).getPath());
		mWebSettings.setGeolocationDatabasePath(this.activity.getDir("geolocation", 0).getPath());
		mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		this.webView.getSettings().setTextZoom(100);
	}

	/**
	 * Turns an intent: URL into one that can only reach browsable activities. It adds the
	 * browsable category, drops any explicit component and selector, and clears the URI read,
	 * write, persistable and prefix grant flags before serializing the intent again. A URL that
	 * fails to parse yields null, and the caller then opens nothing.
	 */
	private static String toBrowsableIntentUri(String url) {
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			return intent.toUri(Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/**
	 * Loads the page without extra headers, then creates and syncs CookieSyncManager right after
	 * the load starts.
	 */
	private void loadUrl(String url) {
		setupWebView();
		this.webView.loadUrl(url);

		// 同步cookies
		CookieSyncManager.createInstance(activity);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Builds the three headers sent with the first request, with the token under TOKEN. It also
	 * records the URL's host, so shouldOverrideUrlLoading repeats the headers only for links back
	 * to that host.
	 */
	private void loadUrlWithToken(String url, String token) {
		setupWebView();
		this.extraHeaders = new HashMap<>();
		this.extraHeaders.put("IN_YSB_APP", "ANDROID");
		this.extraHeaders.put("Referer", "robot.vendor.example://");
		this.extraHeaders.put("TOKEN", token);
		this.tokenHost = Uri.parse(url).getHost();

		this.webView.loadUrl(url, this.extraHeaders);

		// 同步cookies
		CookieSyncManager.createInstance(activity);
		CookieSyncManager.getInstance().sync();
	}

	private static void onQrShared(boolean success) {

	}

	/**
	 * Runs on the executor thread. It loads the image from the URL, copies its full area into a
	 * new bitmap and shares that to WeChat friends with a fixed caption. Nothing is shared when
	 * the image fails to load.
	 */
	private static void shareDecodedQr(final String thumbUrl) {
		Bitmap thumbBmp = BitmapCompressor.loadBitmap(thumbUrl);

		if (thumbBmp != null) {
			Bitmap bmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight());
			if (bmp != null) {
				UiUtils.shareBeanToWeChatFriends(new ShareWXBean("长按识别二维码", bmp), WebViewFragment::onQrShared);
			}
		}
	}

	/**
	 * An image hit with a URL starts the background share and consumes the press. An image hit
	 * without a URL returns false so default handling can run, and any other hit returns true,
	 * which consumes the long press.
	 */
	private boolean handleLongClick(View v) {
		WebView webView1 = (WebView) v;
		WebView.HitTestResult determineResult = webView1.getHitTestResult();
		if (determineResult.getType() == WebView.HitTestResult.IMAGE_TYPE
				|| determineResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
				|| determineResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			// 获取长按图片地址
			String url = determineResult.getExtra();
			if (TextUtils.isEmpty(url)) {
				return false;
			} else {
				decodeQrInBackground(url);
				return true;
			}
		}
		return true;
	}

	private void onCloseClick(View v) {
		this.activity.finish();
	}

	private static void onPageShared(boolean success) {

	}

	/**
	 * Shares the URL currently shown, which may differ from the one first loaded, to WeChat
	 * friends with a fixed title and description.
	 */
	private void onShareClick(View v) {
		WxShareHelper.getInstance().shareWebpage(this.webView.getUrl(),
				"钥匙宝家庭维修", "钥匙宝家庭维修", ShareType.FRIENDS, WebViewFragment::onPageShared);
	}

	ValueCallback<Uri> uploadCallback;
	ValueCallback<Uri[]> uploadCallbackArray;

	private void launchFileChooser(ValueCallback<Uri[]> uploadFile, String[] fileChooserParams) {
		this.uploadCallbackArray = uploadFile;
		startFileIntent(fileChooserParams);
	}

	/**
	 * Nothing is launched for a null or empty accept-type list. On KitKat and later the picker
	 * asks for any type and passes the full list as EXTRA_MIME_TYPES to narrow it. Earlier
	 * versions carry only one type, so the first one is used. Request code 0 is the value
	 * onActivityResult checks.
	 */
	private void startFileIntent(String[] fileChooserParams) {
		if (fileChooserParams != null && fileChooserParams.length > 0) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				for (String param : fileChooserParams) {
				}
				// 需要把mime部分，拼接出intent中需要的条件
				innerIntent.setType("*/*");
				innerIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams);
			} else {
				innerIntent.setType(fileChooserParams[0]);
			}
			startActivityForResult(Intent.createChooser(innerIntent, "test"), 0);
		}
	}

	private void launchLegacyChooser(ValueCallback<Uri> uploadFile, String type) {
		this.uploadCallback = uploadFile;
		startFileIntent(new String[]{type});
	}

	/**
	 * Asks ApiClient for a page address. A null or empty answer shows the refresh button for a
	 * retry, and any other value is loaded and hides the button.
	 */
	private void scanQrAndLoad() {
		ApiClient.requestBusinessAddress(this.activity, new ApiClient.ResponseCallback() {
			@Override
			public void onResult(String value) {
				if (value == null || value.equals("")) {
					refreshButton.setVisibility(View.VISIBLE);
				} else {
					loadUrl(value);
					refreshButton.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * With history, back is shown, and close is shown too except under MainMenuActivity. Without
	 * history, close is hidden, and back is hidden only under MainMenuActivity, because elsewhere
	 * back then finishes the activity.
	 */
	public void updateNavButtons(final WebView view) {
		if (view.canGoBack()) {
			this.backButton.setVisibility(View.VISIBLE);
			if (!(this.getActivity() instanceof MainMenuActivity))
				this.closeButton.setVisibility(View.VISIBLE);
		} else {
			// 首页不需要返回按钮
			if (this.getActivity() instanceof MainMenuActivity) {
				this.backButton.setVisibility(View.GONE);
			} else {
				this.backButton.setVisibility(View.VISIBLE);
			}
			this.closeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 尝试后退WebView历史；若成功返回true，否则返回false
	 */
	public boolean goBackIfPossible() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return false;
	}

	// 当前页面对应的广告素材
	AdvMat adMaterial;
	/**
	 * Set once the first full-progress load has reported the ad impression, so later loads in this
	 * fragment do not report it again.
	 */
	private boolean adShowTracked;

	/**
	 * Runs after onCreateView has set rootView and webView. The title bar and progress bar are set
	 * up before any load, because the web clients use them.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = this.getActivity();

		setupTitleBar("loading...");
		setupProgressBar();

		if (this.activity instanceof MainMenuActivity) {
			scanQrAndLoad();
		} else {
			Bundle args = this.getArguments();
			String url = "http://m.shop.example/col.jsp?id=123&_sc=1&_preview=true&checkWxLogin=true&openId=OPEN_ID_PLACEHOLDER&secondAuth=true";
			String token = null;
			// When arguments exist, the url key replaces the fallback address, even with null if
			// that key is absent.
			if (args != null) {
				url = args.getString("url");
				token = args.getString("token", null);
				adMaterial = args.getParcelable("AdvMat");
			}

			// With no token the page can be shared and loads without extra headers. With a token
			// the share button is hidden and the token headers are attached.
			if (token == null) {
				shareButton.setVisibility(View.VISIBLE);
				loadUrl(url);
			} else {
				shareButton.setVisibility(View.GONE);
				loadUrlWithToken(url, token);
			}
		}

		setupLongClickListener();

		this.backButton.setVisibility(this.getActivity() instanceof MainMenuActivity ? View.GONE : View.VISIBLE);
	}

	/**
	 * Both success and cancel complete and clear any pending callback, so the web view can open
	 * another chooser. Success with request code 0 passes the picked Uri, wrapped in a one-element
	 * array for the newer API; a missing data intent yields null. Any other result code leaves the
	 * callbacks pending.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Uri result = (data == null) ? null : data.getData();
			if (requestCode == 0) {
				if (this.uploadCallback != null) {
					this.uploadCallback.onReceiveValue(result);
					this.uploadCallback = null;
				}
				if (this.uploadCallbackArray != null) {
					// Uri 转集合
					Uri[] resultArray = {result};
					this.uploadCallbackArray.onReceiveValue(resultArray);
					this.uploadCallbackArray = null;
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (this.uploadCallback != null) {
				this.uploadCallback.onReceiveValue(null);
				this.uploadCallback = null;
			}
			if (this.uploadCallbackArray != null) {
				this.uploadCallbackArray.onReceiveValue(null);
				this.uploadCallbackArray = null;
			}
		}
	}

	/**
	 * Only inflates the layout and finds the web view. The rest of the setup waits for
	 * onActivityCreated, when the host activity is available.
	 */
	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.activity_web, container, false);
		this.webView = this.rootView.findViewById(R.id.webView_activity);
		return this.rootView;
	}

	/**
	 * Destroys the web view before the fragment itself is destroyed, releasing its page state and
	 * engine resources.
	 */
	@Override
	public void onDestroy() {
		this.webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
