// Stand-in for the WeChat share SDK (no WeChat here): asks the package manager for WeChat and
// starts it with the request in the intent's extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                // This stub returns the installed WeChat app's versionCode, or 0 when it is not
                // installed, whereas the WeChat SDK reports the supported open-API level that
                // callers compare with its Build constants.
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                WXMediaMessage msg = req.message;
                if (wechat() == null || msg == null) {
                    return false;
                }
                Bundle extras = new Bundle();
                extras.putString("appId", appId);
                extras.putString("transaction", req.transaction);
                extras.putInt("scene", req.scene);
                extras.putString("title", msg.title);
                extras.putString("description", msg.description);
                extras.putByteArray("thumbData", msg.thumbData);
                if (msg.mediaObject != null) {
                    msg.mediaObject.serialize(extras);
                }
                context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
                return true;
            }
        };
    }
}
