/*
 * Walks through the app's start under Robolectric: the launcher screen, a gallery pick served from
 * an in-memory JPEG, a camera shot read from the fixed image.jpg, and an unreadable photo. Each
 * path goes from MainActivity's result into the crop screen and from its Done into the editor,
 * checking the static Utils fields on the way. The photo's red top-left quarter lets one pixel
 * read show which part of the photo a crop kept.
 */
package neev.infotech.sunglassesphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import neev.infotech.sunglassesphotoeditor.croper.CropImageActivity;
import neev.infotech.sunglassesphotoeditor.croper.Utils;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/* A 600x400 JPEG, red in its top left quarter and blue elsewhere */
	static byte[] photo()
	{
		Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(b).drawRect(0, 0, 300, 200, red);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compressed to JPEG so the crop screen decodes real file bytes; the colours drift
		// slightly, hence assertColour.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/* MainActivity hands the picked photo to the crop screen, which opens on it */
	static CropImageActivity crop(MainActivity main, Intent request, Intent result)
	{
		// Delivers the result to MainActivity's onActivityResult under the request's code, as a
		// successful picker would.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// Built from the exact intent MainActivity started, so its extras come along.
		return Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
	}

	/* Done on the crop screen opens the editor with the photo's URI; it shows the crop */
	static void assertEditorOpens(CropImageActivity cropper, Uri uri)
	{
		cropper.findViewById(R.id.crop_done).performClick();
		assertTrue(cropper.isFinishing());
		Intent next = shadowOf(cropper).getNextStartedActivity();
		// The editor intent carries the photo's URI as its data.
		assertEquals(uri, next.getData());
		InstaEditor editor = Robolectric.buildActivity(InstaEditor.class, next).setup().get();
		EditorTest.idle();
		Bitmap shown = ((BitmapDrawable) editor.sub_image.getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		// The editor fits the crop to width 320 and keeps its aspect, so a 300x200 crop shows as
		// 320 x (320 * 200 / 300) = 320x213.
		assertEquals(320 * Utils.Cropbitmap.getHeight() / Utils.Cropbitmap.getWidth(),
				shown.getHeight());
	}

	@Test
	public void launcherStartsMainWithItsTwoButtons()
	{
		MainActivity main = (MainActivity) Launch.start();
		assertEquals("Gallery", ((Button) main.findViewById(R.id.gallery)).getText().toString());
		assertEquals("Camera", ((Button) main.findViewById(R.id.camera)).getText().toString());
	}

	@Test
	public void galleryPhotoIsCroppedToTheDraggedCornerAndEdited()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		final byte[] jpeg = photo();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// Serves the JPEG for this content URI; a new stream on every call covers both of the crop
		// screen's decode passes.
		shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(jpeg));
		CropImageActivity cropper = crop(main, pick, new Intent().setData(uri));
		assertEquals(uri, Utils.selectedImageUri);

		// the bottom right corner, dragged to the middle, keeps the top left quarter
		View view = cropper.findViewById(R.id.crop_view);
		// A down at the view's bottom right is nearest the crop's right and bottom edges, so the
		// drag moves that corner.
		EditorTest.touch(view, MotionEvent.ACTION_DOWN, view.getWidth(), view.getHeight());
		EditorTest.touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, view.getHeight() / 2f);
		EditorTest.touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
		assertEditorOpens(cropper, uri);
		// 300x200 shows the photo was decoded at full size and the view's centre mapped back to
		// the photo's centre.
		assertEquals(300, Utils.Cropbitmap.getWidth());
		assertEquals(200, Utils.Cropbitmap.getHeight());
		// A pixel near the crop's far corner is still inside the red quarter.
		EditorTest.assertColour(Color.RED, Utils.Cropbitmap.getPixel(290, 190));
	}

	@Test
	public void cameraPhotoComesThroughItsFile() throws Exception
	{
		// Written first, because the crop screen falls back to this file when no URI is stored.
		File file = new File(Environment.getExternalStorageDirectory(), "image.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(photo());
		out.close();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals(Uri.fromFile(file), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera returns no data intent, which MainActivity allows because it reads no data
		// for the camera.
		CropImageActivity cropper = crop(main, capture, null);
		assertNull(Utils.selectedImageUri);
		assertEditorOpens(cropper, Uri.fromFile(file));
		// With no drag, the crop stays the whole 600x400 photo.
		assertEquals(600, Utils.Cropbitmap.getWidth());
		assertEquals(400, Utils.Cropbitmap.getHeight());
	}

	@Test
	public void unreadablePhotoEndsTheCropScreenWithAMessage()
	{
		// Cleared so the crop screen falls back to the camera file; the test expects that read to
		// fail, and the screen to finish with the toast before any layout is set.
		Utils.selectedImageUri = null;
		// Built without an intent, since the crop screen reads only the static field.
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class).setup().get();
		assertTrue(cropper.isFinishing());
		assertEquals("Could not read the photo", ShadowToast.getTextOfLatestToast());
	}
}
