/*
 * Wraps the WeChat and QQ/Qzone SDKs behind static calls so the host can share images, links and
 * text. The host calls initActivity first and then initShare once per platform, because the share
 * paths read the static activity and API handles, and each init is skipped while the activity is
 * unset or its handle already exists. doShare maps an SCShareType code to one share method. WeChat
 * shares build a SendMessageToWX request with PNG thumbnail bytes and send it at once, while QQ
 * and Qzone shares fill a Bundle and post the SDK call to the main handler. Failures are shown as
 * short toasts through ShowText and logged.
 */
package com.jaltalin.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SCShare {

	//初始化类型
	public class InitType{
		/**
		 * Codes accepted by initShare; any other value falls to the default case and initializes
		 * nothing.
		 */
		public final static int WEIXIN		= 1;
		public final static int QQ	    	= 2;
	}
	
	//分享类型-
	public class SCShareType{
		/**
		 * Codes passed to doShare as shareType; an unknown code only logs.
		 */
		public final static int WX_PIC		= 1;//微信图片
		public final static int WX_URL		= 2;//微信URL
		public final static int QQ_PIC		= 3;//QQ图片
		public final static int QQ_URL	    = 4;//QQURL
		public final static int QZONE_URL	= 5;//空间URL
	}
	
	//微信分享类型
	public class SCWXShareType{
		/**
		 * Values for doShare's wxShareType; the WeChat picture and link methods map 1 and 3 to
		 * session and favorite, and any other value, including 2, to the timeline scene.
		 */
		public final static int WXSceneSession		= 1;//好友聊天
		public final static int WXSceneTimeline	    = 2;//朋友圈
		public final static int WXSceneFavorite	    = 3;//微信收藏
	}
	

	/**
	 * Read only by doShareToWX_URL.
	 */
	private static final String ThumbIcon = "app_icons";
	/**
	 * Null until initActivity runs; while null, both init methods only log, ShowText drops its tip
	 * and the posted QQ runnables skip the share.
	 */
	private static Activity mGameActivity = null;
	private static IWXAPI mWeiXinApi = null;	//微信Api全局变量
	private static Tencent mTencent = null;		//qq
	
	
	/**
	 * Releases the QQ SDK resources but leaves mTencent set, so a later initTencent takes its
	 * "return" branch and creates no new instance.
	 */
	public static void onDestroy(){
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}
	
	//设置activity
	public static void initActivity(Activity active){
		// Must run before initShare, since both init methods need this activity to create their
		// SDK handles.
		mGameActivity = active;
		Log.i("scfenxiang", "initActivity");
	}
	
	//初始化分享SDK
	public static void initShare(int initType, String appid){
		Log.i("scfenxiang", "initType:" + initType + ", appid:" + appid);
		switch(initType){
			case InitType.WEIXIN:
				initWeiXin(appid);
				break;
			case InitType.QQ:
				initTencent(appid);
				break;
			default:
				break;
		}
	}
	
	//初始化微信
	static public void initWeiXin(String appid){
		// Creates the WeChat handle at most once; a repeat call, or one made before initActivity,
		// only logs.
		if(mGameActivity != null && mWeiXinApi == null){
	    	Log.i("scfenxiang", "initWeiXin," + appid);
	    	mWeiXinApi = WXAPIFactory.createWXAPI(mGameActivity, appid);
	    	if(mWeiXinApi == null){
	    		Log.i("scfenxiang", "initWeiXin,初始化失败");
	    	}
		}else{
			Log.i("scfenxiang", "initWeiXin return");
		}
	}
	
	//初始化QQ
	static public void initTencent(String appid){
		// Same once-only rule as initWeiXin, for the QQ handle.
		if(mGameActivity != null && mTencent == null){
	    	Log.i("scfenxiang", "initTencent," + appid);
	    	mTencent =  Tencent.createInstance(appid, mGameActivity);
	    	if(mTencent == null){
	    		Log.i("scfenxiang", "initTencent,初始化失败");
	    	}
		}else{
			Log.i("scfenxiang", "initTencent return");
		}
	}
	
	//获得微信api
	public static IWXAPI getWeiXinApi(){
		// Returns null until initWeiXin has created the handle.
		return mWeiXinApi;
	}
	
	//获得TencentApi
	public static Tencent getTencentApi(){
		return mTencent;
	}
	
	/**
	 * 分享调用
	 * @param shareType 分享类型
	 * @param imgUrl 图片路径
	 * @param url 链接
	 * @param title 标题
	 * @param Content 内容
	 * @param appName app名称
	 * @param wxShareType 微信分享类型
	 */
	public static void doShare(int shareType, String imgUrl, String url, String title, String Content, String appName, int wxShareType){
		Log.i("scfenxiang", "scshare doShare, " + shareType);
		// Example: shareType 4 passes url, title, Content, appName and imgUrl to the QQ link path;
		// wxShareType is read only by the two WeChat cases.
		switch(shareType){
		case SCShareType.WX_PIC:
			doShareToWX_Picture(imgUrl,wxShareType);
			break;
		case SCShareType.WX_URL:
			doShareToWX_URL(url, title, Content ,wxShareType);
			break;
		case SCShareType.QQ_PIC:
			doShareToQQ_Picture(imgUrl, appName);
			break;
		case SCShareType.QQ_URL:
			doShareToQQ_URL(url, title, Content, appName, imgUrl);
			break;
		case SCShareType.QZONE_URL:
			doShareToQzone_URL_PIC(url, title, Content, imgUrl);
		default:
			break;
		}
	}
	

	/**
	 * QQ分享监听
	 */
	public static IUiListener qqShareListener = new IUiListener() {
		public void onCancel() {
			Log.i("scfenxiang", "IUiListener:onCancel");
		}
		
		public void onComplete(Object response) {
			Log.i("scfenxiang", "IUiListener:onComplete");
		}
		
		public void onError(UiError e) {
			ShowText(e.errorMessage);
			Log.i("scfenxiang", "IUiListener:onError");
		}
	};
	
	/**
	 * 分享到QQ空间监听
	 */
	static IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			
		}
		
		@Override
		public void onError(UiError e) {
			ShowText(e.errorMessage);
			Log.i("scfenxiang", "qZoneShareListener," + e.errorMessage);
		}
		
		@Override
		public void onComplete(Object response) {
			Log.i("scfenxiang", "qZoneShareListener onComplete");
		}
	};
	
	
	/**
	 * 分享QQ
	 * @param params
	 */
	private static void doShareToQQ(final Bundle params) {
		// The share is deferred to the main thread, and the activity check runs when the runnable
		// runs; mTencent is not checked here, so callers must ensure it is set before posting.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mGameActivity != null) {
					mTencent.shareToQQ(mGameActivity, params, qqShareListener);// 调用QQ分享的接口
					Log.i("scfenxiang", "doShareToQQ");
				}
			}
		});

	}
	
	/**
	 * 分享图片到QQ
	 * @param ImageUrl
	 * @param appName
	 */
	public static void doShareToQQ_Picture(String ImageUrl, String appName){
		Log.i("scfenxiang", "doShareToQQ_Picture");
		// Both handles are checked before any work so the posted runnable can call mTencent.
		if(mTencent == null || mGameActivity == null){
			ShowText("初始化失败!");
			return;
		}
		
		// The decode only proves the file exists and is a readable image; the bitmap is not used
		// further, and the SDK receives the path.
		Bitmap thumb = BitmapFactory.decodeFile(ImageUrl);
		if(thumb == null){
			ShowText("图片未截取成功");
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("imageLocalUrl", ImageUrl);
		bundle.putString("appName", appName);
		// req_type 5 is the value the link method pairs with the imageLocalUrl key.
		bundle.putInt("req_type", 5);
		bundle.putInt("cflag", 0);
		doShareToQQ(bundle);
	}
	
	public static void doShareToQQ_URL(String Url, String title, String Content, String appName, String ImageUrl){
		Log.i("scfenxiang", "doShareToQQ_URL");
		if(mTencent == null || mGameActivity == null){
			ShowText("初始化失败!");
			return;
		}
		
		// shareType is fixed at 1, so the title, targetUrl and summary branch always runs, the
		// image goes under imageUrl, and the audio_url branch never runs.
		int shareType = 1;
		Bundle bundle = new Bundle();
		if(shareType != 5){
			bundle.putString("title", title);
			bundle.putString("targetUrl", Url);
			bundle.putString("summary", Content);
		}
		
		if(shareType == 5){
			bundle.putString(shareType == 5? "imageLocalUrl" : "imageUrl", ImageUrl);
		}else{
			bundle.putString(shareType == 5? "imageLocalUrl" : "imageUrl", ImageUrl);

		}
		bundle.putString("appName", appName);
		bundle.putInt("req_type", shareType);
		bundle.putInt("cflag", 0);

		if (shareType == 2) {
			bundle.putString("audio_url", "");//音乐连接
		}

		doShareToQQ(bundle);
	}
	
	/**
	 * 分享空间
	 * @param params
	 */
	private static void doShareToQzone(final Bundle  params){
		ThreadManager.getMainHandler().post(new Runnable() {
			   @Override
			   public void run() { 
			      if (mGameActivity != null ) {
					   mTencent.shareToQzone(mGameActivity, params, qZoneShareListener);//调用QQ空间分享接口
					   Log.i("scfenxiang", "doShareToQzone");
			      }
			   }
		});
	}

	/**
	 * 调用QQ空间
	 * @param Url
	 * @param title
	 * @param Content
	 * @param ImageUrl
	 */
	public static void doShareToQzone_URL_PIC(String Url, String title, String Content, String ImageUrl){
		Log.i("scfenxiang", "调用Qzone分享");
		// req_type 1, with the image passed as a one-element list under imageUrl; ImageUrl is
		// added even when it is null.
		int shareType = 1;
		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", shareType);
		bundle.putString("title", title);
		bundle.putString("summary", Content);
		bundle.putString("targetUrl",  Url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(ImageUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(bundle);
	}
	
	/**
	 * 分享到微信图片
	 * @param ImageUrl
	 * @param shareType
	 */
	public static void doShareToWX_Picture(String ImageUrl, int shareType){
		//创建微信分享，如果需要定制见微信官方SDK
		if(mWeiXinApi == null || mGameActivity == null){
			ShowText("初始化失败!");
			Log.i("scfenxiang", "初始化失败!");
			return;
		}
		
		// Logs the installed WeChat API level before the installation check.
		Log.i("scfenxiang", "getWXAppSupportAPI:" + mWeiXinApi.getWXAppSupportAPI());
    	if(!mWeiXinApi.isWXAppInstalled()){
    		ShowText("未安装微信");
    		Log.i("scfenxiang", "未安装微信");
    		return;
    	}
    	
		// Same validation decode as the QQ picture path; the image is sent by path, and the file
		// is decoded again below for the thumbnail.
		Bitmap thumb = BitmapFactory.decodeFile(ImageUrl);
		if(thumb == null){
			ShowText("图片未截取成功");
			Log.i("scfenxiang", "图片未截取成功");
			return;
		}
		
		//调用SDK
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(ImageUrl);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		Bitmap bmp = BitmapFactory.decodeFile(ImageUrl);
		// The thumbnail goes through compressThumbnail, which returns a bitmap whose PNG encoding
		// stayed under its 32 KB bound or else a 150x150 scaled copy.
		Bitmap thumbBmp = compressThumbnail(bmp);

		Log.i("scfenxiang", "微信图片thumbBmp：" + thumbBmp.getWidth() + "*" + thumbBmp.getHeight());
		msg.thumbData = Bitmap2Bytes(thumbBmp); // 设置缩略图
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		switch(shareType){
		case SCWXShareType.WXSceneSession:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			Log.i("scfenxiang", "微信分享WXSceneSession");
			break;
		case SCWXShareType.WXSceneFavorite:
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
			Log.i("scfenxiang", "微信分享WXSceneFavorite");
			break;
		// Any code other than 1 and 3 lands here, so 2 and unknown values both post to the
		// timeline.
		default:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			Log.i("scfenxiang", "微信分享WXSceneTimeline");
			break;
		}
		
		Log.i("scfenxiang", "微信分享API");
		// Only the returned flag is logged; no result reaches the caller.
		boolean isSucc = mWeiXinApi.sendReq(req);
		if(isSucc){
			Log.i("scfenxiang", "调用微信分享成功");
		}else{
			Log.i("scfenxiang", "调用微信分享失败");
		}
	}
	
	/**
	 * 调用微信url
	 * @param Url
	 * @param title
	 * @param content
	 * @param shareType
	 */
	public static void doShareToWX_URL(String Url, String title, String content, int shareType){
		Log.i("scfenxiang", "调用微信分享url");
		//创建微信分享，如果需要定制见微信官方SDK
		if(mWeiXinApi == null || mGameActivity == null){
			ShowText("初始化失败!");
			return;
		}
		
    	if(!mWeiXinApi.isWXAppInstalled()){
    		ShowText("未安装微信");
    		return;
    	}
    	
    	WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Url;

        // The webpage object is passed to the message constructor, while the picture path assigns
        // mediaObject directly.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        
        // The thumbnail is the drawable named by ThumbIcon, looked up by name at run time.
        Bitmap thumb = BitmapFactory.decodeResource(mGameActivity.getResources(), mGameActivity.getResources().getIdentifier(ThumbIcon, "drawable", mGameActivity.getPackageName())); // 设置缩略图
        compressThumbnail(thumb) ;
        msg.thumbData = Bitmap2Bytes(thumb); // 设置缩略图
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        
        switch(shareType){
		case SCWXShareType.WXSceneSession:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case SCWXShareType.WXSceneFavorite:
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
			break;
		default:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		}
        
        boolean isSucc = mWeiXinApi.sendReq(req);
        if(isSucc){
			Log.i("scfenxiang", "调用微信分享成功");
        }else{
			Log.i("scfenxiang", "调用微信分享失败");
        }
	}
	
	/**
	 * 分享微信文本
	 * @param text
	 * @param shareType
	 */
	public static void doShareToWX_Text(String text, int shareType ){
		//创建微信分享，如果需要定制见微信官方SDK
    	WXTextObject textObj = new WXTextObject();
    	// Always posts to the timeline and never reads shareType; mWeiXinApi must already be set,
    	// because this method checks neither the handle nor whether WeChat is installed.
    	textObj.text = text;
    	
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text also fills the message description.
        msg.description = text;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        
        boolean isSucc = mWeiXinApi.sendReq(req);
        if(isSucc){
			Log.i("scfenxiang", "调用微信分享成功");
        }else{
			Log.i("scfenxiang", "调用微信分享失败");
        }
	}
	
	/**
	 * Posts the toast to the UI thread so any thread may call this; with no activity set, the tip
	 * is dropped without a log.
	 */
	public static void ShowText(final String tips){
		if(mGameActivity != null){
			mGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mGameActivity, tips, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Encodes the bitmap as PNG into memory and returns the bytes; the bitmap must be non-null.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 20, baos);
		byte[] buffer = baos.toByteArray();
		return buffer;
	}


	/**
	 * Creates the folder when it is absent and overwrites any existing file of the same name; the
	 * stream is closed in finally even when the write throws, and the IOException then reaches the
	 * caller.
	 */
	public static String saveToSDCard(byte[] data, String name) throws IOException {
		File fileFolder = new File(Environment.getExternalStorageDirectory() + "/com.jaltalin.pokemon/");
		if (!fileFolder.exists()) { // 如果目录不存在就创建一个目录
			fileFolder.mkdir();
		}

		File jpgFile = new File(fileFolder, name);
		FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流
		try {
			outputStream.write(data); // 写入sd卡中
		} finally {
			outputStream.close(); // 关闭输出流
		}
		// 返回生产的图片路径
		String path = Environment
				.getExternalStorageDirectory().getPath()
				+ "/com.jaltalin.pokemon/"
				+ name;
		return path;
	}

	/**
	 * Encodes the image in memory, reads only its bounds, then decodes it again with an integer
	 * sample size that brings the long side near 100 px, and passes the result to compressImage.
	 */
	private static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Above 1024 KB of JPEG at quality 100, the bytes are replaced by a PNG encoding requested
		// at quality 50.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.PNG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first decode fills only outWidth and outHeight, and the returned bitmap is null in
		// this mode.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 100f;
		float ww = 100f;
		int be = 1;
		// Example: 1920x1080 gives be = (int)(1920 / 100) = 19; a square image matches neither
		// branch and keeps be = 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		// A fresh stream is needed because the bounds decode already consumed isBm.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return compressImage(bitmap);

	}

	/**
	 * Returns the decode of the last encoding written to baos; the input must be non-null.
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Same loop as compressThumbnail with a 100 KB limit. The clamp to 1 and the break guarantee
		// the loop ends.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.PNG, options, baos);
			if (options == 1) {
				break;
			}
			options -= 10;
			if (options <= 0) {
				options = 1;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;

	}


	/**
	 * Re-encodes the image as PNG, with the requested quality stepping down until the output is at
	 * most 32 KB by integer KB count, then decodes the last bytes.
	 */
	private static Bitmap compressThumbnail(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Integer division lets up to 1023 extra bytes pass: 33,000 bytes gives 32, which ends the
		// loop.
		while (baos.toByteArray().length / 1024 > 32) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.PNG, options, baos);

			// Quality trace: the first pass repeats 100, then 90 down to 10, then 0 is clamped to
			// 1, and the pass at 1 breaks.
			if (options == 1) {
				break;
			}
			options -= 10;
			if (options <= 0) {
				options = 1;
			}
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

		Log.i("scfenxiang", "图片大小:" + baos.toByteArray().length);
		// A strict byte check against 32,768, tighter than the loop's KB test, so the 33,000-byte
		// case above is still scaled.
		boolean isUnderLimit = baos.toByteArray().length < 32 * 1024;

		// 仍超过32K时缩放为150*150
		if (!isUnderLimit)
		{
			// Scales the input image, not the decoded one, to a fixed 150x150, ignoring aspect
			// ratio.
			bitmap = Bitmap.createScaledBitmap(image, 150, 150, true);
			Log.i("scfenxiang", "默认压缩");
		}

		return  bitmap;
	}
}
