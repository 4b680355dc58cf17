/*
 * Keeps one shared static bitmap and, if it is not already recycled, frees it and requests garbage
 * collection.
 */
package com.vellatia.clickarea;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapRecycler {
	static Bitmap bitmap;
	static BitmapDrawable bitmapDrawable;

	public static void recycleBitmap() {
		if (bitmap.isRecycled() == false) {
			bitmap.recycle();
			System.gc();
		}
	}
}
