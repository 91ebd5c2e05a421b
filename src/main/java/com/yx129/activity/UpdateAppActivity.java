/*
 * Offers an app update and installs it. init shows the HTML text from the information extra; any
 * click other than OK finishes the screen. OK hides cancel, locks itself and starts DownLoadFile
 * with the url extra. The task saves the file in the external storage root and, on the main
 * thread, starts the install or shows a failure toast and closes.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.net.YxHttpService;
import com.yx129.util.YxUtil;

import java.io.File;

public class UpdateAppActivity extends Activity implements View.OnClickListener
{
	private Button btn_cancel;
	private Button btn_ok;
	private Context mContext;
	private TextView txt_content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.update_app_activity);
		this.init();
	}

	private void init()
	{
		mContext = this;
		txt_content = (TextView) this.findViewById(R.id.txt_upapp_content);
		btn_cancel = (Button) this.findViewById(R.id.btn_upapp_cancel);
		btn_ok = (Button) this.findViewById(R.id.btn_upapp_ok);

		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		String content = this.getIntent().getStringExtra("information");
		// Html.fromHtml turns the extra's markup into styled text.
		txt_content.setText(Html.fromHtml(content));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_upapp_ok:
			btn_cancel.setVisibility(View.GONE);
			// The OK button is locked only here and never unlocked, so one screen starts at most
			// one download.
			btn_ok.setClickable(false);
			btn_ok.setBackgroundResource(R.drawable.cancel);

			String url = this.getIntent().getStringExtra("url");
			new DownLoadFile().execute(url);
			break;
		default:
			this.finish();
			break;
		}
	}

	/**
	 * 从Url下载文件
	 * 
	 */
	private final class DownLoadFile extends AsyncTask<String, Integer, File>
	{
		@Override
		protected File doInBackground(String... params)
		{
			// Only the first parameter is used; a null result marks failure in onPostExecute.
			return YxHttpService.downloadFile(params[0], Environment.getExternalStorageDirectory() + "/");
		}

		@Override
		protected void onCancelled(File result)
		{
			// When the task is cancelled, a file that was already downloaded is deleted.
			if (null != result)
			{
				result.delete();
			}
		}

		@Override
		protected void onPostExecute(File result)
		{
			super.onPostExecute(result);
			if (null != result)
			{
				// After a successful download the screen stays open while the installer is
				// started.
				YxUtil.installApp(mContext, result);
			}
			else
			{
				YxUtil.showToast(mContext, getString(R.string.update_app_fail));

				finish();
			}
		}
	}
}
