/*
 * Passes WeChat share requests to a separate entry Activity through public static fields. The
 * constructor records the Activity and instance and, if AndroidApi has no entry intent yet,
 * creates one through AndroidApi.mainActivity. configDeveloperInfo stores the app id. doSocialMode
 * parses the mode and, for the two share modes, copies share type, title, text, URL and icon ids
 * from AndroidApi into statics before starting the stored intent.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brirolix.common.AndroidApi;

import java.util.Hashtable;

public class SocialWeChat implements InterfaceSocial{
	
	/**
	 * Values expected in the weixinShareType entry, parsed into iWeChatShareType.
	 */
	public static final int WECHAT_SHARE_TYPE_NONE = -1;
	public static final int WECHAT_SHARE_TYPE_PACKAGE_PHONECELL = 0;
	public static final int WECHAT_SHARE_TYPE_WEBVIEW_PHONECELL = 1;
	public static final int WECHAT_SHARE_TYPE_IM_RECOMMEND = 2;
	public static final int WECHAT_SHARE_TYPE_DONGBEI_TITLE = 3;

	/**
	 * Values expected in weixinMode; only 0 and 1 lead to a share.
	 */
	public static final int SOCIAL_TYPE_NONE = -1;
	public static final int SOCIAL_TYPE_SHARE_WECHAT = 0;
	public static final int SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS = 1;

    private static final String LOG_TAG = "SocialWeChat";
    private static Activity mContext = null;
	/**
	 * Starts true and setDebugMode ignores its argument, so LogD always logs here.
	 */
	private static boolean bDebug = true;
	public static boolean  bAppInstalled = true;
	public static SocialWeChat  s_socialWeChat = null;

	public static int iIconWxPackagePhonecell = 0;
	public static int iIconWxWebviewPhonecell = 0;
	public static int iIconWxIMRecommend= 0;
	public static int iIconWXDongBeiTitle= 0;
	/**
	 * Set true on each doSocialMode call before any parsing; nothing in this class resets it.
	 */
	public static boolean bNeedSendReq = false;
	
	public static int iWeChatType = SOCIAL_TYPE_NONE;
	//WEIXIN的APPID
	public static String strWeChatAppId = "";
	
	public static int iWeChatShareType = WECHAT_SHARE_TYPE_NONE;
	public static String strTitle="";
	public static String strSharedText="";
	public static String strUrl= "";
	
	/**
	 * Each construction replaces mContext and s_socialWeChat, but the entry intent is created only
	 * once. The Context must be an Activity.
	 */
	public SocialWeChat(Context context) {
		mContext = (Activity)context;	
		System.out.println("SocialWeChat=============");
		s_socialWeChat = this;
		
		if(AndroidApi.intentWXEntryActivity == null)
		{
			AndroidApi.intentWXEntryActivity = AndroidApi.mainActivity.createWXEntryActivity(mContext);
		}
	}
	

	protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }
 
	protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("SocialWeChat configDeveloperInfo:" + cpInfo.toString());
		try {
			/*** weixin info **/
			strWeChatAppId = cpInfo.get("weixinAppId");

		} catch (Exception e) {
			LogE("Developer info is wrong!", e);			
		}
		
		
	}

	@Override
	public void doSocialMode(Hashtable<String, String> cpInfo) {
		LogD("SocialWeChat share:" + cpInfo.toString());
		try {
			 bNeedSendReq = true;			
			 // A missing or non-numeric value throws NumberFormatException; the catch logs it,
			 // bNeedSendReq stays true and iWeChatType keeps its previous value.
			 iWeChatType = Integer.parseInt(cpInfo.get("weixinMode"));
			 if(SOCIAL_TYPE_SHARE_WECHAT == iWeChatType ||
			 SOCIAL_TYPE_SHARE_WECHAT_WITH_FRIENDS == iWeChatType)
			{
				// If this parse fails, iWeChatType is already updated while the share fields keep
				// the previous request's values.
				iWeChatShareType = Integer.parseInt(cpInfo.get("weixinShareType"));
				strTitle = cpInfo.get("weixinTitle");
				strSharedText = cpInfo.get("weixinShareText");
				strUrl = cpInfo.get("weixinURL");
				iIconWxPackagePhonecell = AndroidApi.iconWxPackagePhonecell;
				iIconWxWebviewPhonecell = AndroidApi.iconWxWebviewPhonecell;
				iIconWxIMRecommend = AndroidApi.iconWxIMRecommend;
				iIconWXDongBeiTitle = AndroidApi.iconWxDongBeiTitle;
				
				// With no entry intent, the share data is stored but no Activity is started.
				if(AndroidApi.intentWXEntryActivity != null)
				{
					mContext.startActivity(AndroidApi.intentWXEntryActivity);
				}
				
			}
			
			

		} catch (Exception e) {
			LogE("share info is wrong!", e);			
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

}
