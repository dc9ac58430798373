/*
 * Broadcast receiver whose onReceive takes no action on the context or intent it receives.
 */
package com.torvevel.IranConfair2017;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

    }
}
