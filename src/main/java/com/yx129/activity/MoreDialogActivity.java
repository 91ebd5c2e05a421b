/*
 * "More" menu for the logged-in user: start saves the calling activity, the title and the load
 * target in static fields and opens this screen. The list shows the current user's menu entries. A
 * tap is matched by exact title: "关于" opens About, and "退出登录" logs out and closes the calling
 * activity. "取消" does nothing, and any other entry loads its url through IWebViewLoad. The menu
 * closes itself after every tap.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.adpater.MoreDialogAdapter;
import com.yx129.bean.MoreDialogEntity;
import com.yx129.bean.UserManager;
import com.yx129.bean.YxAppCfg;
import com.yx129.handler.IWebViewLoad;

import java.util.List;

/**
 * "更多"菜单：登录用户的菜单项及关于、退出登录、取消
 */
public class MoreDialogActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static Context startContext;
	private static String title;
	private static IWebViewLoad webViewLoad;
	private Context mContext;
	private List<MoreDialogEntity> entities;

	public static void start(Context startContext, String title, IWebViewLoad webViewLoad)
	{
		// startContext must be an Activity: it is cast here to start this screen and again on
		// logout to finish it.
		MoreDialogActivity.startContext = startContext;
		MoreDialogActivity.title = title;
		MoreDialogActivity.webViewLoad = webViewLoad;

		Intent intent = new Intent(startContext, MoreDialogActivity.class);
		((Activity) startContext).startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Reuses the photo_activity layout; the title goes into its txt_upapp_content view.
		this.setContentView(R.layout.photo_activity);
		mContext = this;

		TextView txt_title = (TextView) this.findViewById(R.id.txt_upapp_content);
		ListView select_listview = (ListView) this.findViewById(R.id.select_listview);
		Button btn_select_back = (Button) this.findViewById(R.id.btn_select_back);
		txt_title.setText(title);
		btn_select_back.setOnClickListener(this);

		// UserManager must hold a user here; it holds none before login and after logout.
		entities = UserManager.getLoginUserInfo().getMoreDialogEntities();
		MoreDialogAdapter adapter = new MoreDialogAdapter(mContext);
		adapter.setData(entities);
		select_listview.setAdapter(adapter);
		select_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back button uses this listener, so any click just closes the menu.
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes the same list that was given to the adapter.
		MoreDialogEntity entity = entities.get(position);
		if ("关于".equals(entity.getTitle()))
		{
			startActivity(new Intent(mContext, AboutActivity.class));
		}
		else if ("退出登录".equals(entity.getTitle()))
		{
			// Turns off only the stored auto-login flag; the remembered account and the remember
			// flag stay as they were.
			new YxAppCfg().setIsAutoLogin(false);
			UserManager.setLoginUserInfo(null);
			startActivity(new Intent(mContext, LoginActivity.class));
			((Activity) startContext).finish();
		}
		else if (!"取消".equals(entity.getTitle()))
		{
			// Any entry other than about, logout or cancel is taken as a page to load at home.
			webViewLoad.webViewLoadUrl(entity.getUrl());
		}
		this.finish();
	}
}
