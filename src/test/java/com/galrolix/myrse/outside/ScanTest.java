/*
 * Simulates the camera and QR codes for the scanner, QR login and badge tests. backCamera
 * registers a camera with Robolectric; scan finds the scanner's preview surface, fires its
 * creation callbacks, reads the camera from the view's private field and feeds it a frame that
 * frame draws. read decodes a QR image shown on screen with ZXing. PassesTest also uses
 * backCamera, scan and read. customLogin sets the login screen class before the splash screen
 * starts, since the splash screen then opens that screen.
 */
package com.galrolix.myrse.outside;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.CustomLoginActivity;
import com.galrolix.framework.activity.SplashScreenActivity;
import com.galrolix.framework.component.scanner.GalrolixScannerView;
import com.galrolix.framework.component.scanner.ScannerFragment;
import com.galrolix.framework.controller.GetProfileFromBadgeTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.MyBadgeViewerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.myrse.AppTest;
import com.galrolix.myrse.R;
import com.galrolix.myrse.fragment.HomeFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.galrolix.myrse.outside.DeepLinkTest.fragment;
import static com.galrolix.myrse.outside.DeepLinkTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** QR and badge scan with the camera, QR login, my badge's QR code. */
public class ScanTest extends AppTest {

	// ///////////////////////////////////////////////////////////////// the device's camera

	/** The device has a back camera. */
	public static void backCamera() {
		// Camera 0, facing back, with the 90-degree sensor rotation of a portrait phone; it must
		// be registered before any scanner opens the camera.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Shows a QR code of the text to the camera of the scanner on screen: the preview surface is created, then a frame comes. */
	public static void scan(Fragment scanner, String text) throws Exception {
		// If the view has several SurfaceView children the last one is used; with none, preview
		// stays null and getHolder fails.
		GalrolixScannerView view = (GalrolixScannerView) scanner.getView();
		SurfaceView preview = null;
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof SurfaceView)
				preview = (SurfaceView) view.getChildAt(i);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric creates no surfaces, so the surface holder's callbacks are run by hand to
		// stand in for the system; the camera is read only afterwards.
		for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		// Reflection reaches the private mCamera field, so renaming that field in
		// GalrolixScannerView breaks every scan.
		Field field = GalrolixScannerView.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(view);
		// The frame is sized to the camera's own preview size, so its bytes match what the preview
		// callback expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Shadows.shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
	}

	/** A camera frame (NV21, landscape as the sensor gives it) with the QR code of the text in its middle. */
	static byte[] frame(String text, int width, int height) throws Exception {
		// The code takes two fifths of the shorter side, for example 480 * 2 / 5 = 192 in a
		// 640x480 frame.
		int side = Math.min(width, height) * 2 / 5;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size luminance plane and a half-size interleaved chroma plane: 640 *
		// 480 * 3 / 2 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Filling every byte with 0xFF makes the luminance plane all white, so only the QR's dark
		// modules are drawn.
		java.util.Arrays.fill(frame, (byte) 0xFF);
		// Centring the code: left = (640 - 192) / 2 = 224 and top = (480 - 192) / 2 = 144.
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					frame[(top + y) * width + left + x] = 0;
		return frame;
	}

