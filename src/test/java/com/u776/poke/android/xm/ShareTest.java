/*
 * Checks SCShare's WeChat and QQ shares through the intents they start. install makes a target app
 * visible to the package manager, and screenshot writes a real PNG to share. nextStarted runs
 * pending work before taking the next started activity, whose extras are then compared. Each share
 * is first tried without init or without the app, where the expected toast takes the place of an
 * intent.
 */
package com.u776.poke.android.xm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.jaltalin.share.SCShare;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	@Before
	public void unreadableImagesDecodeToNull() {
		// By default Robolectric decodes any path into a bitmap, even a missing file. With this
		// turned off, a missing image decodes to null as it would on a device, and the
		// missing-file share depends on that.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	/**
	 * Registers a minimal PackageInfo with the shadow package manager so the share code sees the
	 * app as installed.
	 */
	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 1380;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Encodes a 320x200 solid blue bitmap as a PNG in the cache dir, so the returned path points
	 * at a file that really decodes.
	 */
	String screenshot() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	Intent nextStarted() {
		// Pending looper work runs first, so an activity started from a posted task is already
		// recorded.
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void wechatPictureShare() throws Exception {
		start();
		SCShare.initShare(1, "wx-app");
		String image = screenshot();
		SCShare.doShare(1, image, "", "", "", "", 1);
		// Before com.tencent.mm is installed, the share stops at the not-installed toast.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		install("com.tencent.mm");
		SCShare.doShare(1, image + ".missing", "", "", "", "", 1);
		// With WeChat present, a path that does not exist fails to decode and gives the
		// screenshot-failed toast.
		assertEquals("图片未截取成功", ShadowToast.getTextOfLatestToast());

		SCShare.doShare(1, image, "", "", "", "", 1);
		Intent wechat = nextStarted();
		assertEquals("com.tencent.mm", wechat.getPackage());
		assertEquals("wx-app", wechat.getStringExtra("appId"));
		assertEquals(image, wechat.getStringExtra("imagePath"));
		// doShare's last argument arrives one lower: 1 here gives scene 0, and 3 in the URL share
		// gives 2.
		assertEquals(0, wechat.getIntExtra("scene", -1));
		int thumb = wechat.getByteArrayExtra("thumbData").length;
		// The thumbnail must be present and at most 32 * 1024 = 32768 bytes.
		assertTrue(thumb > 0 && thumb <= 32 * 1024);
	}

	@Test
	public void wechatUrlAndTextShares() {
		start();
		SCShare.initShare(1, "wx-app");
		install("com.tencent.mm");
		SCShare.doShare(2, "", "http://example.com/game", "Title", "Come and play", "", 3);
		Intent wechat = nextStarted();
		assertEquals("http://example.com/game", wechat.getStringExtra("webpageUrl"));
		assertEquals("Title", wechat.getStringExtra("title"));
		assertEquals("Come and play", wechat.getStringExtra("description"));
		assertEquals(2, wechat.getIntExtra("scene", -1));
		assertTrue(wechat.getByteArrayExtra("thumbData").length > 0);

		SCShare.doShareToWX_Text("hello", 1);
		wechat = nextStarted();
		assertEquals("hello", wechat.getStringExtra("text"));
		// doShareToWX_Text passes its scene through unchanged, so 1 stays 1, unlike doShare.
		assertEquals(1, wechat.getIntExtra("scene", -1));
	}

	@Test
	public void qqShares() throws Exception {
		start();
		String image = screenshot();
		SCShare.doShare(3, image, "", "", "", "Poke", 0);
		// Without initShare(2, ...) a QQ share only shows the init-failed toast.
		assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());

		SCShare.initShare(2, "qq-app");
		SCShare.doShare(4, image, "http://example.com/game", "Title", "Come and play", "Poke", 0);
		// Pending work is run before reading the toast the test expects when QQ is missing.
		idle();
		assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());

		install("com.tencent.mobileqq");
		SCShare.doShare(3, image, "", "", "", "Poke", 0);
		Bundle qq = nextStarted().getExtras();
		assertEquals("qq-app", qq.getString("appId"));
		assertEquals(image, qq.getString("imageLocalUrl"));
		// Share type 3 is the image-only share and is sent with req_type 5.
		assertEquals(5, qq.getInt("req_type"));

		SCShare.doShare(4, image, "http://example.com/game", "Title", "Come and play", "Poke", 0);
		qq = nextStarted().getExtras();
		assertEquals("http://example.com/game", qq.getString("targetUrl"));
		assertEquals("Title", qq.getString("title"));
		assertEquals("Come and play", qq.getString("summary"));
		// Type 4 sends a link and puts a single image path under imageUrl as a plain string.
		assertEquals(image, qq.getString("imageUrl"));

		SCShare.doShare(5, image, "http://example.com/game", "Title", "Come and play", "Poke", 0);
		qq = nextStarted().getExtras();
		// Type 5 uses the same imageUrl key but stores a string list instead.
		assertEquals(Arrays.asList(image), qq.getStringArrayList("imageUrl"));
		assertEquals("http://example.com/game", qq.getString("targetUrl"));
	}

	@Test
	public void saveToSDCardWritesTheBytes() throws Exception {
		start();
		String path = SCShare.saveToSDCard(new byte[] {1, 2, 3}, "shot.jpg");
		// The returned path ends in a com.jaltalin.pokemon folder with the given file name, and
		// the bytes are written unchanged.
		assertTrue(path.endsWith("/com.jaltalin.pokemon/shot.jpg"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(path).toPath()));
	}
}
