/*
 * Photo picker: start launches the screen for a result, and onCreate at once asks either the
 * camera or the gallery, depending on the "camera" extra. The returned picture is shown for
 * review. The commit button compresses it to JPEG and returns it as base64 under "photo". When no
 * picture arrives, the screen finishes with no result set.
 */
package com.yx129.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.yx129.R;
import com.yx129.util.YxLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 拍照或从相册选择图片，确认后以base64返回给调用的页面
 */
public class PhotoActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "PhotoActivity";
	/**
	 * Request codes that tell the camera answer from the gallery answer in onActivityResult.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private ImageView iv_photo;
	private Bitmap photo;

	/**
	 * @param camera 1为拍照，其他值为从相册选择
	 */
	public static void start(Context context, String url, int camera)
	{
		// context must be an Activity; the base64 result comes back to its onActivityResult with
		// request code 0.
		Intent intent = new Intent(context, PhotoActivity.class);
		intent.putExtra("camera", camera);
		((Activity) context).startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.photodetail_activity);
		iv_photo = (ImageView) this.findViewById(R.id.iv_photo);
		Button btn_commit = (Button) this.findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		// A missing extra reads as 0, so anything but 1 opens the gallery.
		if (getIntent().getIntExtra("camera", 0) == 1)
		{
			// Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap in the
			// "data" extra, which onActivityResult reads.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
		}
		else
		{
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			// A cancelled or empty answer leaves photo as it was; on the first answer that is
			// null.
			if (resultCode == RESULT_OK && data != null)
			{
				if (requestCode == TAKE_PHOTO)
				{
					photo = (Bitmap) data.getExtras().get("data");
				}
				else
				{
					// Every request code other than TAKE_PHOTO is treated as a gallery URI to open
					// through the content resolver.
					InputStream in = getContentResolver().openInputStream(data.getData());
					photo = BitmapFactory.decodeStream(in);
					in.close();
				}
			}
		}
		catch (Exception e)
		{
			YxLog.e(TAG, "get photo fail", e);
		}
		// With no picture the screen finishes without calling setResult, so the caller sees
		// RESULT_CANCELED and no data.
		if (photo == null)
		{
			this.finish();
		}
		else
		{
			iv_photo.setImageBitmap(photo);
		}
	}

	@Override
	public void onClick(View v)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned picture is always JPEG at quality 80, whatever the source format was.
		photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
		Intent result = new Intent();
		// NO_WRAP gives one line with no line breaks, so the string can sit inside a quoted
		// javascript: call.
		result.putExtra("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		setResult(RESULT_OK, result);
		this.finish();
	}
}