	/** What a QR code image on screen says. */
	public static String read(ImageView image) throws Exception {
		// The drawable must be a BitmapDrawable, otherwise the cast fails.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The decoder tries every supported format and throws when no code is found, which fails
		// the calling test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	// ///////////////////////////////////////////////////////////////// QR login

	/** The app names CustomLoginActivity as its login screen; the launcher opens it. */
	static CustomLoginActivity customLogin() throws Exception {
		// The class must be set before the splash screen starts, because the splash screen picks
		// the login screen.
		GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().setCustomLoginActivityClass(CustomLoginActivity.class);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		final Intent[] login = new Intent[1];
		// The assignment inside the lambda keeps the intent once next returns one, so the wait and
		// the check use the same value.
		idleUntil(() -> (login[0] = next(splash)) != null);
		assertEquals(CustomLoginActivity.class.getName(), login[0].getComponent().getClassName());
		return start(login[0]);
	}

	@Test
	public void qrLoginScansTheTicketAndLogsTheHolderIn() throws Exception {
		backCamera();
		CustomLoginActivity activity = customLogin();
		touch(activity.findViewById(R.id.rlBtScan));
		idleUntil(() -> fragment(activity) instanceof ScannerFragment);
		// The scanned text becomes the identifier in the login dialog.
		scan(fragment(activity), "WZ-PAUL-7781");
		// the login dialog opens with the scanned identifier
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("WZ-PAUL-7781", ((EditText) dialog.findViewById(R.id.etIdentifier)).getText().toString());
		// a wrong password is refused by the server and said so
		((EditText) dialog.findViewById(R.id.etPassword)).setText("wrong");
		dialog.findViewById(R.id.btLogin).performClick();
		// The server's refusal arrives asynchronously, so the wait is for any toast before its
		// text is compared.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.subscription_wrong_email), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// the right one logs Paul in and opens home
		((EditText) dialog.findViewById(R.id.etPassword)).setText("atelier");
		dialog.findViewById(R.id.btLogin).performClick();
		final Intent[] home = new Intent[1];
		// The home intent appears only after the server accepts the login.
		idleUntil(() -> (home[0] = next(activity)) != null);
		assertEquals("101", LoginModel.getInstance().getProfileId());
		BaseActivity base = start(home[0]);
		idleUntil(() -> fragment(base) instanceof HomeFragment);
	}

	@Test
	public void qrLoginRefusesAnEmptyPasswordAndOffersManualEntry() throws Exception {
		// Manual entry opens no scanner, so no camera is registered here.
		CustomLoginActivity activity = customLogin();
		touch(activity.findViewById(R.id.tvEnterManually));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etIdentifier)).setText("WZ-PAUL-7781");
		dialog.findViewById(R.id.btLogin).performClick();
		// The empty password is refused at once with a toast, and no profile gets logged in.
		assertEquals(activity.getString(R.string.login_dialog_no_identifier), ShadowToast.getTextOfLatestToast());
		assertEquals(null, LoginModel.getInstance().getProfileId());
	}

	// ///////////////////////////////////////////////////////////////// badge

	@Test
	public void myBadgeShowsItsQrCodeAndAScannedBadgeGivesItsProfile() throws Exception {
		signedIn();
		BaseActivity base = DeepLinkTest.show(new MyBadgeViewerFragment());
		assertTrue(fragment(base) instanceof MyBadgeViewerFragment);
		ImageView qr = (ImageView) base.findViewById(R.id.photoView);
		// The badge's QR bitmap arrives asynchronously, so the test waits for it before decoding.
		idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
		assertEquals("BADGE-100-JANE", read(qr));
		// The badge code is also shown as text below the image.
		assertTrue(texts(base.getWindow().getDecorView()).contains("BADGE-100-JANE"));

		// another member's phone scans it and finds Jane's profile
		backCamera();
		ScannerFragment scanner = new ScannerFragment();
		final ProfileEntity[] found = new ProfileEntity[1];
		// The handler turns whatever the scanner decodes into a profile lookup; only a success
		// fills found, so an error leaves the final wait unmet.
		scanner.setResultHandler(result -> new GetProfileFromBadgeTask(result.getText(), base).executeAsync(new Task.ITaskListener<ProfileEntity>() {
			public void onStart() { }
			public void onCancel() { }
			public void onSuccess(ProfileEntity profile) { found[0] = profile; }
			public void onError(Exception e) { }
		}));
		base.showFragment(scanner, false, true);
		// scan needs the scanner's view, so the wait is for both the fragment on screen and its
		// view being created.
		idleUntil(() -> fragment(base) == scanner && scanner.getView() != null);
		scan(scanner, "BADGE-100-JANE");
		idleUntil(() -> found[0] != null);
		assertEquals(Long.valueOf(100), found[0].getId());
	}
}
