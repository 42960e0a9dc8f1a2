/*
 * Wraps the WeChat open SDK so the app can share content and launch a mini program through one
 * process-wide instance. The lazily created singleton registers the app with the SDK, using
 * YaoShiBao.getInstance() as context. Each share method puts a media object into a WXMediaMessage
 * with a title, a description and a thumbnail, tags it with a type-plus-timestamp transaction,
 * maps the ShareType to a scene with toScene and sends it through wxApi. Every share call replaces
 * the stored listener. shareImage reports the send result to its listener through notifyListener,
 * while the other share methods return the sendReq result instead.
 */
package com.talnoria.elevatorguard.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.imageutils.BitmapCompressor;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHelper {
	private IWXAPI wxApi;

	// handler category. used while sending req to wechat.
	private final String textType = "text";
	private final String imageType = "image";
	private final String webpageType = "webpage";
	private final String musicType = "music";
	private final String videoType = "video";
	private final String fileType = "file";

	/**
	 * Edge length in pixels of the square thumbnail that shareImage builds.
	 */
	private final int thumbSize = 150;

	/**
	 * Receives whether the SDK accepted a share request.
	 */
	public interface ShareListener {
		void onResult(boolean success);
	}

	/**
	 * Holder idiom: instance is created on the first getInstance call, and class initialization
	 * makes sure this happens only once.
	 */
	public static class InstanceHolder {
		private static WxShareHelper instance = new WxShareHelper();
	}

	public static WxShareHelper getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Private, so instances come only from the holder; registration here means the helper can send
	 * as soon as it exists.
	 */
	private WxShareHelper() {
		registerApp(YaoShiBao.getInstance());
	}

	/**
	 * Holds the latest listener passed to any share method; each call overwrites it.
	 */
	private ShareListener listener;

	public IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * mandatory. registers to WeChat
	 * 
	 * @param context
	 */
	public void registerApp(Context context) {
		String appID = "YOUR_WECHAT_APP_ID";
		// The API is created without an app id, and the id is passed to registerApp instead. Every
		// later send goes through this wxApi.
		wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp(appID);
	}

	/**
	 * pathAndParams is the page path inside the mini program, including any query string.
	 */
	public void launchMiniProgram(String pathAndParams) {
		String username = "YOUR_MINI_PROGRAM_ID";
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = username; // 填小程序原始id
		req.path = pathAndParams;
		req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
		wxApi.sendReq(req);
	}

	/**
	 * Used by every share method. It decodes the icon_108 resource on each call and stores the
	 * bytes produced by BitmapCompressor as the thumbnail.
	 */
	private WXMediaMessage buildMessageWithThumb(WXMediaMessage.IMediaObject mediaObject,
												 String title, String description) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = mediaObject;
		msg.title = title;
		msg.description = description;
		byte[] thumb = new BitmapCompressor().compress(BitmapFactory.decodeResource(
				YaoShiBao.getInstance().getResources(), R.mipmap.icon_108));
		msg.thumbData = thumb;

		return msg;
	}

	private WXMediaMessage buildMessage(WXMediaMessage.IMediaObject mediaObject,
			String title, String description) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = mediaObject;
		msg.title = title;
		msg.description = description;

		return msg;
	}

	/**
	 * scene comes from toScene, and transaction lets a response be matched to this request.
	 */
	private SendMessageToWX.Req buildRequest(WXMediaMessage msg, String transaction, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = transaction;
		req.scene = scene;

		return req;
	}

	/**
	 * Puts the type in front of the current time in milliseconds: if the time were 123, "image"
	 * would give "image123", while a null or empty type gives "123".
	 */
	private String buildTransaction(String type) {
		return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

    /**
     * Reads only the bounds first, then decodes with a sample size equal to the shorter side
     * divided by maxLength. A 1200x800 image with maxLength 150 gives 800/150 = 5; a shorter side
     * below maxLength gives 0, which BitmapFactory treats as 1.
     */
    private Bitmap decodeThumbnail(@NonNull byte[] imageData, int maxLength) {
        BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
        opts.inJustDecodeBounds = false;
        Logger.warn("_share_", "outWidth=" + opts.outWidth + ", outHeight=" + opts.outHeight);
        opts.inSampleSize = Math.min(opts.outWidth, opts.outHeight) / maxLength;
        return android.graphics.BitmapFactory.decodeByteArray(imageData, 0, imageData.length, opts);
    }

	/**
	 * Shares the file at filepath with the icon thumbnail and returns whether sendReq accepted the
	 * request; the listener is stored but not called here.
	 */
	public boolean shareFile(@NonNull String filepath, @NonNull String title,
							 @NonNull String description, @NonNull ShareType shareType,
							 @Nullable ShareListener listener) {
		this.listener = listener;

		WXFileObject fileObject = new WXFileObject(filepath);
		WXMediaMessage message = buildMessageWithThumb(fileObject, title, description);

		String transaction = buildTransaction(fileType);
		SendMessageToWX.Req req = buildRequest(message, transaction, toScene(shareType));

		return wxApi.sendReq(req);
	}

	public void shareImage(@NonNull Bitmap imageData, @NonNull String title,
						   @NonNull String description, @NonNull ShareType shareType,
						   @Nullable ShareListener listener) {
		this.listener = listener;

		Bitmap srcBmp = imageData;
		WXImageObject imageObject = new WXImageObject(srcBmp);

		WXMediaMessage msg = buildMessageWithThumb(imageObject, title, description);

		// Scaling has to happen before recycle because it reads srcBmp; after this call the
		// caller's bitmap is recycled and must not be used again.
		Bitmap tmpBmp = Bitmap.createScaledBitmap(srcBmp, thumbSize, thumbSize, true);
		srcBmp.recycle();
		// This 150x150 PNG replaces the icon thumbnail that buildMessageWithThumb set.
		byte[] thumb = UiUtils.bitmapToPngBytes(tmpBmp, true);
		msg.thumbData = thumb;

		String transaction = buildTransaction(imageType);
		SendMessageToWX.Req req = buildRequest(msg, transaction, toScene(shareType));

		// Unlike the other share methods, this one delivers its outcome to the listener through
		// this callback instead of returning it.
		wxApi.sendReq(req, (success) -> {
			notifyListener(listener, success);
		});
	}

	public boolean shareMusic(@NonNull String musicUrl, @NonNull String title,
							  @NonNull String description, @NonNull ShareType shareType,
							  @Nullable ShareListener listener) {
		this.listener = listener;

		WXMusicObject musicObject = new WXMusicObject();
		musicObject.musicUrl = musicUrl;
		WXMediaMessage message = buildMessageWithThumb(musicObject, title, description);
		String transaction = buildTransaction(musicType);
		SendMessageToWX.Req req = buildRequest(message, transaction, toScene(shareType));

		return wxApi.sendReq(req);
	}

	public boolean shareVideo(@NonNull String videoUrl, @NonNull String title,
							  @NonNull String description, @NonNull ShareType shareType,
							  @Nullable ShareListener listener) {
		this.listener = listener;

		WXVideoObject videoObject = new WXVideoObject();
		videoObject.videoUrl = videoUrl;

		WXMediaMessage message = buildMessageWithThumb(videoObject, title, description);
		String transaction = buildTransaction(videoType);
		SendMessageToWX.Req req = buildRequest(message, transaction, toScene(shareType));

		return wxApi.sendReq(req);
	}

	public boolean shareWebpage(@NonNull String url, @NonNull String title,
								@NonNull String description, @NonNull ShareType shareType,
								@Nullable ShareListener listener) {
		this.listener = listener;

		WXWebpageObject webpageObject = new WXWebpageObject(url);
		WXMediaMessage message = buildMessageWithThumb(webpageObject, title, description);
		String transaction = buildTransaction(webpageType);
		SendMessageToWX.Req req = buildRequest(message, transaction, toScene(shareType));
		return wxApi.sendReq(req);
	}

	/**
	 * A null shareType matches no branch and throws NullPointerException while the exception
	 * message is built, because name() is called on it.
	 */
	private int toScene(ShareType shareType) {
		if (shareType == ShareType.FRIENDS) {
			return SendMessageToWX.Req.WXSceneSession;
		} else if (shareType == ShareType.FRIENDSCIRCLE) {
			return SendMessageToWX.Req.WXSceneTimeline;
		} else if (shareType == ShareType.FAVOURITE) {
			return SendMessageToWX.Req.WXSceneFavorite;
		} else {
			throw new IllegalArgumentException("非法参数: 不识别的ShareType -> " + shareType.name());
		}
	}
	
	/**
	 * Checks for null because every share method accepts a null listener.
	 */
	private static void notifyListener(ShareListener listener, boolean success) {
		if (listener != null)
			listener.onResult(success);
	}
}
