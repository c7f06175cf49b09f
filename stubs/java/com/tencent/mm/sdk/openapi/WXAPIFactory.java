/*
 * Stand-in for the WeChat SDK (not served by a registry). WeChat is the installed package
 * com.tencent.mm: a request is an intent to that package carrying the request's type and fields,
 * and WeChat's answer comes back as an intent with EXTRA_COMMAND_TYPE and EXTRA_ERR_CODE.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * In this stub, registerApp ignores both app ids and only reports whether com.tencent.mm is
 * installed, whereas the WeChat SDK registers the app id with WeChat.
 */
public class WXAPIFactory {
	public static final String WX_PACKAGE = "com.tencent.mm";
	public static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";
	public static final String EXTRA_COMMAND_TYPE = "wx.commandType";
	public static final String EXTRA_ERR_CODE = "wx.errCode";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Intent intent = new Intent(ACTION_REQUEST).setPackage(WX_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(EXTRA_COMMAND_TYPE, req.getType())
						.putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req share = (SendMessageToWX.Req) req;
					intent.putExtra("scene", share.scene)
							.putExtra("title", share.message.title)
							.putExtra("description", share.message.description)
							.putExtra("thumbData", share.message.thumbData)
							.putExtra("webpageUrl", share.message.mediaObject.webpageUrl);
				} else if (req instanceof PayReq) {
					PayReq pay = (PayReq) req;
					intent.putExtra("appId", pay.appId)
							.putExtra("partnerId", pay.partnerId)
							.putExtra("prepayId", pay.prepayId)
							.putExtra("nonceStr", pay.nonceStr)
							.putExtra("timeStamp", pay.timeStamp)
							.putExtra("packageValue", pay.packageValue)
							.putExtra("sign", pay.sign);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
				if (intent.hasExtra(EXTRA_ERR_CODE)) {
					BaseResp resp = new BaseResp() {
						@Override
						public int getType() {
							return type;
						}
					};
					resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
					handler.onResp(resp);
				} else {
					handler.onReq(new BaseReq() {
						@Override
						public int getType() {
							return type;
						}
					});
				}
				return true;
			}
		};
	}
}
