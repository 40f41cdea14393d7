/*
 * Adds nothing to StickerViews; it only passes the context to the base constructor.
 */
package com.example.mystickerlibrary;

import android.content.Context;

/**
 * A text sticker: a StickerViews that carries a picture of its text.
 */
public class StickerTextViews extends StickerViews
{
	public StickerTextViews(Context context)
	{
		super(context);
	}
}
