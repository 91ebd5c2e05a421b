/*
 * Shows the app's version in the about layout, prefixed with a Chinese version label. onCreate
 * uses that layout as the screen content, getView builds the same layout as a detached view for
 * use elsewhere, and show presents the version in an alert dialog instead.
 */
package com.yx129.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.util.YxUtil;

public class AboutActivity extends Activity {
	private int displayWidth;
	private int displayHeight;

	/**
	 * Inflates with a null parent, so the view is not attached to anything. Returns null when
	 * inflation or the lookup throws, including on OutOfMemoryError, so callers must handle null.
	 */
	public View getView() {
		try {
			LayoutInflater inflater=LayoutInflater.from(this);
			View view=inflater.inflate(R.layout.about, null);
			TextView textView_version=(TextView) view.findViewById(R.id.version);
			textView_version.setText("版本号:" + YxUtil.getAppVersionName(this));
			return view;
		} catch (Exception ex) {
		    Log.e("", ex.getMessage());
			return null;
		} catch (OutOfMemoryError oem){
			Log.e("", oem.getMessage());
			return null;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView textView_version=(TextView) findViewById(R.id.version); 
        textView_version.setText("版本号:" + YxUtil.getAppVersionName(this));
    }

    public void show() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_logo);
        builder.setTitle("关于");
        builder.setMessage("您现在使用是版本号" + YxUtil.getAppVersionName(this) + "\n示例软件工作室提供");
        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
