/*
 * Shows a cropped photo inside an editing frame, lets the user place crown images from the assets
 * as movable stickers, and saves the composed frame as a JPEG. onCreate binds the views, resets
 * the preference flags, lists the asset folders and decodes the source image. A runnable posted to
 * edit_frame sizes the frame to the photo once the layout is measured. Picking a crown in the grid
 * dialog loads it into the static bmp, and addStickerView puts a StickerViews on the frame and
 * makes it the current edit target. The opacity dialog changes that current sticker. Done hides
 * the edit chrome, snapshots edit_frame through saveImage and opens FinalInstaSquare.
 */
package neev.infotech.sunglassesphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mystickerlibrary.BubbleTextView;
import com.example.mystickerlibrary.StickerTextViews;
import com.example.mystickerlibrary.StickerViews;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import neev.infotech.sunglassesphotoeditor.Extra.FrameCrown;
import neev.infotech.sunglassesphotoeditor.Extra.ImageUtils;
import neev.infotech.sunglassesphotoeditor.croper.CropImageActivity;
import neev.infotech.sunglassesphotoeditor.croper.Utils;

/**
 * The activity is also the item-click listener for the crown grid. onItemClick relies on
 * dialogzoom, created when the crown button is pressed, and on list1 keeping the same order the
 * adapter shows.
 */
public class InstaEditor extends Activity implements AdapterView.OnItemClickListener
{
	File localList[] = null;
	FrameLayout edit_frame;
	private File GalleryFolder;
	ImageView back, done, image_edit, myframe, newflowercrown, inside_image,
			color_lib, opacity, drop_shadow, gradient_color, filters, border_trans;
	ImageView background, myimage, sub_image, flip_horizontal, flip_vertical,
			ingallery, blur_back;
	ImageView btnDone, edit, sticker;
	/**
	 * Crown entries built in onCreate from the Flower_Crown asset folder. The adapter and
	 * onItemClick both index this list by grid position.
	 */
	ArrayList<FrameCrown> list1 = new ArrayList<FrameCrown>();
	ArrayList<FrameLayout> ivId = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> grId = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> frId = new ArrayList<FrameLayout>();
	HorizontalScrollView horicrown;
	PopupWindow popupEditText;
	EditText edText;
	InputMethodManager imm;
	ProgressBar progress;
	String[] crownArray;

	Integer[] gradientIDs;
	Integer[] imageIDs;
	Integer[] frameIDs;
	List<String> Framelist, gradientlist, backgroundlist, Shapelist, backlist;
	private File ImageTemp;
	LinearLayout main_menu, linear1, linearhori, filter_layout, linearLayout;
	ImageView image_rotate_right, image_rotate_left;
	EditText sticker_text;
	File file, path;
	String applicationName;
	View rootView;
	Bitmap cropImage, abc, b1;
	InterstitialAd entryInterstitialAd;
	/**
	 * Request codes that onActivityResult switches on. Gallery and camera picks hand off to the
	 * crop screen, and the two sticker codes read path extras from the returned intent.
	 */
	public static final int RESULT_FROM_GALLERY = 2;
	public static final int RESULT_FROM_CAMERA = 1;
	public static final int RESULT_FROM_STICKER = 111;
	public static final int RESULT_FROM_FLOWER_CROWN_STICKER = 222;
	public static final int RESULT_FROM_TEXT_LIB = 333;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	boolean flag, check;
	/**
	 * h and w are the display size in pixels. w is the decode target for the source image, the
	 * side of the tiled background squares, and the test that picks the thumbnail size.
	 */
	int h, w, col, count, dw, dh, ph, pw, hMinus;
	public String Sticker_path;
	GridView popupGridView;
	Animation Anim;
	DisplayMetrics dis;
	/**
	 * Bitmap of the last crown picked from the grid. It is static, so it outlives this activity
	 * instance, and addStickerView falls back to it whenever it does not decode a file.
	 */
	public static Bitmap bmp;
	Bitmap forScale;
	/**
	 * Directory path taken from a crown-sticker result. While it is non-empty and check is false,
	 * addStickerView decodes its argument as a file instead of using bmp. It is static, so its
	 * value carries over to later instances.
	 */
	static String destPath = "";
	/**
	 * Becomes true once a crown has been picked. The opacity button checks it before writing to
	 * mCurrentView.
	 */
	boolean issticker = false;
	String[] folders, names, StickerFolder;
	Dialog dialogopacity, dialogzoom;
	SeekBar opa_seekbar;
	/**
	 * Last opacity value from the seekbar, in the range 0 to 100. A value of 0 is treated as
	 * unset, and the dialog then starts at 100.
	 */
	int alpha;
	FlowerCrownAdapter adapter;
	ProgressDialog pd;
	String folderName;
	public static Uri ImageUri;
	Uri selectedImage;
	/* Holds all the current stickers in the view */
	private ArrayList<View> mViews;
	/**
	 * The sticker currently in edit mode. The setCurrentEdit overload for StickerViews and the
	 * onEdit callback keep at most one sticker in edit mode by clearing the previous one first.
	 */
	private StickerViews mCurrentView;
	public boolean border = false;
	public boolean shadow = false;
	public boolean inside = false;
	public boolean h_flip = false;
	public boolean v_flip = false;
	public boolean image_filter = false;
	public boolean image_frame = false;
	public boolean inside_img_chcek = true;
	public boolean border_chcek = true;
	public boolean flip_hor_check = true;
	public boolean flip_ver_check = true;
	
	ImageView tag, popular, mytext, mymask;
	Typeface tf1;
	public String text_l;
	private LinearLayout mContentRootView;
	private StickerTextViews mCurrentTextView;

