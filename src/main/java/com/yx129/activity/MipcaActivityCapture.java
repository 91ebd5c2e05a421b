/*
 * QR scanner: start stores the target in a static field and launches the activity. When the
 * preview surface is created, the back camera streams frames to onPreviewFrame, which tries to
 * decode a QR code from each frame. The first frame that decodes releases the camera, hands the
 * text to the stored IWebViewLoad and finishes. onPause and surfaceDestroyed also release the
 * camera.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yx129.R;
import com.yx129.handler.IWebViewLoad;
import com.yx129.util.YxLog;

/**
 * 二维码扫描：解码摄像头预览帧，把扫到的地址交给首页加载
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	private static final String TAG = "MipcaActivityCapture";
	/**
	 * Static, so start must set it before the activity is created; a later call to start replaces
	 * it.
	 */
	private static IWebViewLoad webViewLoad;
	private Camera camera;
	private QRCodeReader reader = new QRCodeReader();

	public static void start(Context context, IWebViewLoad webViewLoad)
	{
		MipcaActivityCapture.webViewLoad = webViewLoad;
		context.startActivity(new Intent(context, MipcaActivityCapture.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.capture_activity);
		SurfaceView preview_view = (SurfaceView) this.findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// Camera.open() opens the first back-facing camera. A failure is only logged, and then
			// no frames arrive.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (Exception e)
		{
			YxLog.e(TAG, "open camera fail", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the full frame with no crop and no mirroring (false); from an NV21 frame only the
		// leading luminance plane of width*height bytes is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try
		{
			// decode throws a ReaderException when the frame holds no readable code, which skips
			// the three steps after it.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Released before the hand-off, so no further frames arrive while the activity
			// finishes.
			releaseCamera();
			webViewLoad.webViewLoadUrl(text);
			this.finish();
		}
		catch (ReaderException e)
		{
			// 此帧中没有二维码，继续等待下一帧
		}
		finally
		{
			// Clears the reader's state between frames, whether or not the decode worked.
			reader.reset();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera()
	{
		if (camera != null)
		{
			// Dropping the callback before stopPreview stops frame delivery; nulling the field
			// makes a second call (onPause, then surfaceDestroyed) do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
