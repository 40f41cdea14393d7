/*
 * Drives InstaEditor under Robolectric with a blue 600x400 photo in Utils.Cropbitmap and checks
 * what the screen shows, how crowns react to touch and what Done saves. The helpers build the
 * editor, add a crown through its grid dialog, send multi-pointer touches through the frame,
 * render a view to a bitmap and look for the delete control's red. Many asserts read pixels at
 * coordinates derived from the 320x213 frame and the crown assets, so a change to either moves
 * them. Because Utils fields are static and shared, openEditor sets Cropbitmap before each editor
 * is built.
 */
package neev.infotech.sunglassesphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.mystickerlibrary.StickerViews;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import neev.infotech.sunglassesphotoeditor.croper.CropImageActivity;
import neev.infotech.sunglassesphotoeditor.croper.Utils;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
	/**
	 * Putting pointer index 1 in the bits above ACTION_POINTER_INDEX_SHIFT makes these the second
	 * finger's down and up.
	 */
	static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	/* The crowns' colours, in the order of their files */
	static final int GOLD = 0xFFFFC107, GREEN = 0xFF4CAF50;

	static void idle()
	{
		// Runs the work posted to the paused main looper, including delayed tasks due within a
		// second, such as the editor's fitting after layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/* The editor as the crop screen opens it, on a blue 600x400 photo; its frame is 320x213 */
	static InstaEditor openEditor()
	{
		// Set before the build so the editor finds the photo when it starts.
		Utils.Cropbitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		Utils.Cropbitmap.eraseColor(Color.BLUE);
		InstaEditor editor = Robolectric.buildActivity(InstaEditor.class).setup().get();
		idle();
		return editor;
	}

	/* Picks a crown from the grid; it is added centred in the frame, over its middle (160, 106) */
	static StickerViews addCrown(InstaEditor editor, int position)
	{
		// Opens the crown dialog and clicks a grid item as a user would; idle then lets the new
		// sticker lay out and centre itself.
		editor.newflowercrown.performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.popupGridView);
		grid.performItemClick(null, position, position);
		idle();
		// The last child is the crown just added, drawn above the photo and earlier children.
		return (StickerViews) editor.edit_frame.getChildAt(editor.edit_frame.getChildCount() - 1);
	}

	/* Sends one touch event; xy holds each pointer's x and y */
	static void touch(View view, int action, float... xy)
	{
		// Pointer ids equal their indices 0..n-1, which StickerViews relies on because it reads
		// pointers by index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Sent to the parent so the frame routes it to the child under the touch, as in the app.
		// Both times are 0; after the coords come meta state, button state, x and y precision of
		// 1, device id, edge flags, source and flags, all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0));
	}

	static Bitmap render(View view)
	{
		// Draws the view alone into a bitmap the size of its bounds, in the view's own
		// coordinates.
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	/* Edit handles show the delete control's red, which no crown has */
	static boolean hasHandles(View sticker)
	{
		// Antialiasing blends the circle's edge, but its filled middle keeps exact red.
		Bitmap b = render(sticker);
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		for (int p : pixels)
		{
			if (p == Color.RED)
			{
				return true;
			}
		}
		return false;
	}

	/* Colours within JPEG's error */
	static void assertColour(int expected, int actual)
	{
		// Allows up to 24 of 255 per channel.
		assertEquals(Color.red(expected), Color.red(actual), 24);
		assertEquals(Color.green(expected), Color.green(actual), 24);
		assertEquals(Color.blue(expected), Color.blue(actual), 24);
	}

	@Test
	public void opensOnThePhotoFittedToTheFrameWidth()
	{
		InstaEditor editor = openEditor();
		Bitmap shown = ((BitmapDrawable) editor.sub_image.getDrawable()).getBitmap();
		// 600x400 fitted to width 320 gives a height of 320 * 400 / 600 = 213.33, truncated to
		// 213.
		assertEquals(320, shown.getWidth());
		assertEquals(213, shown.getHeight());
		assertEquals(View.VISIBLE, editor.sub_image.getVisibility());
		// The photo starts visible and fully opaque.
		assertEquals(1f, editor.sub_image.getAlpha(), 0);
		assertEquals(320, editor.edit_frame.getWidth());
		assertEquals(213, editor.edit_frame.getHeight());

		// a first layout that comes later than 10 ms still gets the photo fitted
		ActivityController<InstaEditor> late = Robolectric.buildActivity(InstaEditor.class)
				.create().start().resume();
		idle();
		editor = late.visible().get();
		idle();
		assertEquals(320, ((BitmapDrawable) editor.sub_image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void galleryChooserCropsAPickedPhotoTakesOneOrCancels()
	{
		InstaEditor editor = openEditor();
		ShadowActivity shadow = shadowOf(editor);
		editor.ingallery.performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 only dismisses; item 1 starts a camera capture; item 0 starts a gallery pick,
		// whose result leads to the crop screen.
		shadowOf(chooser).clickOnItem(2);
		assertFalse(chooser.isShowing());
		assertNull(shadow.getNextStartedActivity());

		editor.ingallery.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());

		editor.ingallery.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Delivers the result to the editor's onActivityResult under the pick's request code.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// As in MainActivity, the picked URI is stored in the static field before the crop screen
		// starts.
		assertEquals(uri, Utils.selectedImageUri);
		assertEquals(CropImageActivity.class.getName(), shadow.getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void crownGridShowsEachCrownAndAddsThePickedOneInEdit() throws Exception
	{
		InstaEditor editor = openEditor();
		editor.newflowercrown.performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.popupGridView);
		// One grid cell for each file in the Flower_Crown asset folder.
		assertEquals(editor.getAssets().list("Flower_Crown").length, grid.getCount());
		StickerViews crown = addCrown(editor, 1);
		// The three children the frame already holds, plus this crown.
		assertEquals(4, editor.edit_frame.getChildCount());
		assertEquals(GREEN, render(crown).getPixel(160, 106));
		// A crown is in edit mode as soon as it is added.
		assertTrue(hasHandles(crown));
	}

	@Test
	public void stickerMovesScalesReselectsLeavesEditAndDeletes()
	{
		InstaEditor editor = openEditor();
		FrameLayout frame = editor.edit_frame;
		// the green band, 88 px wide, is dragged 100 px to the left
		StickerViews older = addCrown(editor, 1);
		// The frame offers the down to its children topmost first, and the first sticker that
		// accepts it receives the gesture.
		touch(frame, MotionEvent.ACTION_DOWN, 160, 106);
		touch(frame, MotionEvent.ACTION_MOVE, 60, 106);
		touch(frame, MotionEvent.ACTION_UP, 60, 106);
		// The finger's end point is now green and its start point clear, so the crown moved the
		// full 100 px.
		assertEquals(GREEN, render(older).getPixel(60, 106));
		assertEquals(Color.TRANSPARENT, render(older).getPixel(160, 106));

		// the gold ellipse, 92x44 px, doubles and stands upright when two fingers spread from 40
		// to 80 px apart and turn a quarter about the middle
		StickerViews newer = addCrown(editor, 0);
		// Adding a crown takes edit mode away from the older one.
		assertFalse(hasHandles(older));
		touch(frame, MotionEvent.ACTION_DOWN, 140, 106);
		touch(frame, POINTER_2_DOWN, 140, 106, 180, 106);
		// The angle goes from atan2(0, -40) = 180 to atan2(-80, 0) = -90 degrees, a turn of -270
		// degrees, which is the same as 90. The midpoint stays at (160, 106).
		touch(frame, MotionEvent.ACTION_MOVE, 160, 66, 160, 146);
		touch(frame, POINTER_2_UP, 160, 66, 160, 146);
		touch(frame, MotionEvent.ACTION_UP, 160, 66);
		// Upright and doubled, the 92 px length spans 184 px vertically about y = 106, from 14 to
		// 198, so y = 186 falls inside, while x = 240 lies beyond its 44 px half width.
		assertEquals(GOLD, render(newer).getPixel(160, 186));
		assertEquals(Color.TRANSPARENT, render(newer).getPixel(240, 106));

		// a touch on the older crown, beside the newer, makes it the one in edit
		touch(frame, MotionEvent.ACTION_DOWN, 30, 106);
		touch(frame, MotionEvent.ACTION_UP, 30, 106);
		assertTrue(hasHandles(older));
		assertFalse(hasHandles(newer));

		// a touch on the photo beside both ends edit mode
		touch(frame, MotionEvent.ACTION_DOWN, 300, 10);
		touch(frame, MotionEvent.ACTION_UP, 300, 10);
		assertFalse(hasHandles(older));

		// the delete control sits at the older crown's top left corner, (12, 82.5) after the drag
		touch(frame, MotionEvent.ACTION_DOWN, 30, 106);
		touch(frame, MotionEvent.ACTION_UP, 30, 106);
		touch(frame, MotionEvent.ACTION_DOWN, 12, 83);
		touch(frame, MotionEvent.ACTION_UP, 12, 83);
		assertEquals(-1, frame.indexOfChild(older));
		// Back to the photo's three children plus the newer crown.
		assertEquals(4, frame.getChildCount());
	}

	@Test
	public void opacityAsksForACrownThenSetsItsOpacity()
	{
		InstaEditor editor = openEditor();
		editor.opacity.performClick();
		// With no crown added yet, the button shows this toast.
		assertEquals("Please Select Your Crown", ShadowToast.getTextOfLatestToast());

		StickerViews crown = addCrown(editor, 0);
		editor.opacity.performClick();
		SeekBar slider = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.opa_seekbar);
		// The slider starts at 100, full opacity.
		assertEquals(100, slider.getProgress());
		slider.setProgress(50);
		// Progress 50 of 100 gives about half of 255 alpha, within 1.
		assertEquals(127, Color.alpha(render(crown).getPixel(160, 106)), 1);
	}

	@Test
	public void doneSavesTheFrameWithoutHandlesAndShowsIt()
	{
		InstaEditor editor = openEditor();
		addCrown(editor, 0);
		editor.done.performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Photo Editor")
				.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("insta_\\d+\\.jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved image is the frame at 320x213, not the photo's 600x400.
		assertEquals(320, jpeg.getWidth());
		assertEquals(213, jpeg.getHeight());
		assertColour(GOLD, jpeg.getPixel(160, 106));
		// where the delete control was drawn in edit mode, the photo shows
		assertColour(Color.BLUE, jpeg.getPixel(113, 84));

		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals("file://" + saved[0].getPath(), next.getStringExtra("ImagePath"));
		FinalInstaSquare square = Robolectric.buildActivity(FinalInstaSquare.class, next).setup()
				.get();
		ImageView shown = (ImageView) square.findViewById(R.id.final_image);
		assertEquals(320, shown.getDrawable().getIntrinsicWidth());
		assertEquals(213, shown.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void backButtonAndKeyReturnToMainInAClearedTask()
	{
		// Runs once through the back view's click and once through the hardware back key; both
		// must behave the same.
		for (boolean key : new boolean[] { false, true })
		{
			InstaEditor editor = openEditor();
			if (key)
			{
				editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			else
			{
				editor.back.performClick();
			}
			assertTrue(editor.isFinishing());
			Intent main = shadowOf(editor).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			// Together these flags start MainActivity in a fresh task, with the editor no longer
			// beneath it.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
					main.getFlags());
		}
	}

	@Test
	public void bitmapHelpersFollowTheirDocumentedRules()
	{
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.outWidth = 4000;
		size.outHeight = 3000;
		// 4000 / 4 = 1000 and 3000 / 4 = 750, both still at least 720.
		assertEquals(4, InstaEditor.calculateInSampleSize(size, 720, 720));
		assertEquals(1, InstaEditor.calculateInSampleSize(size, 4000, 3000));

		InstaEditor editor = new InstaEditor();
		Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.RED);
		Bitmap highlighted = editor.highlightImage(src);
		// Each side of the 300x200 source grows by 96.
		assertEquals(396, highlighted.getWidth());
		assertEquals(296, highlighted.getHeight());
		// Mode 3 gives null; mode 2 mirrors left to right, moving the red corner pixel to x = 299;
		// mode 1 mirrors top to bottom, moving it to y = 199.
		assertNull(editor.flip(src, 3));
		assertEquals(Color.RED, editor.flip(src, 2).getPixel(299, 0));
		assertEquals(Color.RED, editor.flip(src, 1).getPixel(0, 199));
		Bitmap turned = InstaEditor.rotateImage(src, 90);
		// A 90 degree turn swaps width and height.
		assertEquals(200, turned.getWidth());
		assertEquals(300, turned.getHeight());
	}
}
