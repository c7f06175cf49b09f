/*
 * Android activity that sets app-specific resource ids, a shortcut name and a static
 * self-reference on the inherited fields, then runs the base activity's setup. It also supplies
 * explicit intents for the local WeChat entry and payment activities.
 */
package com.brirolix.pdw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirolix.common.DZActivity;
import com.brirolix.pdw.wxapi.WXEntryActivity;
import com.brirolix.pdw.wxapi.WXPayEntryActivity;

public class PDWClient extends DZActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("PDWClientCocos2dxActivity", "onCreate");

		// These assignments come before super.onCreate, so the fields are already set when the
		// inherited setup runs.
		dzActivity = this;

		appNameResId = R.string.app_name;
		appIconResId = R.drawable.icon;
		
		iconWxPackagePhonecell = R.drawable.icon_wx_package_phonecell;
		iconWxWebviewPhonecell = R.drawable.icon_wx_webview_phonecell;
		iconWxIMRecommend = R.drawable.icon_wx_im_recommend;
		iconWxDongBeiTitle = R.drawable.icon_wx_dongbei_title;
		
		strAppShortCut = "dzpdw_shortcut";

		super.onCreate(savedInstanceState);
	}

	@Override
	public Intent createWXEntryActivity(Context context) {
		// Explicit intent naming this package's own entry activity class.
		return new Intent(context, WXEntryActivity.class);
	}

	@Override
	public Intent createWXPayEntryActivity(Context context) {
		return new Intent(context, WXPayEntryActivity.class);
	}

}
