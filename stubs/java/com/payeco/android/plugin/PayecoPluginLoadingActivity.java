/*
 * Stand-in for the PayEco payment plug-in's activity (billing, not rebuilt): it answers unpaid,
 * respCode W101, with the broadcast named by its "Broadcast" extra, and finishes.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayecoPluginLoadingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent(getIntent().getStringExtra("Broadcast"));
		answer.putExtra("upPay.Rsp", "{\"respCode\":\"W101\",\"respDesc\":\"unpaid\"}");
		sendBroadcast(answer);
		finish();
	}
}
