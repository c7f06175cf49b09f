package com.brirolix.pdw.wxapi;

import org.cocos2dx.plugin.DZWXEntryActivity;

// 微信分享回调：微信回调到 <应用包名>.wxapi.WXEntryActivity
public class WXEntryActivity extends DZWXEntryActivity {
}
