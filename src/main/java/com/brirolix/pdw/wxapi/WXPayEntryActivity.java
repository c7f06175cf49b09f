package com.brirolix.pdw.wxapi;

import org.cocos2dx.plugin.DZWXPayEntryActivity;

// 微信支付回调：微信回调到 <应用包名>.wxapi.WXPayEntryActivity
public class WXPayEntryActivity extends DZWXPayEntryActivity {
}
