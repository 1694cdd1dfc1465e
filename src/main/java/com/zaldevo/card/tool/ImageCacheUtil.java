package com.zaldevo.card.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads picked images at a reduced size.
 */
public class ImageCacheUtil {

	/**
	 * Decodes the image behind uri so that its longer side is at most maxSize pixels: first
	 * subsampled by a power of two, then scaled (filtered when filter is true). outPadding and
	 * options go to BitmapFactory as they are; null options mean default ones. Returns null when
	 * the Uri cannot be read.
	 */
	public static Bitmap getResizedBitmap(Rect outPadding,
			BitmapFactory.Options options, Context context, Uri uri,
			int maxSize, boolean filter) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		ContentResolver resolver = context.getContentResolver();
		try {
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, outPadding, options);
			in.close();
			int longer = Math.max(options.outWidth, options.outHeight);
			int sampleSize = 1;
			while (longer / (sampleSize * 2) >= maxSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, outPadding, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			float scale = (float) maxSize
					/ Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (scale >= 1) {
				return bitmap;
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
					Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), filter);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			return scaled;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
