/*
 * Holds one static Uri shared between screens; it starts as null.
 */
package neev.infotech.sunglassesphotoeditor.Extra;

import android.net.Uri;

public class ImageUtils
{
	/* A media-store image for the editor to decode, when one is chosen */
	public static Uri selectedImage;
}
