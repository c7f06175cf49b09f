/*
 * Implements the plugin payment interface for WeChat by keeping the current order in public static
 * fields and starting a stored pay-entry intent. configDeveloperInfo stores the app id.
 * payForProduct overwrites all seven order fields from the given table, raises bNeedSendReq and
 * starts the intent. A constructor call has to come first, because it sets the activity used for
 * startActivity and creates the intent once through AndroidApi.mainActivity. Since the state is
 * static, a later instance replaces the activity and instance that earlier ones set.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolix.common.AndroidApi;

import java.util.Hashtable;

public class IAPWeChat implements InterfaceIAP {

	private static final String LOG_TAG = "IAPWeChat";
	private static Activity mContext = null;
	private static boolean bDebug = true;
	public static boolean bAppInstalled = true;
	public static IAPWeChat s_iapWeChat = null;
	public static boolean bNeedSendReq = false;

	//WEIXIN的APPID
	public static String strWeChatAppId = "";

	// 微信支付订单
	public static String strAppId = "";
	public static String strPartnerId = "";
	public static String strPrepayId = "";
	public static String strNonceStr = "";
	public static String strTimeStamp = "";
	public static String strPackage = "";
	public static String strSign = "";

	/**
	 * Every construction replaces mContext and s_iapWeChat. The WeChat pay entry intent is created
	 * only once and then reused.
	 */
	public IAPWeChat(Context context) {
		// The cast requires context to be an Activity, or a ClassCastException is thrown.
		mContext = (Activity)context;
		s_iapWeChat = this;

		// The intent is made through AndroidApi.mainActivity, so that field must be set before the
		// first construction.
		if(AndroidApi.intentWXPayEntryActivity == null)
		{
			AndroidApi.intentWXPayEntryActivity = AndroidApi.mainActivity.createWXPayEntryActivity(mContext);
		}
	}

	/**
	 * Logs with the exception attached and also prints its stack trace to standard error.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * The output depends on bDebug, which starts true.
	 */
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("IAPWeChat configDeveloperInfo:" + cpInfo.toString());
		// A missing weixinAppId key gives null from Hashtable.get rather than an exception, so
		// strWeChatAppId quietly becomes null.
		try {
			/*** weixin info **/
			strWeChatAppId = cpInfo.get("weixinAppId");
		} catch (Exception e) {
			LogE("Developer info is wrong!", e);
		}
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		LogD("IAPWeChat pay:" + info.toString());
		// Each missing key sets its field to null. All seven fields are written on every call, so
		// no value from an earlier order survives.
		strAppId = info.get("productAppId");
		strPartnerId = info.get("productPartnerId");
		strPrepayId = info.get("productPrepayId");
		strNonceStr = info.get("productNonceStr");
		strTimeStamp = info.get("productTimeStamp");
		strPackage = info.get("productPackage");
		strSign = info.get("productSign");
		bNeedSendReq = true;

		// If no pay entry intent exists, the order is stored but nothing is launched.
		if(AndroidApi.intentWXPayEntryActivity != null)
		{
			// The intent starts from the activity given to the newest constructor.
			mContext.startActivity(AndroidApi.intentWXPayEntryActivity);
		}
	}

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return "v1.0";
	}

	@Override
	public String getPluginVersion() {
		return "v1.0";
	}

	@Override
	public boolean getIsAppInstalled() {
		// Reports the public static bAppInstalled, which starts true and can be changed from
		// outside this class.
		return bAppInstalled;
	}

	@Override
	public String getAppInstallUrl() {
		return null;
	}
}
