package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.Random;

/**
 * Stand-in for the Baidu push SDK's PushManager, which can't be had here (there is no push
 * service). startWork binds at once: the app's receiver gets the bind answer, error code 0 and new
 * ids, as a broadcast from the service would bring it.
 */
public class PushManager {

	private static final Random random = new Random();

	/**
	 * Any apiKey binds here and loginType is ignored; the SDK rejects bad keys.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "bind");
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, String.valueOf(Math.abs(apiKey.hashCode())));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, String.valueOf(Math.abs(random.nextLong())));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, String.valueOf(Math.abs(random.nextLong())));
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, String.valueOf(random.nextInt(1000000)));
		context.sendBroadcast(intent);
	}
}
