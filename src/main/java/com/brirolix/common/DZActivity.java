/*
 * Runs the Cocos2d-x game activity: native libraries load when the class initializes, and onCreate
 * wires the plugin wrapper, AndroidApi and TalkingDataGA analytics to the static dzActivity
 * instance, then adds a launcher shortcut once per install. startActivity holds back intents that
 * carry a command line, and onNewIntent passes push intents to handleIntent only after launch has
 * finished. The static bIsNewTntent flag links onNewIntent and onPause: it is raised for every new
 * intent and cleared by the next pause that comes before launch finishes.
 */
package com.brirolix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class DZActivity extends Cocos2dxActivity{
	
	/**
	 * onCreate uses this field instead of this, so it must already point at the running activity
	 * before onCreate is called.
	 */
	public static DZActivity dzActivity = null;
	
	/**
	 * Static, so it outlives a single instance; it is set in onNewIntent and cleared only in
	 * onPause's early-return branch.
	 */
	public static Boolean bIsNewTntent = false;
	
	/**
	 * Preference key whose int value records the shortcut; 0 or no entry means the shortcut has
	 * not been added yet.
	 */
	public static String strAppShortCut;
	public static int appNameResId = 0;	//	app名称
	public static int appIconResId = 0;	//	app图标
	public static int iconWxPackagePhonecell = 0;	// 微信礼包单元格图片
	public static int iconWxWebviewPhonecell = 0;	// 微信网页单元格图片
	public static int iconWxIMRecommend = 0;	// IM推荐标题图片
	public static int iconWxDongBeiTitle = 0;	// 东北组标题图片
	
	static {
		// Loaded once when the class initializes, so the native code is ready before any onCreate
		// call.
		System.loadLibrary("locSDK4d");
		System.loadLibrary("NativeCrash");
        System.loadLibrary("game");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class's static reference already holds
		// dzActivity while the base onCreate runs.
		sCocos2dxActivity = dzActivity;
		super.onCreate(savedInstanceState);
        Log.d("DZActivity", "onCreate");

		PluginWrapper.init(dzActivity);
		PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());
        AndroidApi.IniAndroidApi(dzActivity);        

		// The app and channel ids are read from the manifest under the keys TDGA_APP_ID and
		// TDGA_CHANNEL_ID.
		TalkingDataGA.init(dzActivity, 
				AndroidApi.getAndroidManifestValue(dzActivity, "TDGA_APP_ID"),
				AndroidApi.getAndroidManifestValue(dzActivity, "TDGA_CHANNEL_ID"));
        TalkingDataGA.sPlatformType = 1;
        
        // 渠道图标设置 
        AndroidApi.iconWxPackagePhonecell = iconWxPackagePhonecell;
        AndroidApi.iconWxWebviewPhonecell = iconWxWebviewPhonecell;
        AndroidApi.iconWxIMRecommend = iconWxIMRecommend;
        AndroidApi.iconWxDongBeiTitle = iconWxDongBeiTitle;

        // 添加快捷方式
        try{
            SharedPreferences spGame = PreferenceManager.getDefaultSharedPreferences(dzActivity);
            // getInt returns 0 when the key is missing. On first launch 0 gives bFirst true, 1 is
            // saved and the shortcut is added. On later launches 1 skips the block. The flag is
            // saved before addShortCut, so a failed shortcut is not tried again.
            boolean bFirst = (spGame.getInt(strAppShortCut, 0) == 0);
            if(bFirst){
	            SharedPreferences.Editor editor = spGame.edit();
	            editor.putInt(strAppShortCut, 1);
	            editor.commit();
	            addShortCut(dzActivity);	// 在手机桌面上创建快捷方式
            }
        }
        catch(Exception e){
        	System.out.println("addShortCut  error");
            e.printStackTrace();
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void startActivity(final Intent intent) {
    	// An intent whose extras hold a non-empty commandLine and that names a component starts
    	// about 100 ms later on a background thread. Every other intent starts at once.
    	Boolean bStartActivity = true;
    	Bundle bundle = intent.getExtras();
        if(bundle != null){
            String strCommandLine = bundle.getString("commandLine");
            if(strCommandLine != null && !strCommandLine.equals("") && intent.getComponent() != null){
                bStartActivity = false;
                new Thread(){
                	public void run(){
                	    try {
                	    	// If the sleep is interrupted, the trace is printed and the launch
                	    	// still happens.
                	    	Thread.sleep(100);
                	    } catch (InterruptedException e) {
                	    	e.printStackTrace();
                	    }
                	    myStartActivity(intent);  
                	}
                }.start();
            }
        }
        if(bStartActivity)
        	myStartActivity(intent);
	}
	
	/**
	 * Calls the base startActivity directly, so a delayed launch does not go through the override
	 * above again.
	 */
	public void myStartActivity(final Intent intent){
        super.startActivity(intent);
	}

	@Override
	protected void onResume() {
        // AndroidApi is told about the resume before the base class resumes.
        AndroidApi.onResume();
		super.onResume();	
        Log.d("DZActivity", "onResume");

        TalkingDataGA.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        AndroidApi.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {		
		// This return consumes the flag once, skipping TalkingDataGA.onPause when a new intent
		// arrived before launch finished. The base pause runs either way.
		if(bIsNewTntent && !sIsLaunchFinished){
			bIsNewTntent = false;
			super.onPause();
			return;
		}
        super.onPause();
    	Log.d("JLXActivity", "onPause");
        TalkingDataGA.onPause(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Before launch has finished, the intent is neither stored nor handled. Only the flag is
		// raised, and the next onPause consumes it.
		bIsNewTntent = true;
		if(sIsLaunchFinished){
			super.onNewIntent(intent);
	        Log.d("DZActivity", "onNewIntent");
			// Stored so that later getIntent calls return this intent, not the one that started
			// the activity.
			setIntent(intent);
			handleIntent(intent);
		}
	}
	
	/**
	 * Dispatches on the action. A bind response with errcode 0 (also the default when the extra is
	 * missing) parses content and saves appid, channel_id and user_id in the default preferences.
	 * A login intent starts push work, and a message intent opens a dialog.
	 */
	protected void handleIntent(Intent intent) {
		  String action = intent.getAction();
		  
		  if ("bccsclient.action.RESPONSE".equals(action)) {
		    String method= intent.getStringExtra("method");
		    if ("method_bind".equals(method)) {
		      int errorCode = intent.getIntExtra("errcode", 0);
		      if (errorCode == 0) {	       
		        String content = intent.getStringExtra("content");
		        String appid = "";
		        String channelid = "";
		        String userid = "";
		        // Fields read before a JSON failure keep their values and the rest stay empty, and
		        // all three are still saved. For example, if appid is present and channel_id is
		        // missing, appid is saved with an empty channel id and user id.
		        try {
		          JSONObject jsonContent = NBSJSONObjectInstrumentation.init(content);
		          JSONObject params = jsonContent.getJSONObject("response_params");
		          appid = params.getString("appid");
		          channelid = params.getString("channel_id");
		          userid = params.getString("user_id");
		        } catch (JSONException e) {
		          Log.e("PushBSMJActivity", "Parse bind json infos error: " + e);
		          }
		        SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(this);
		        SharedPreferences.Editor editor = sp.edit();
		        editor.putString("appid", appid);
		        editor.putString("channel_id", channelid);
		        editor.putString("user_id", userid);        
		        editor.commit();
		        showChannelIds();	        
		      } else if(errorCode == 30607) {
		          Log.d("Bind Fail", "update channel token-----!");
		      }
		    }
		  } else if ("com.baidu.pushdemo.action.LOGIN".equals(action)) {
		    String accessToken = intent.getStringExtra("access_token");
		    // The access token is passed to PushManager.startWork together with the argument 1.
		    PushManager.startWork(getApplicationContext(), 1, accessToken); 
		  } else if ("com.baiud.pushdemo.action.MESSAGE".equals(action)) {
		    // The dialog shows the summary prefix and the message. If the message parses as JSON
		    // it is re-indented by 4 spaces, otherwise the raw text is shown.
		    String message = intent.getStringExtra("message");
		    String summary = "Receive message from server:\n\t";
		    Log.e("PushBSMJActivity", summary + message);
		    String content = message;
		    try {
		      JSONObject msg = NBSJSONObjectInstrumentation.init(message);
		      if (!(msg instanceof JSONObject)) {
		        content = msg.toString(4);
		      } else {
		        content = NBSJSONObjectInstrumentation.toString(msg, 4);
		        }
		      } catch (JSONException e){
		      Log.d("PushBSMJActivity", "Parse message json exception.");
		      }
		    summary += content;
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(summary);
		    builder.setCancelable(true);
		    Dialog warningDialog = builder.create();
		    warningDialog.setCanceledOnTouchOutside(true);
		    warningDialog.show();
		  } else {
		      Log.i("PushBSMJActivity", "Activity normally start!");
		  }
	}

	/**
	 * Only logs the stored ids; any missing key shows as an empty string.
	 */
	protected void showChannelIds() {
		  SharedPreferences sp  = PreferenceManager.getDefaultSharedPreferences(this);
		  
		  String appId =  sp.getString("appid", "");
		  String channelId = sp.getString("channel_id", "");
		  String clientId = sp.getString("user_id", "");
		  String strChannelIds = "\tApp ID: " + appId + "\n" +
		                         "\tChannel ID: " + channelId + "\n" +
		                         "\tUser ID: " + clientId + "\n\t";
		  Log.i("PushBSMJActivity", "showChannelIds:" + strChannelIds);
	}

    /**
     * Splits on every comma, keeps empty pieces and always adds the remainder. For example, "a,,b"
     * gives [a, "", b], "" gives [""], and null input throws NullPointerException at indexOf.
     */
    protected List<String> getTagsList(String originalText) {
        List<String> tags = new ArrayList<String>();
        int indexOfComma = originalText.indexOf(',');
        String tag;
        while (indexOfComma != -1) {
            tag = originalText.substring(0, indexOfComma);
            tags.add(tag);

            originalText = originalText.substring(indexOfComma + 1);
            indexOfComma = originalText.indexOf(',');
        }

        tags.add(originalText);
        return tags;
    }
    
    /**
     * Sends the launcher's install-shortcut broadcast with the name from appNameResId and the icon
     * from appIconResId. If either id was never set and is 0, the lookup throws, and onCreate's
     * catch absorbs it.
     */
    protected void addShortCut(Activity activity) {
		// 创建快捷方式的Intent
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		// 快捷方式的名称
		String strAppName = activity.getResources().getString(appNameResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);

		// 不允许重复创建
		shortcut.putExtra("duplicate", false);

		// 设置关联程序
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		launcherIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Uses the runtime class, so a subclass instance gets a shortcut that launches that
		// subclass.
		launcherIntent.setClass(activity, activity.getClass());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, appIconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		activity.sendBroadcast(shortcut);
    }

	/****************** 微信接口抽象 ****************/
	public Intent createWXEntryActivity(Context context){
		return null;
	}
	public Intent createWXPayEntryActivity(Context context){
		return null;
	}
	/****************** 微信接口抽象 -OVER- ****************/
}
