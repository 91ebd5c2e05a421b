/*
 * Robolectric tests of what a page asks of the phone through the home screen's bridge, each after
 * logging in as PATIENT against the stub site. A photo from camera or gallery must come back as a
 * base64 upload call loaded into the WebView, and a cancelled pick must load nothing. A scanned QR
 * code must load its URL at home. A download must be saved once and refused the second time, and a
 * download cut off midway must leave no file.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.yx129.activity.MainActivity;
import com.yx129.activity.MipcaActivityCapture;
import com.yx129.activity.PhotoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the page asks of the phone: a photo, a QR scan, a download. */
public class BridgeTest extends AppTest {
	/**
	 * The start of the javascript: call that carries the photo; uploaded strips it and the closing
	 * "')" to reach the base64.
	 */
	private static final String UPLOAD = "javascript:uploadBase64MedicalRecord('";

	/** The page asks for a photo; the picture app answers; the user commits if there is a picture. */
	private String photo(byte camera, String action, int resultCode, Intent answer) {
		MainActivity main = login(PATIENT, "patient1");
		// The URL loaded before the request; if the WebView still shows it at the end, no upload
		// was loaded and the helper returns null.
		String before = shadowOf(web(main)).getLastLoadedUrl();
		js(main).toCamera(camera);
		shadowOf(Looper.getMainLooper()).idle();
		// The bridge starts PhotoActivity for a result; the same intent is used to build it and to
		// route its result back.
		Intent forPhoto = shadowOf(main).getNextStartedActivityForResult().intent;
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, forPhoto).setup().get();
		// PhotoActivity asks the camera or the gallery from onCreate, and the test checks which
		// one through the action.
		ShadowActivity.IntentForResult asked = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(photo).receiveResult(asked.intent, resultCode, answer);
		// A PhotoActivity with no picture has already finished itself, so commit is pressed only
		// when one arrived.
		if (!photo.isFinishing()) {
			click(photo, R.id.btn_commit);
		}
		assertTrue(photo.isFinishing());
		// Hands the photo screen's result code and intent to the home screen, as Android would on
		// finish.
		shadowOf(main).receiveResult(forPhoto, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		String loaded = shadowOf(web(main)).getLastLoadedUrl();
		return loaded.equals(before) ? null : loaded;
	}

	private static Bitmap uploaded(String js) {
		assertTrue(js.startsWith(UPLOAD));
		// Cuts off the prefix and the last two characters, the closing quote and parenthesis,
		// before decoding.
		byte[] jpeg = Base64.decode(js.substring(UPLOAD.length(), js.length() - 2), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void cameraPictureGoesToThePage() {
		// A 64x48 red bitmap; its size must survive the JPEG and base64 round trip.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Bitmap sent = uploaded(photo((byte) 1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", picture)));
		assertEquals(64, sent.getWidth());
		assertEquals(48, sent.getHeight());
	}

	@Test
	public void galleryPictureGoesToThePage() throws Exception {
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Makes openInputStream on this URI return the drawable file, standing in for the
		// gallery's content.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream("src/main/res/drawable/guide_2.png"));
		Bitmap sent = uploaded(photo((byte) 0, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(uri)));
		// The upload must decode to the 48-pixel width the test expects of that drawable.
		assertEquals(48, sent.getWidth());
	}

	@Test
	public void cancelledPickLeavesThePage() {
		// A cancelled pick finishes PhotoActivity with no picture, so the WebView keeps its URL
		// and photo returns null.
		assertEquals(null, photo((byte) 0, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null));
	}

	/** The scanner opens the camera on its preview surface, as Android creates the surface. */
	private static Camera cameraOf(MipcaActivityCapture capture) {
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric doesn't create the surface itself; calling each registered callback runs the
		// scanner's surfaceCreated, which opens the camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Reads the scanner's private camera field so the test can drive its preview.
		return ReflectionHelpers.getField(capture, "camera");
	}

	/** A 640x480 NV21 preview frame, grey, with the QR code of the text in it when there is one. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds width*height luminance bytes plus half as many chroma bytes: 640*480*3/2 =
		// 460800.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 everywhere gives a flat mid-grey frame with no code to find.
		Arrays.fill(frame, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++) {
				for (int x = 0; x < 400; x++) {
					// Written into the luminance plane at an offset of 120 across and 40 down, so
					// 120+400+120 = 640 and 40+400+40 = 480 centre the code. Dark modules become 0
					// and light ones 255.
					frame[(y + 40) * 640 + x + 120] = (byte) (code.get(x, y) ? 0 : 255);
				}
			}
		}
		return frame;
	}

	@Test
	public void scannedQrCodeLoadsAtHome() throws Exception {
		MainActivity main = login(PATIENT, "patient1");
		js(main).startMipcaCapture();
		MipcaActivityCapture capture = next(MipcaActivityCapture.class);
		Camera camera = cameraOf(capture);
		assertTrue(shadowOf(camera).isPreviewing());

		// A frame with no code must not finish the scanner or stop the preview.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse("no code: still scanning", capture.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());

		// The scanned text, with its percent-encoded title, must appear unchanged as the last URL
		// loaded at home.
		String url = HOST + "records.php?title=%E5%B0%B1%E8%AF%8A%E8%AE%B0%E5%BD%95";
		shadowOf(camera).invokePreviewCallback(frame(url));
		assertEquals(url, shadowOf(web(main)).getLastLoadedUrl());
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void downloadSavesTheFileOnceOnly() throws Exception {
		// The download needs mounted external storage to write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login(PATIENT, "patient1");
		// fromPage calls the bridge on its own thread, as the WebView does, then runs what the
		// call posted to the main looper.
		fromPage(() -> js(main).downLoad(HOST + "files/report.txt", (byte) 1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载提示", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The expected save location is the Download directory, under the last part of the URL as
		// the file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/report.txt");
		byte[] served = Files.readAllBytes(new File("stubs/site/www/files/report.txt").toPath());
		// Waits until the saved file reaches the served length, then compares the bytes.
		idleUntil(() -> saved.length() == served.length);
		assertTrue(Arrays.equals(served, Files.readAllBytes(saved.toPath())));

		// A second download of the same file must be refused with a toast instead of being written
		// again.
		fromPage(() -> js(main).downLoad(HOST + "files/report.txt", (byte) 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "该文件已经存在".equals(toast()));
	}

	@Test
	public void downloadCutOffMidwayLeavesNoFileBehind() throws Exception {
		// Port 0 lets the system choose a free port.
		HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		cut.createContext("/", exchange -> {
			// A length of 0 makes HttpServer send a chunked body of unknown length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[4096]);
			exchange.getResponseBody().flush();
			// 4096 zero bytes reach the client, then the exchange fails, cutting the body off
			// midway.
			throw new IOException("the network is gone");
		});
		cut.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = login(PATIENT, "patient1");
		fromPage(() -> js(main).downLoad("http://localhost:" + cut.getAddress().getPort() + "/scan.pdf", (byte) 1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "下载过程中网络出现异常！".equals(toast()));
		cut.stop(0);
		// After the error toast, no partial file may remain at the target path.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/scan.pdf").exists());
	}
}
