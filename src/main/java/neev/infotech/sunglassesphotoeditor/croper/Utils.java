/*
 * Static fields only, so the values last as long as the process and any screen can overwrite them;
 * for example, CropImageActivity reads the selectedImageUri that MainActivity sets.
 */
package neev.infotech.sunglassesphotoeditor.croper;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the screens hand on to each other: the picked photo's URI (null for the camera's file),
 * the cropped photo that the editor opens on, and the last crown opacity chosen.
 */
public class Utils
{
	public static Bitmap Cropbitmap;
	public static Uri selectedImageUri;
	public static int stickerOpaProgsVal;
}
