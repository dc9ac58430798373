/*
 * Broadcast receiver whose onReceive has an empty body, so any broadcast it gets is ignored.
 */
package com.torvevel.IranConfair2017;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
