/*
 * Downloads a file from a URL into a chosen directory on a background thread, optionally with a
 * progress dialog whose percentage is refreshed on the handler's thread. setImageDownLoad must be
 * called first to supply the Activity and the dialog flag. showDownLoadDialog asks for a target
 * directory, prefilled with dirsPath, and passes it to download. download refuses an existing
 * file, builds the dialog and starts donwloadUpdate. total and downloaded are shared between the
 * worker thread and the progress runnables it posts.
 */
package com.yx129.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownLoad {

	private Activity context;
	private ProgressDialog progress;
	private int total = 0;
	private int downloaded = 0;
	/**
	 * Bound to the Looper of the thread that constructs this object. Dialog and Toast updates go
	 * through it because the worker thread must not touch views.
	 */
	private Handler mHandler = new Handler();
	private String updatePath = "Download";
	String dirsPath = Environment.getExternalStorageDirectory() + "/" + updatePath+ "/";
	/**
	 * Any value above zero enables the progress dialog; zero or less downloads without one.
	 */
	private byte isDialog = 1;

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param dirPath
	 */
	public void donwloadUpdate( final String url,final String dirPath) {
		// progress is built only by download, so calling this method directly with the dialog
		// enabled needs that setup first.
		if (isDialog>0) {
			progress.show();
		}
		
		new Thread() {
			private FileOutputStream fos = null;
			private HttpURLConnection conn = null;

			@Override
			public void run() {
				byte updateBuffer[] = new byte[1024];

				// 新建下载目录
				String fileName = getFileName(url);
				String dirDownLoad = dirPath;
				try {
					File folder = new File(dirDownLoad);
					//判断文件夹是否存在，不存在就创建
					if (!folder.exists() && folder.mkdirs()) {
						Log.i(getClass().getName(), "Directory: " + dirDownLoad + " created");
					}
				} catch (Exception e) {
					Log.e(getClass().getName(), "Error creating folder", e);
				}

				try {
					//删除文件
					File file = new File(dirDownLoad, fileName);
					// Any earlier copy is removed, so the download always starts from an empty
					// file.
					if (file.exists()) {
						file.delete();
					}
				} catch (Exception e) {
				}

				try {
					total = downloaded = 0;
					//创建连接  
					conn = (HttpURLConnection) new URL(url).openConnection();
					//浏览器默认的值
					conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
					//连接请求的类型
					conn.setRequestMethod("GET");
					//真是读取
					conn.setIfModifiedSince(0);
					//连接  
					conn.connect();
					
					//创建完整的下载目录及文件名
					File file = new File(dirDownLoad,fileName);
					if(!file.exists()){
						file.createNewFile();
					}
					
					fos = new FileOutputStream(file);
					//获取下载下来的文件的文件流
					InputStream is = conn.getInputStream();
					//获取要下载的文件的全部大小
					total = conn.getContentLength();
					int nRead;
					//是否还有数据要下载
					while ((nRead = is.read(updateBuffer)) > 0) {
						fos.write(updateBuffer, 0, nRead);
						downloaded += nRead;
						mHandler.post(new Runnable() {

							public void run() {
								// The float cast keeps integer division from turning every partial
								// value into 0. Example: 512 of 2048 bytes gives 25.0, shown as
								// 25%.
								float per = (((float) downloaded / total) * 100);
								int percent = (int) per;
								progress.setMessage("已下载" + percent+ "%,请稍候...");
							}
						});
					}
				} catch (IOException e) {
					// 删除未下载完的文件，以便重新下载
					new File(dirDownLoad, fileName).delete();
					showText("下载过程中网络出现异常！");
				} catch (Exception e) {
					new File(dirDownLoad, fileName).delete();
					showText("下载出现异常");
					Log.e(getClass().getName(), "", e);
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
					// Runs after success and after every failure, so the dialog is always
					// dismissed.
					onDownloadFinish();
				}
			}
		}.start();
	}

	/**
	 * 下载
	 * 
	 * @param url
	 * @param filePath
	 */
	public void download(String url, String filePath) {
		String  fileName = getFileName(url);
		File file = new File(filePath);
		//判断文件夹是否存在，不存在就创建
		if(!file.exists()){
			file.mkdirs();
		}
		file = new File(filePath,fileName);
		//判断文件是否存在，
		if(file.exists()){
			// An existing file is never overwritten: only the Toast appears, and no dialog or
			// thread is started.
			showText("该文件已经存在");
			return;
		}
		
		//对话框
		if(isDialog > 0){
			progress = new ProgressDialog(context);
			progress.setTitle("正在下载");
			progress.setMessage("已下载0%,请稍候...");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		//判断文件夹是否存在
		{
			File folder = new File(filePath);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
		//进行下载
		donwloadUpdate(url, filePath);
	}

	public String getFileName(String urlPath) {
		String urlname = "";
		try {
			if (urlPath == null || urlPath.length() == 0) {
				urlname = "";
			} else {
				// Keeps the text after the last slash, so ".../img/a.jpg" gives "a.jpg". A string
				// without a slash is returned whole, and null or empty gives "".
				urlname = urlPath.substring(urlPath.lastIndexOf("/") + 1,urlPath.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
			urlname = "";
		}
		return urlname;

	}

	/*
	 * 下载结束
	 */
	public void onDownloadFinish() {
		mHandler.post(new Runnable() {

			public void run() {
				try {
					if (isDialog>0) {
						progress.cancel();
					}
				} catch (Exception e) {
					Log.e("", e.getMessage());
				}
			}
		});

	}

	/**
	 * 设置资料对象
	 * 
	 * @param context
	 * @param isDialog
	 */
	public void setImageDownLoad(Activity context,byte isDialog) {
		this.context = context;
		this.isDialog = isDialog;
	}

	public void showDownLoadDialog(final String url) {
		// Downloads need mounted external storage; without it only a Toast is shown.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showText("请插入sd卡");
			return;
		}
		final EditText dt = new EditText(context);
        dt.setText(dirsPath);
		
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView view = new TextView(context);
		view.setText("下载路径");
		layout.addView(view);
		layout.addView(dt);
		
		new AlertDialog.Builder(context).setTitle("下载提示").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						// An empty path is rejected, and the dialog closes without downloading.
						if(dt.getText().toString().length() == 0){
							showText("请输入要保持的地址");
							return;
						}
						download(url, dt.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).setView(layout).show();
	}

	/*
	 * 弹出Toast
	 */
	public void showText(final String str) {
		// Posted so that worker threads can report errors. The Toast uses the Activity stored by
		// setImageDownLoad.
		mHandler.post(new Runnable() {

			public void run() {
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