	private BubbleTextView mCurrentEditTextView;
	/**
	 * wdpx and htpx both hold the thumb_size integer resource, read as dips and converted to
	 * pixels for this display.
	 */
	private int wdpx;
	private int htpx;
	final int FLIP_VERTICAL = 1;
	final int FLIP_HORIZONTAL = 2;

	private ExecutorService mExecutor;
	int image = 0;
	/**
	 * Touch positions that textTouch uses to drag a view vertically.
	 */
	int moveY = 0, lastY = 0;
	int blueSize = 1;

	public InstaEditor()
	{
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public View.OnTouchListener textTouch = new View.OnTouchListener()
	{

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// The cast needs the touched view to sit in a FrameLayout; any other parent's params
			// would throw ClassCastException.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
					.getLayoutParams();
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				moveY = (int) event.getY();
				lastY = moveY;
				break;
			case MotionEvent.ACTION_MOVE:
				moveY = (int) event.getY();
				// event.getY() is relative to the touched view, so each move adds the finger's
				// current offset inside the view to topMargin. For example, a finger 20 px below
				// the view's top pushes it down 20 px on every move event. leftMargin stays at 0,
				// so the view slides only vertically.
				params.topMargin += moveY;
				params.leftMargin = 0;
				v.setLayoutParams(params);
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;

			}
			// Returning true consumes the event, so this view receives the rest of the gesture.
			return true;
		}

	};

	/**
	 * Builds an explicit intent for this activity that carries the uri as its data.
	 */
	public static Intent createIntent(final Activity activity, final Uri uri)
	{
		Intent intent = new Intent(activity, InstaEditor.class);
		intent.setData(uri);
		return intent;
	}

	/**
	 * textList holds the tag views, addressed by the index stored in each delete button's tag.
	 * btnList holds buttons that Done hides before the snapshot, so they stay out of the saved
	 * image.
	 */
	ArrayList<View> textList = new ArrayList<View>();
	ArrayList<ImageButton> btnList = new ArrayList<ImageButton>();

	/* Asks before hiding the tag whose index is stored in the clicked view's tag */
	public View.OnClickListener onclickbtn = new View.OnClickListener()
	{

		@Override
		public void onClick(final View v)
		{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
					{
						// The clicked view's tag must hold a decimal index into textList; parseInt
						// throws NumberFormatException otherwise. Confirming only sets the tag to
						// GONE, so it keeps its slot and later indexes stay valid.
						int pos = Integer.parseInt(v.getTag().toString());
						textList.get(pos).setVisibility(View.GONE);
						break;
					}
					default:
						break;
					}
				}
			};

			new AlertDialog.Builder(InstaEditor.this)
					.setMessage("Delete this TAG?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	};


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_insta_editor);
		// The interstitial is requested at startup so it may already be loaded when Done or Back
		// checks isLoaded.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder()
		.build();

		entryInterstitialAd.loadAd(adRequest);
		mContentRootView = (LinearLayout) findViewById(R.id.main);
		// Keeps the screen on while the editor is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		flag = false;

		dis = new DisplayMetrics();
		// Reads the display size into h and w before anything that sizes bitmaps from them.
		getWindowManager().getDefaultDisplay().getMetrics(dis);
		mViews = new ArrayList<View>();
		h = dis.heightPixels;
		w = dis.widthPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		// Background colour preference, red when none is stored.
		col = prefs.getInt("background_color", Color.RED);

		// Binds the fields used by the listeners below. It has to run before they are set up, or
		// those fields are still null.
		findViewById();
		 // Configures the ImageLoader singleton before getInstance is stored in imageLoader for
		 // the crown adapter.
		 initImageLoader();

	        imageLoader = ImageLoader.getInstance();
		/* Initilize */
		editor.putInt("cascade", 0);
		// Writing zeros each time the editor opens means flags stored by an earlier session do not
		// carry into this one. commit writes them synchronously.
		editor.putInt("h_flip", 0);
		editor.putInt("v_flip", 0);
		editor.putInt("drop_shadow", 0);
		editor.putInt("filter", 0);
		editor.putInt("frame", 0);
		editor.commit();

		// Converts the thumb_size resource from dips to pixels. For example, if it were 60 on a
		// display with density 2.0, this would give 120.
		wdpx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size),
				getResources().getDisplayMetrics());

		htpx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size),
				getResources().getDisplayMetrics());

		applicationName = getResources().getString(R.string.app_name);
		// Folder under external storage where saveImage writes its output.
		GalleryFolder = createFolders();

		try
		{
			folders = getAssets().list("Flower_Crown");
		}
		catch (IOException e1)
		{
		}
		/* Crown items shown in the crown grid */

		list1.clear();
		names = getNames("Flower_Crown");
		for (String path : names)
		{
			list1.add(new FrameCrown("assets://" + path, true));
		}
		// Makes sure a private Flower_Crown directory exists under the app's files directory.
		File root = new File(getFilesDir(), "Flower_Crown");
		if (!root.exists())
		{
			root.mkdirs();
		}
		/* Decode the selected image */
		if (ImageUtils.selectedImage != null)
		{
			// Resolves the shared selected Uri to a file path through the media store's DATA
			// column.
			selectedImage = ImageUtils.selectedImage;
			String imagePath = getPath(selectedImage);
			try
			{
				// Two-pass decode: the first pass reads only the dimensions, then a power-of-two
				// sample size is chosen against the screen width. For example, a 4000x3000 file
				// with w = 1080 samples by 2 and decodes at 2000x1500.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				cropImage = BitmapFactory.decodeFile(imagePath, opts);
				opts.inSampleSize = calculateInSampleSize(
						opts, w, w);
				opts.inJustDecodeBounds = false;

				cropImage = BitmapFactory.decodeFile(imagePath, opts);

			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			try
			{
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state))
				{
					// Without a selected Uri, the image is read from temp_photo.jpg, in external
					// storage when it is mounted and in internal storage otherwise. The decode
					// target here is w + 10 on both sides.
					ImageTemp = new File(
							Environment.getExternalStorageDirectory(),
							"temp_photo.jpg");
				}
				else
				{
					ImageTemp = new File(getFilesDir(), "temp_photo.jpg");
				}
				try
				{
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					cropImage = BitmapFactory.decodeFile(
							ImageTemp.getAbsolutePath(), opts);
					opts.inSampleSize = calculateInSampleSize(opts, w + 10,
							w + 10);
					opts.inJustDecodeBounds = false;

					cropImage = BitmapFactory.decodeFile(
							ImageTemp.getAbsolutePath(), opts);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}

		/********* Background List **********/
		String[] list = null;
		// This local list1 hides the crown field of the same name for the rest of onCreate, so the
		// field filled above is left untouched.
		String[] list1 = null;
		String[] list2 = null;
		String[] list3 = null;
		String[] list4 = null;
		try
		{
			list = getAssets().list("background");
			list1 = getAssets().list("Gradient_thumb");
			list2 = getAssets().list("Gradient_background");
			list3 = getAssets().list("Frames");
			list4 = getAssets().list("Shapes");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		// These lists wrap the asset folder listings. The thumbnail click handlers index them with
		// the position stored in each thumbnail's tag.
		backgroundlist = Arrays.asList(list);
		gradientlist = Arrays.asList(list1);
		backlist = Arrays.asList(list2);
		Framelist = Arrays.asList(list3);
		Shapelist = Arrays.asList(list4);

		/* Sticker folder names from assets */
		try
		{
			// A listing failure is swallowed here and leaves StickerFolder null.
			StickerFolder = getAssets().list("FlowerCrownStickers");
		}
		catch (IOException e1)
		{
		}

		getIntent().getData();

		// Runs once edit_frame has been laid out and has its size: a view's posts wait for its
		// first layout
		edit_frame.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Removes any other pending post of this same runnable, so the resize work runs
				// only once.
				edit_frame.removeCallbacks(this);

				// Runs only after edit_frame has a measured size, because bitmapResize fits
				// Utils.Cropbitmap into that size.
				b1 = bitmapResize();

				// Shrinks the frame to exactly the scaled photo, so the drawing cache that
				// saveImage captures has no empty margins around it.
				edit_frame
						.setLayoutParams(new LinearLayout.LayoutParams(b1
								.getWidth(), b1.getHeight()));

				sub_image
						.setLayoutParams(new FrameLayout.LayoutParams(b1
								.getWidth(), b1.getHeight()));

				sub_image.setImageBitmap(b1);
				sub_image.setVisibility(View.VISIBLE);
				// Fades sub_image to full opacity over 100 ms.
				sub_image.animate().alpha(1.0f)
						.setDuration(100).start();

			}
		});

		// Tapping the photo clears edit mode on the current sticker and bubble. See
		// ImageViewTouchListener.onTouch.
		sub_image.setOnTouchListener(new ImageViewTouchListener(this));

		ingallery = (ImageView) findViewById(R.id.InGallery);
		ingallery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				final CharSequence[] options =
				{ "Choose from Gallery", "Take Photo", "Cancel" };
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						InstaEditor.this);

				builder.setTitle("Choose Image ..!!");
				builder.setItems(options, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int item)
					{
						// Options are matched by their label text, so renaming a label in the
						// array also requires changing these comparisons.
						if (options[item].equals("Choose from Gallery"))
						{
							Intent it_gallary = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(it_gallary,
									RESULT_FROM_GALLERY);

						}
						else if (options[item].equals("Take Photo"))
						{
							try
							{
								// This sleep blocks the UI thread for half a second before the
								// camera is launched.
								Thread.sleep(500);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera is asked to write image.jpg at the external storage root.
							// Its result is handled in onActivityResult under RESULT_FROM_CAMERA.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory()
											+ File.separator + "image.jpg")));
							startActivityForResult(intent, RESULT_FROM_CAMERA);
						}
						else if (options[item].equals("Cancel"))
						{
							dialog.dismiss();
						}
					}
				});

				builder.show();
			}
		});

		// flower crown onclick//////////////////////////////////////
		newflowercrown.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The crown picker is a bottom-anchored dialog with background dimming turned off.
				// Back does not close it, but a touch outside it does.
				dialogzoom = new Dialog(InstaEditor.this,
						R.style.TransparentBackground);
				dialogzoom.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = dialogzoom.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();

				wlp.gravity = Gravity.BOTTOM;
				wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				window.setAttributes(wlp);
				dialogzoom.setContentView(R.layout.highlight_imageview);
				dialogzoom.setCancelable(false);
				dialogzoom.setCanceledOnTouchOutside(true);
				dialogzoom.show();

				popupGridView = (GridView) dialogzoom
						.findViewById(R.id.popupGridView);

				popupGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

				/********************** Set Class Adapter for Sticker Library **********************/
				adapter = new FlowerCrownAdapter(InstaEditor.this);
				popupGridView.setAdapter(adapter);
				// Grid taps go to this activity's onItemClick, which dismisses this dialog and
				// adds the chosen crown.
				popupGridView.setOnItemClickListener(InstaEditor.this);

			}
		});

		opacity.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The seekbar writes to mCurrentView, so the dialog only opens after a crown has
				// been picked.
				if (issticker)
				{
					dialogopacity = new Dialog(InstaEditor.this,
							R.style.TransparentBackground);
					dialogopacity.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Window window = dialogopacity.getWindow();
					WindowManager.LayoutParams wlp = window.getAttributes();

					wlp.gravity = Gravity.BOTTOM;
					wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					window.setAttributes(wlp);
					dialogopacity.setContentView(R.layout.opacity_dialog);
					dialogopacity.setCancelable(false);
					dialogopacity.setCanceledOnTouchOutside(true);
					dialogopacity.show();

					opa_seekbar = (SeekBar) dialogopacity
							.findViewById(R.id.opa_seekbar);
					opa_seekbar.setMax(100);
					// Reopens at the last value. A stored 0 is indistinguishable from never set,
					// so it reopens at 100, which is fully opaque.
					if (alpha > 0)
					{
						opa_seekbar.setProgress(alpha);
					}
					else
					{

						opa_seekbar.setProgress(100);
					}

					opa_seekbar
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
							{

								@Override
								public void onStopTrackingTouch(
										SeekBar seekBar)
								{
									// Releasing the thumb closes the dialog, so each opening
									// handles a single drag.
									dialogopacity.dismiss();
								}

								@Override
								public void onStartTrackingTouch(
										SeekBar seekBar)
								{
								}

								@Override
								public void onProgressChanged(
										SeekBar seekBar, int progress,
										boolean fromUser)
								{
									// Maps the 0..100 progress to a 0..1 alpha, so 40 gives 0.4.
									// The raw value is also kept in alpha and in
									// Utils.stickerOpaProgsVal.
									alpha = progress;
									mCurrentView.setStickerAlpha(progress / 100f);
									Utils.stickerOpaProgsVal = progress;

								}
							});

				}
				else
				{
					Toast.makeText(getApplicationContext(),
							"Please Select Your Crown", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onBackPressed();

			}
		});

		done.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The tag buttons and the sticker and bubble edit handles are hidden first,
				// because getFrameBitmap captures exactly what edit_frame draws.
				for (ImageButton v : btnList)
				{
					v.setVisibility(View.GONE);
				}

				if (InstaEditor.this.mCurrentView != null)
				{
					InstaEditor.this.mCurrentView.setInEdit(false);
				}
				if (InstaEditor.this.mCurrentEditTextView != null)
				{
					InstaEditor.this.mCurrentEditTextView.setInEdit(false);
				}
				if (saveImage())
				{
					if(entryInterstitialAd.isLoaded())
					{
						entryInterstitialAd.show();
					}
					
					Intent final_square = new Intent(InstaEditor.this,FinalInstaSquare.class);
					final_square.putExtra("ImagePath", "file://"+file.getPath());
					final_square.putExtra("isFrom", true);
					final_square.putExtra("check", true);
					startActivity(final_square);
				}
				else
				{
					Toast.makeText(getApplicationContext(),
							"Error in Image Saved ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initImageLoader()
	{
		// optsFull loads images unscaled and optsThumb scales them exactly to the target view.
		// Both cache on disk and use ARGB_4444 to halve memory compared with ARGB_8888. optsThumb
		// becomes the default, and the memory cache holds weak references.
		optsFull = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(0)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		optsThumb = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		ImageLoaderConfiguration.Builder cfgBuilder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(optsThumb).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = cfgBuilder.build();

		ImageLoader.getInstance().init(config);
	}

	
	DisplayImageOptions optsFull;
	DisplayImageOptions optsThumb;
	private ImageLoader imageLoader;

	/**
	 * Mirrors the bitmap by scaling one axis by -1 and returns a new bitmap of the same size.
	 * FLIP_HORIZONTAL mirrors left to right, FLIP_VERTICAL top to bottom, and any other type
	 * returns null.
	 */
	public Bitmap flip(Bitmap src, int type)
	{
		// create new matrix for transformation
		Matrix matrix = new Matrix();

		// if vertical
		if (type == FLIP_VERTICAL)
		{
			matrix.preScale(1.0f, -1.0f);
		}
		// if horizonal
		else if (type == FLIP_HORIZONTAL)
		{
			matrix.preScale(-1.0f, 1.0f);
		}
		// unknown type
		else
		{
			return null;
		}

		// return transformed image
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * Rotates around the origin. createBitmap moves the result so it fits its bounding box, so
	 * rotating a 400x300 bitmap by 90 degrees gives 300x400.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	// list asset file paths under the given folder
	private String[] getNames(String stringExtra)
	{
		// Prefixes each entry with the folder, so "a.png" in "Flower_Crown" becomes
		// "Flower_Crown/a.png", a path that AssetManager.open accepts.
		String[] names = null;
		try
		{
			names = getAssets().list(stringExtra);
		}
		catch (IOException e)
		{
			e.printStackTrace();

		}
		for (int i = 0; i < names.length; i++)
		{
			names[i] = stringExtra + "/" + names[i];
		}
		return names;
	}

	// bind views from the layout
	private void findViewById()
	{
		// This no-argument overload only shares its name with Activity.findViewById(int); the
		// calls inside pass an id and resolve to the framework method.
		newflowercrown = (ImageView) findViewById(R.id.newflowercrown);
		edit_frame = (FrameLayout) findViewById(R.id.edit_frame);
		image_edit = (ImageView) findViewById(R.id.image_edit);
		sub_image = (ImageView) findViewById(R.id.sub_image);
		myimage = (ImageView) findViewById(R.id.myimage);
		back = (ImageView) findViewById(R.id.sback);
		done = (ImageView) findViewById(R.id.sdone);
		opacity = (ImageView) findViewById(R.id.opacity);
		sticker_text = (EditText) findViewById(R.id.sticker_text);
	}

	/**
	 * Looks up the file path of a media-store Uri through its DATA column. getColumnIndexOrThrow
	 * throws IllegalArgumentException if the provider has no such column, and the first row is
	 * read after moveToFirst.
	 */
	public String getPath(Uri uri)
	{
		String[] projection =
		{ MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String filePath = cursor.getString(column_index);
		cursor.close();
		return filePath;
	}

	/**
	 * Both SDK branches choose the external storage root. An application-named subfolder is
	 * created there, and the root itself is returned when the base is null or the subfolder cannot
	 * be created.
	 */
	private java.io.File createFolders()
	{
		File baseDir;

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			baseDir = Environment.getExternalStorageDirectory();
		}
		else
		{
			baseDir = Environment.getExternalStorageDirectory();
		}

		File aviaryFolder;
		if (baseDir == null)
		{
			aviaryFolder = Environment.getExternalStorageDirectory();
		}
		else
		{
			aviaryFolder = new File(baseDir, applicationName);
			if (!aviaryFolder.exists() && !aviaryFolder.mkdirs())
			{
				aviaryFolder = Environment.getExternalStorageDirectory();
			}
		}
		return aviaryFolder;
	}

	@Override
	public void onBackPressed()
	{
		// The framework back handling finishes the activity. A new task is then started at
		// MainActivity, with the current task cleared, so the user lands there. The ad is shown
		// afterwards if it is loaded.
		super.onBackPressed();
		this.finish();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		if(entryInterstitialAd.isLoaded())
		{
			entryInterstitialAd.show();	
		}
		
	}

	private boolean saveImage()
	{

		boolean flag = true;
		if (GalleryFolder != null && GalleryFolder.exists())
		{
			// A millisecond timestamp gives each save its own name, for example
			// insta_<millis>.jpg.
			file = new File(GalleryFolder, "insta_" + System.currentTimeMillis()
					+ ".jpg");
		}
		try
		{

			Bitmap frame = getFrameBitmap();
			// Publishes the saved file's URI in the static ImageUri.
			ImageUri = Uri.parse("file://" + file.getPath());
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				// Writes the snapshot as JPEG at quality 70. The finally block closes the stream
				// even if compress or flush throws.
				frame.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
			}
			finally
			{
				fos.close();
			}

			// Asks the media scanner to index the new file so gallery apps can list it.
			MediaScannerConnection.scanFile(InstaEditor.this, new String[]
			{ file.getAbsolutePath() }, new String[]
			{ "image/jpeg" }, null);

		}
		catch (Exception e)
		{
			// Any failure, whether in the snapshot, the file or the stream, is reported as false,
			// and the Done handler shows an error toast.
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	public Bitmap getFrameBitmap()
	{
		edit_frame.postInvalidate();
		// Renders edit_frame, including its sticker children, into its drawing cache. The cache is
		// copied with createBitmap because destroyDrawingCache releases it right after.
		edit_frame.setDrawingCacheEnabled(true);
		edit_frame.buildDrawingCache();
		Bitmap bm = Bitmap.createBitmap(edit_frame.getDrawingCache());
		edit_frame.destroyDrawingCache();
		return bm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK, such as a cancelled picker, are ignored.
		if (resultCode == RESULT_OK)
		{

			switch (requestCode)
			{
			case RESULT_FROM_CAMERA:
				// A camera result clears the shared Uri before the crop screen opens. A gallery
				// result stores the picked Uri there instead.
				Utils.selectedImageUri = null;
				Intent newIntent1 = new Intent(InstaEditor.this,
						CropImageActivity.class);
				newIntent1.putExtra("isFromMain", true);
				startActivity(newIntent1);
				break;

			case RESULT_FROM_GALLERY:
				selectedImage = data.getData();
				Utils.selectedImageUri = selectedImage;
				Intent newIntent2 = new Intent(InstaEditor.this,
						CropImageActivity.class);
				newIntent2.putExtra("isFromMain", true);
				startActivity(newIntent2);
				break;

			case RESULT_FROM_STICKER:
				Sticker_path = data.getStringExtra("Sticker_path");
				// Only a non-empty path sets check, which makes addStickerView use bmp.
				if (Sticker_path != null && !Sticker_path.equals(""))
				{
					check = true;
				}
				break;

			case RESULT_FROM_FLOWER_CROWN_STICKER:
				destPath = data.getStringExtra("dirPath");
				if (destPath != null && !destPath.equals(""))
				{
					check = false;
					// Strips "/file:" from the returned directory, then joins the directory and
					// image name into the file path that addStickerView decodes.
					destPath = destPath.replace("/file:", "");
					String imagName = data.getStringExtra("imagName");
					String stickerPath = destPath + "/" + imagName;
					addStickerView(stickerPath);
					Toast.makeText(getApplicationContext(), "HEllo", Toast.LENGTH_LONG).show();
					break;
				}
				else
				{
					// When no directory is returned, destPath is empty or null, so addStickerView
					// falls through to bmp.
					check = false;
					addStickerView(destPath);
					break;
				}

			}

		}
	}

	/**
	 * Returns src with a soft black shadow on a canvas 96 px larger in each dimension. A 40 px
	 * blurred alpha mask is drawn at (-12,-12) and the image at (24,24). The offset that
	 * extractAlpha returns is not applied. For example, a 200x200 source gives 296x296 with the
	 * image at 24..224.
	 */
	public Bitmap highlightImage(Bitmap src)
	{
		// create new bitmap, which will be painted and becomes result image
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + 96,
				src.getHeight() + 96, Bitmap.Config.ARGB_8888);
		// setup canvas for painting
		Canvas canvas = new Canvas(bmOut);

		// clear the canvas
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// create a blur paint for capturing alpha
		Paint ptBlur = new Paint();
		ptBlur.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
		int[] offsetXY = new int[2];
		// capture alpha into a bitmap
		Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
		// create a color paint
		Paint ptAlphaColor = new Paint();
		ptAlphaColor.setColor(Color.parseColor("#000000"));
		// paint color for captured alpha region (bitmap)
		canvas.drawBitmap(bmAlpha, -12, -12, ptAlphaColor);
		// free memory
		bmAlpha.recycle();

		// paint the image source
		canvas.drawBitmap(src, 24, 24, null);
		return bmOut;
	}
	/**
	 * Builds a cascade: an opaque RGB_565 copy of bs, then copies 120 px and 240 px smaller drawn
	 * at (40,40) and (100,100), with shadows when shadow is set. For example, for 600x600 the
	 * layers end at 520 and 460. Both sides must exceed 240, or createScaledBitmap is asked for a
	 * size of zero or less and throws.
	 */
	public Bitmap getImage(Bitmap bs)
	{
		int width = bs.getWidth();
		int height = bs.getHeight();
		Bitmap bitmap2 = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap2);
		canvas.drawBitmap(bs, 0, 0, null);
		Bitmap a, a1;
		Bitmap b = Bitmap.createScaledBitmap(bs,
				bs.getWidth() - 120, bs.getHeight() - 120,
				false);
		Bitmap b1 = Bitmap.createScaledBitmap(bs,
				bs.getWidth() - 240, bs.getHeight() - 240,
				false);

		if (shadow)
		{
			a = highlightImage(b);
			a1 = highlightImage(b1);
		}
		else
		{
			a = b;
			a1 = b1;
		}

		canvas.drawBitmap(a, 40, 40, null);
		canvas.drawBitmap(a1, 100, 100, null);
		return bitmap2;

	}

	/**
	 * The asset is opened twice because the bounds-only pass consumes the first stream. The second
	 * pass decodes with the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromAssets(Context a, String path,
			int reqWidth, int reqHeight) throws IOException
	{

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = a.getAssets().open(path);
		BitmapFactory.decodeStream(in, new Rect(), options);
		in.close();

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		in = a.getAssets().open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, new Rect(), options);
		in.close();
		return bitmap;
	}

	/**
	 * Needs outWidth and outHeight from a bounds-only decode. The factor doubles while both halved
	 * sides stay above the request. For example, 4000x3000 against 1080x1080 gives 2, since 1500 >
	 * 1080 but 750 is not. An image already within bounds on either side returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth)
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decodes a full-size asset with no sampling. A missing asset throws IOException to the
	 * caller.
	 */
	private Bitmap getBitmapFromAsset(String name, String strName)
			throws IOException
	{

		AssetManager assetManager = getAssets();

		InputStream istr = assetManager.open(name + "/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

	private void addStickerView(final String s_path)
	{
		// Chooses the bitmap: bmp when check is set, the decoded file when destPath is non-empty,
		// and bmp otherwise. So an empty path with an empty destPath shows the last picked crown.
		final StickerViews stickerView = new StickerViews(this);

		Bitmap bit = BitmapFactory.decodeFile(s_path);

		if (check)
		{
			stickerView.setImageBitmap(bmp);
		}
		else if (destPath != null && !destPath.equals(""))
		{
			stickerView.setImageBitmap(bit);
		}
		else
		{
			stickerView.setImageBitmap(bmp);
		}
		// Set Stickers operations listener
		stickerView.setOperationListener(new StickerViews.OperationListener()
		{
			@Override
			public void onDeleteClick()
			{
				// Delete removes the sticker from both the list and the frame, so the two stay in
				// step.
				mViews.remove(stickerView);
				edit_frame.removeView(stickerView);
			}

			@Override
			public void onEdit(StickerViews stickerView)
			{
				if (mCurrentEditTextView != null)
				{
					mCurrentEditTextView.setInEdit(false);
				}
				// mCurrentView is non-null here because setCurrentEdit ran when the sticker was
				// added.
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerViews stickerView)
			{
				// Moves the sticker to the end of mViews. This changes only the list order; the
				// child order in edit_frame stays as it was.
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1)
				{
					return;
				}
				mViews.add(mViews.remove(position));
			}
		});
		// Full-size params make the sticker view cover the whole frame. edit_frame converts these
		// RelativeLayout params into its own FrameLayout params when adding.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		edit_frame.addView(stickerView, lp);
		mViews.add(stickerView);
		setCurrentEdit(stickerView);
	}

	private void addBubble(String s)
	{
		// Measures the text with a TextView's paint to size a transparent bitmap for the bubble.
		// The bitmap is 70 px taller than the text.
		final BubbleTextView bubbleTextView = new BubbleTextView(this,
				-1, 0);

		TextView txt1 = new TextView(this);
		txt1.setText(s.toString());

		String text = txt1.getText().toString();
		Rect bounds = new Rect();
		Paint textPaint = txt1.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);

		int h = bounds.height();

		int w = bounds.width();

		// The first two tests cover every width, so the width becomes 300 when the measured width
		// is below 50 and the measured width plus 450 otherwise. For example, 120 gives 570.
		if (w < 50)
		{
			w = 300;
		}
		else if (w >= 50)
		{
			w = w + 450;
		}
		else if (w >= 100)
		{
			w = w + 400;
		}
		else if (w >= 150)
		{
			w = w + 500;
		}
		else if (w >= 200)
		{
			w = w + 600;
		}
		else if (w >= 250)
		{
			w = w + 700;
		}
		else if (w >= 300)
		{
			w = w + 750;
		}

		bubbleTextView.setText(s.toString());
		Bitmap image = Bitmap.createBitmap(w, h + 70, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.TRANSPARENT);
		bubbleTextView.setImageBitmap(image);
	}

	private void setCurrentEdit(StickerViews stickerView)
	{
		// Only one sticker is in edit mode at a time; the previous one is cleared before the new
		// one is marked.
		if (mCurrentView != null)
		{
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId)
	{
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	private void setCurrentEdit(StickerTextViews stickerView)
	{
		// Text stickers keep their own current view, separate from mCurrentView.
		if (mCurrentTextView != null)
		{
			mCurrentTextView.setInEdit(false);
		}
		mCurrentTextView = stickerView;
		stickerView.setInEdit(true);
	}

	/**
	 * Draws cropImage and then bs stretched to cropImage's size on top of it. The RGB_565 result
	 * drops any transparency. cropImage must be decoded first.
	 */
	public Bitmap getFrame(Bitmap bs)
	{
		int width = cropImage.getWidth();
		int height = cropImage.getHeight();
		Bitmap bitmap2 = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(bitmap2);
		canvas.drawBitmap(cropImage, 0, 0, null);
		Bitmap b = Bitmap.createScaledBitmap(bs, cropImage.getWidth(),
				cropImage.getHeight(), false);
		canvas.drawBitmap(b, 0, 0, null);
		return bitmap2;
	}

	private void setCurrentEdit(BubbleTextView bubbleTextView)
	{
		// Clears both the image sticker and the bubble before marking the new bubble, so only it
		// shows edit handles.
		if (mCurrentView != null)
		{
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null)
		{
			mCurrentEditTextView.setInEdit(false);
		}
		mCurrentEditTextView = bubbleTextView;
		mCurrentEditTextView.setInEdit(true);
	}

	/**
	 * Scales Utils.Cropbitmap to fit inside edit_frame with its aspect ratio kept. Example: layout
	 * 1080x1200 with a 3000x2000 image gives 1080x720; a 2000x4000 image gives height 1200 and
	 * width 600. Integer division drops fractions. It needs Utils.Cropbitmap set and edit_frame
	 * already laid out with a non-zero size, which is why it runs from a runnable posted to
	 * edit_frame.
	 */
	public Bitmap bitmapResize()
	{
		int layoutwidth = edit_frame.getWidth();
		int layoutheight = edit_frame.getHeight();
		int imagewidth = Utils.Cropbitmap.getWidth();
		int imageheight = Utils.Cropbitmap.getHeight();
		int newwidth;
		int newheight;

		// A square image takes the width-first branch.
		if (imagewidth >= imageheight)
		{
			newwidth = layoutwidth;
			newheight = (newwidth * imageheight) / imagewidth;
			if (newheight > layoutheight)
			{
				// Second fit for wide images in a short layout. For example, a 1080x600 layout
				// with a 3000x2000 image first gives a height of 720, which is too tall, so the
				// width becomes 600*1080/720 = 900 and the height 600.
				newwidth = (layoutheight * newwidth) / newheight;
				newheight = layoutheight;
			}
		}
		else
		{
			newheight = layoutheight;
			newwidth = (newheight * imagewidth) / imageheight;
			if (newwidth > layoutwidth)
			{
				newheight = (newheight * layoutwidth) / newwidth;
				newwidth = layoutwidth;
			}
		}
		return Bitmap.createScaledBitmap(Utils.Cropbitmap, newwidth,
				newheight, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		dialogzoom.dismiss();
		issticker = true;
		FrameCrown item = list1.get(position);
		File f = new File(item.FramePath);
		String fileName = f.getName();
		// pos is shared with the background thumbnail loader, which resets and increments it.
		pos = position;
		try
		{
			bmp = getBitmapFromAsset("Flower_Crown", fileName);
		}
		catch (Exception e)
		{
		}
		// Passes an empty path, so the sticker shows bmp unless check is false and an earlier
		// sticker result left destPath non-empty.
		addStickerView("");
	}

	private class FlowerCrownAdapter extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		public Activity activity;
		int width, height;

		public FlowerCrownAdapter(Activity a)
		{

			this.activity = a;
			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			int screen_width = dm.widthPixels;
			// Each tile is a fifth of the screen width, for example 216 px on a 1080 px screen.
			// The border layout is set to that size as a square.
			width = screen_width / 5;
			height = width + 13;
		}

		@Override
		public int getCount()
		{
			return list1.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list1.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored in the view's tag, so the child
			// lookups happen only when a row is inflated.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.sub_sticker_imge_raw,
						null);

				holder.mylin = (LinearLayout) convertView
						.findViewById(R.id.mylin);
				holder.ll_border = (LinearLayout) convertView
						.findViewById(R.id.ll_border);
				holder.iv = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
				
				holder.ll_border.setLayoutParams(new FrameLayout.LayoutParams(
						width, width));
				holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			FrameCrown item = list1.get(position);
			
			// IsAvailable chooses the unscaled options; otherwise images are scaled to fit the
			// view.
			if (item.IsAvailable)
			{
	            imageLoader.displayImage(item.FramePath, holder.iv,optsFull);
			}
			else
			{
	            imageLoader.displayImage(item.FramePath, holder.iv,optsThumb);
			}
		    

			return convertView;
		}

		public class ViewHolder
		{
			LinearLayout mylin, ll_border;
			ImageView iv;
		}
	}

	/*
	 * Background thumbnails loader
	 */
	
	private class addBackgroundThumbToHs extends AsyncTask<Void, Void, Bitmap>
	{
		/**
		 * The progress dialog is created and shown in the constructor, so the task must be built
		 * on the UI thread. onPostExecute dismisses it.
		 */
		public addBackgroundThumbToHs()
		{
			pd = new ProgressDialog(InstaEditor.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);

			pd.show();
		}

		@Override
		protected void onPreExecute()
		{
			// Clears the previous thumbnails from both the strip and the tracking list before new
			// ones are added.
			linearLayout.removeAllViewsInLayout();
			linearLayout.refreshDrawableState();
			ll_backgrond.clear();

		}
		
		@Override
		protected Bitmap doInBackground(Void... arg0)
		{
			// One runnable per background asset is queued to the UI thread. Each one reads and
			// then increments the shared pos, so the thumbnails get consecutive indexes in queue
			// order. Because the main thread runs posts in order, onPostExecute runs after all of
			// them.
			pos = 0;
			for (int i = 0; i < backgroundlist.size(); i++)
			{

				runOnUiThread(new Runnable()
				{

					public void run()
					{

						LinearLayout layout = new LinearLayout(getApplicationContext());
						
						// The thumbnail side is 100 px, or 200 px on screens wider than 720 px.
						// The container adds 3 px around it.
						int imgw = 100;
						if(w > 720)
						{
							imgw = 200;
						}
						
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgw+3, imgw+3);
						lp.setMargins(2, 2, 2, 2);
						layout.setLayoutParams(lp);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(1, 1, 1, 1);
						ImageView mImagePreview = new ImageView(getApplicationContext());
						ActionBar.LayoutParams param = new ActionBar.LayoutParams(imgw,imgw);
						mImagePreview.setLayoutParams(param);
						mImagePreview.setScaleType(ImageView.ScaleType.FIT_XY);

						try
						{
							Bitmap b = getBitmapFromAsset("background", backgroundlist.get(pos));
							mImagePreview.setImageBitmap(b);
							// The tag stores the thumbnail's index, which ThumbBackgroundClick
							// uses to reload the full asset.
							mImagePreview.setTag(pos);
							
							pos++;
							layout.addView(mImagePreview);
							mImagePreview.setOnClickListener(ThumbBackgroundClick);
							linearLayout.addView(layout);
							ll_backgrond.add(layout);

						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			pd.dismiss();
		}

	}

	/*
	 * Background ThumbLinear Click Event
	 */
	ArrayList<LinearLayout> ll_backgrond = new ArrayList<LinearLayout>();
	int pos = 0;
	View.OnClickListener ThumbBackgroundClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Tiles the chosen asset across a w-by-w bitmap using a repeating shader, shifted down
			// by w modulo the tile width. For example, w = 1080 with a 400 px tile shifts it by
			// 280. The result replaces image_edit's content.
			int selected = (Integer) v.getTag();
			Bitmap b = null;
			try
			{
				b = getBitmapFromAsset("background", backgroundlist.get(selected));
				Bitmap dest = Bitmap.createBitmap(w, w,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(dest);
				Matrix m = new Matrix();
				m.setTranslate(0, w % b.getWidth());
				c.setMatrix(m);
				Paint p = new Paint();
				p.setShader(new BitmapShader(b, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT));
				c.drawPaint(p);

				image_edit.setImageBitmap(dest);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	/* Gradient ThumbLinear Click Event */
	View.OnClickListener ThumbGradientClick = new View.OnClickListener()
	{

		// Same tiling as the background handler, but indexed into backlist and loaded from
		// Gradient_background.
		@Override
		public void onClick(View v)
		{
			int selected = (Integer) v.getTag();
			Bitmap b = null;
			try
			{
				b = getBitmapFromAsset("Gradient_background",
						backlist.get(selected));
				Bitmap dest = Bitmap.createBitmap(w, w,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(dest);
				Matrix m = new Matrix();
				m.setTranslate(0, w % b.getWidth());
				c.setMatrix(m);
				Paint p = new Paint();
				p.setShader(new BitmapShader(b, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT));
				c.drawPaint(p);
				image_edit.setImageBitmap(dest);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	/* Shape ThumbLinear Click Event */
	View.OnClickListener ThumbShapeClick = new View.OnClickListener()
	{

		// Builds the same tiled w-by-w square from the Shapes asset at the tagged index.
		@Override
		public void onClick(View v)
		{
			int selected = (Integer) v.getTag();
			Bitmap b = null;
			try
			{
				b = getBitmapFromAsset("Shapes", Shapelist.get(selected));
				Bitmap dest = Bitmap.createBitmap(w, w,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(dest);
				Matrix m = new Matrix();
				m.setTranslate(0, w % b.getWidth());
				c.setMatrix(m);

				Paint p = new Paint();
				p.setShader(new BitmapShader(b, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT));
				c.drawPaint(p);
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Touch handler for the photo. The matrices, modes and helper methods support pinch and rotate
	 * maths, but onTouch only clears edit mode on the current sticker and bubble.
	 */
	public class ImageViewTouchListener implements View.OnTouchListener
	{
		// These matrices will be used to scale points of the image
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();

		// The 3 states (events) which the user is trying to perform
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		private int mode = NONE;

		// these PointF objects are used to record the point(s) the user is
		// touching
		private PointF start = new PointF();
		private PointF mid = new PointF();
		private float oldDist = 1f;
		private float d = 0f;
		private float newRot = 0f;
		private float[] lastEvent = null;
		ImageView view;

		Context ctx;

		public ImageViewTouchListener(Context context)
		{
			super();
			ctx = context;
		}

		public void onSwipeRight()
		{
		}

		public void onSwipeLeft()
		{
		}

		public void onSwipeTop()
		{
		}

		public void onSwipeBottom()
		{
		}

		public void onDoubleTap()
		{
		}
		
		public void onClick()
		{
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			if (mCurrentView != null)
			{
				mCurrentView.setInEdit(false);
			}

			if (InstaEditor.this.mCurrentEditTextView != null)
			{
				InstaEditor.this.mCurrentEditTextView.setInEdit(false);
			}

			// Consuming every event keeps the photo receiving the whole gesture.
			return true;
		}

		/** Determine the space between the first two fingers */
		private float spacing(MotionEvent event)
		{
			// Euclidean distance between pointers 0 and 1. For example, dx 30 and dy 40 give 50.
			// The event must have at least two pointers.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		/** Calculate the mid point of the first two fingers */
		private void midPoint(PointF point, MotionEvent event)
		{
			// Writes the average of the two pointer positions into point. Pointers at (0,0) and
			// (100,50) give (50,25).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * Calculate the degree to be rotated by.
		 * 
		 * @param event
		 * @return Degrees
		 */
		private float rotation(MotionEvent event)
		{
			// Angle of the line from pointer 1 to pointer 0, in degrees from atan2. For example,
			// pointer 0 at (100,100) and pointer 1 at (0,0) give 45.
			double delta_x = (event.getX(0) - event.getX(1));
			double delta_y = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}
	}

}
