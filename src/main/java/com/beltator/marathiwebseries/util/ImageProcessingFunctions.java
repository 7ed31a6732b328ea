/*
 * Both decoders read the picture twice. The first pass reads only the bounds, so sampleSize can
 * pick a factor from the real width and height; the second decodes fully at that factor. The
 * stream variant buffers the whole download first, so the same bytes can be decoded twice.
 */
package com.beltator.marathiwebseries.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decodes pictures sampled down by a power of two to about the asked size. Each returns null when
 * the picture can't be read or decoded.
 */
public class ImageProcessingFunctions {

	public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public Bitmap decodeSampledBitmapFromStream(String url, int reqWidth, int reqHeight) {
		byte[] data;
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			data = out.toByteArray();
		} catch (IOException e) {
			// A failed download or read returns null before any decoding.
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	// The largest power of two that keeps both sides at or above the asked size.
	int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		// For 1280 x 720 asked at 320 x 180: 640 x 360 passes, 320 x 180 passes and 160 x 90
		// fails. The factor is therefore 4, and the decoded picture is 320 x 180.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
