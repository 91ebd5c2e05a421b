/*
 * Receives push-service callbacks for binding, tags, pass-through messages and notification
 * clicks. Bind and unbind results set the bind flag through PushUtils, and a bind stores its four
 * ids as JSON in YxAppCfg only when a logged-in account id exists. A clicked notification's custom
 * content goes to updateContent, which compares the pushed uid with acc_id in the stored login
 * info. On a match, openMessage hands the content and URLs to MainActivity, by broadcast if it is
 * the current activity or by starting it otherwise; on a mismatch the login screen opens. The tag
 * callbacks only log.
 */
package com.yx129.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.yx129.activity.LoginActivity;
import com.yx129.activity.MainActivity;
import com.yx129.bean.BaiduKeyEntity;
import com.yx129.bean.PushMessageEntity;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.context.YxApplication;
import com.yx129.util.YxJsonUtil;
import com.yx129.util.YxUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的Receiver
 * 
 */
public class YxPushMessageReceiver extends FrontiaPushMessageReceiver {

	/** TAG to Log */
	public static final String TAG = YxPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Shared configuration: updateContent reads the stored login info, account and password from
	 * it, and onBind writes the bind ids into it.
	 */
	private YxAppCfg appCfg = new YxAppCfg();// APP的配置

	/**
	 * 处理消息
	 */
	private void openMessage(Context context, String account, String password,
			String data, String currentAccessUrl, String homeUrl) {
		// 通知到面,让主页面加载相应网页..
		Intent intent = new Intent("com.baiud.pushdemo.action.MESSAGE");
		// data:推送的自定义内容
		intent.putExtra("data", data);

		// These extras are carried whether the intent is broadcast or used to start MainActivity,
		// so both paths deliver the same data.
		intent.putExtra("currentAccessUrl", currentAccessUrl);
		intent.putExtra("homeUrl", homeUrl);
		intent.putExtra("isMsg", true);

		// 主页面在前台时广播通知,否则启动主页面
		if (YxApplication.getInstance().getCurrentActivity() != null
				&& YxApplication.getInstance().getCurrentActivity().getClass()
						.equals(MainActivity.class)) {
			// A broadcast reaches the MainActivity instance already in front instead of creating
			// another one.
			context.sendBroadcast(intent);
		} else {
			intent.setClass(context.getApplicationContext(), MainActivity.class);
			// The activity is started from the application context, not from an activity, so
			// Android requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.d(TAG, intent.toURI());
			context.getApplicationContext().startActivity(intent);
		}
	}

	/**
	 * 接收点击消息数据
	 * 
	 * @param context
	 * @param content
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
		try {
			// If the stored login info or the pushed content is not valid JSON, the JSONException
			// is caught at the end, only printed, and neither screen opens.
			String loginUserInfo = appCfg.getLoginUserInfo();
			String account = appCfg.getAccount();
			String homeUrl = "";// 默认值
			JSONObject jsonObject;
			String acc_id = "";
			jsonObject = new JSONObject(loginUserInfo);
			// Both fields fall back to an empty string when the stored login JSON lacks them.
			homeUrl = YxJsonUtil.getString(jsonObject, "index_url", "");
			acc_id = YxJsonUtil.getString(jsonObject, "acc_id", "");
			JSONObject nJsonObject = new JSONObject(content);
			PushMessageEntity pushMessageEntity = new PushMessageEntity(
					nJsonObject);
			// Example: stored acc_id "42" and pushed uid "42" call openMessage with the pushed
			// url; pushed uid "7" sends the user to the login screen instead.
			if (acc_id.equals(pushMessageEntity.getUid())) {// 相同用户,正对当前账户处理
				openMessage(context, account, appCfg.getPassword(), content,
						pushMessageEntity.getUrl(), homeUrl);
			} else {// 需要重新登陆用户

				// On a mismatch, LoginActivity is started in a new task and a toast says the login
				// has expired.
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(intent);
				YxUtil.showToast(context, "登录已失效，请重新登录");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		// 固化百度key
		BaiduKeyEntity baiduKeyEntity = new BaiduKeyEntity();
		baiduKeyEntity.setAppid(appid);
		baiduKeyEntity.setChannelId(channelId);
		baiduKeyEntity.setRequestId(requestId);
		baiduKeyEntity.setUserId(userId);
		// Error code 0 means the bind succeeded, so the bind flag is set; the else branch below
		// can still reset it to false.
		if (errorCode == 0) {
			PushUtils.setBind(context, true);
		}
		// The bind ids are saved only when a logged-in user with a non-empty acc_id exists;
		// otherwise the bind flag is cleared and a message asks for login first.
		if (UserManager.getLoginUserInfo() != null
				&& UserManager.getLoginUserInfo().getAcc_id() != null
				&& !UserManager.getLoginUserInfo().getAcc_id().equals("")) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("appid", appid);
				obj.put("channelId", channelId);
				obj.put("requestId", requestId);
				obj.put("userId", userId);
				// The four ids are kept as one JSON string, the same shape that is parsed back
				// into BaiduKeyEntity two lines later.
				appCfg.setBaiduKey(obj.toString());

				String baiduKey = appCfg.getBaiduKey();
				new BaiduKeyEntity(new JSONObject(baiduKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			PushUtils.setBind(context, false);
			Log.i("Get_baidu_get_key", "登录获取accid失败，需要登录再试。");
		}
	}

	/**
	 * Tag results are only logged, success or not.
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		if (customContentString != null & !"".equals(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (customContentString != null & !"".equals(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);

				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Any non-null content is passed on, even empty or unparseable; updateContent's own catch
		// absorbs invalid JSON.
		if (customContentString != null) {
			updateContent(context, customContentString);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags="
				+ sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		// 解绑定成功，设置未绑定flag，
		if (errorCode == 0) {
			// Only a successful unbind clears the bind flag; a failed one leaves it unchanged.
			PushUtils.setBind(context, false);
		}
	}

}
