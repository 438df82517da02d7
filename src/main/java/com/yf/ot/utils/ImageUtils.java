/*
 * Image file helpers for upload and gallery use. compressImage reads the image bounds, picks a
 * power-of-two or multiple-of-eight sample size, and decodes the reduced bitmap. It then undoes
 * the EXIF rotation and mirroring and writes a JPEG into the app's image cache directory,
 * returning that path. Other methods save or copy images into a DCIM subfolder and trigger a media
 * scan, and ensureScheme prefixes scheme-less image URIs.
 */
package com.yf.ot.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yf.ot.global.CacheDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ImageUtils {

	/**
	 * Turns the EXIF orientation tag into a rotation and mirror flag; an unreadable file or
	 * missing tag yields 0 degrees and no mirror.
	 */
	public static ExifInfo readExifInfo(String filepath) {
		int rotationDegrees = 0;
		boolean mirror = false;
		try {
			ExifInterface exif = new ExifInterface(filepath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					mirror = true;
					break;
				// Deliberate fall-through: transverse sets mirror and then takes the 90 degree
				// case, so it yields mirrored plus 90; vertical flip and transpose likewise pick
				// up 180 and 270.
				case ExifInterface.ORIENTATION_TRANSVERSE:
					mirror = true;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationDegrees = 90;
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					mirror = true;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationDegrees = 180;
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					mirror = true;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationDegrees = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return new ExifInfo(rotationDegrees, mirror);
	}

	/**
	 * Defines Exif information of image
	 */
	public static class ExifInfo {

		/**
		 * Clockwise degrees needed to show the image upright: 0, 90, 180 or 270.
		 */
		public final int rotationDegrees;
		public final boolean mirrored;

		protected ExifInfo() {
			rotationDegrees = 0;
			mirrored = false;
		}

		protected ExifInfo(int rotation, boolean flip) {
			this.rotationDegrees = rotation;
			this.mirrored = flip;
		}
	}



	/**
	 * A new uniquely named file in the cache subdirectory given by CacheDirs.imageDir; the file
	 * itself is not created here.
	 */
	private static File getCacheFile(Context context) {
		return new File(StorageUtils.getOwnCacheDirectory(context, CacheDirs.imageDir), generateFileName());
	}



	public static String generateFileName() {
		long now = System.currentTimeMillis();
		// The millisecond time plus a random 0 to 999 suffix lowers the chance of a name clash
		// when two calls land in the same millisecond.
		String rand = new Random().nextInt(1000) + "";
		return "acme_" + now + "-" + rand;
	}

	/**
	 * 按尺寸压缩图片
	 * @return
	 */
	public static String compressImage(Context context, String filePath) {
		try{
			File cacheFile = getCacheFile(context);
			// choose right sample size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, without allocating pixels, so
			// the sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int targetWidth = 720;
			// Targets a width of about 720 px and at most about 960 x 960 pixels in total; see
			// computeSampleSize for how both limits combine.
			int targetPixels  = 960 * 960;
			int inSampleSize = calculateInSampleSize(options, targetWidth, targetPixels);
			Log.d("Upload", "inSampleSize = " + inSampleSize);
			//create a bitmap
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			//check the rotation and mirror
			ExifInfo exif = readExifInfo(filePath);
			if (exif.rotationDegrees != 0 || exif.mirrored) {
				Matrix matrix = new Matrix();
				if (exif.mirrored) {
					// The mirror is applied first and the rotation after it, since postScale
					// followed by postRotate concatenates in that order.
					matrix.postScale(-1, 1);
				}
				if (exif.rotationDegrees != 0) {
					matrix.postRotate(exif.rotationDegrees);
				}
				try {
					Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// createBitmap can hand back the same instance when nothing changes, so the
					// source is only recycled when a new bitmap was produced.
					if (bitmap != result) {
						bitmap.recycle();
					}
					bitmap = result;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
			saveBitmap(bitmap, cacheFile);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// Only reached when the save ran; any exception thrown earlier leaves filePath as the
			// original input path.
			filePath = cacheFile.getAbsolutePath();
		}catch (Exception e){
			e.printStackTrace();
		}
		return filePath;
	}

	/**
	 * 保存bitmap到文件
	 * @param bitmap
	 * @param saveFile
	 */
	private static void saveBitmap(Bitmap bitmap, File saveFile) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			// JPEG at quality 90; write errors are only logged, so the caller gets no signal that
			// the file is incomplete.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存图片到相册
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static File saveBitmapToGallery(Context context, Bitmap bitmap){
		File myDirectory = new File(Environment.getExternalStorageDirectory(), "DCIM/EasyLife/");
		if (!myDirectory.exists()) {
			// mkdir creates only the last directory level, so this relies on DCIM already existing
			// on external storage.
			myDirectory.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File savedFile = new File(myDirectory, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(savedFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// The file is also registered through MediaStore; if this fails it is only logged, and
			// the scan broadcast below still runs.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), savedFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to index the new file so it appears in gallery apps.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + savedFile.getAbsolutePath())));
		return savedFile;
	}

	/**
	 * 拷贝图片到相册
	 * @param context
	 * @param sourceFile
	 * @return
	 */
	public static File copyFileToGallery(Context context, File sourceFile){
		File myDirectory = new File(Environment.getExternalStorageDirectory(), "DCIM/EasyLife/");
		if (!myDirectory.exists()) {
			myDirectory.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File savedFile = new File(myDirectory, fileName);
		// Copies the source bytes unchanged under a new millisecond-stamped ".jpg" name, whatever
		// the source's real format is.
		FileUtils.copyFile(sourceFile, savedFile);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + savedFile.getAbsolutePath())));
		return savedFile;
	}


	/**
	 * Rounds the raw factor up to a power of two when it is at most 8, otherwise up to a multiple
	 * of 8: 3 becomes 4, 8 stays 8, 10 becomes 16, and 0 becomes 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxPixels) {
		int inSampleSize = computeSampleSize(options, maxWidth, maxPixels);
		if (inSampleSize <= 8) {
			int temp = 1;
			while (temp < inSampleSize) {
				temp <<= 1;
			}
			inSampleSize = temp;
		} else {
			inSampleSize = (inSampleSize + 7) / 8 * 8;
		}
		return inSampleSize;
	}

	private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxPixels) {
		double width = options.outWidth;
		double height = options.outHeight;
		// initialSize is the smallest factor that keeps the pixel count within maxPixels;
		// roundedSize is the largest factor that keeps both sides at least maxWidth. A value of -1
		// disables either limit.
		int initialSize = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxPixels));
		int roundedSize = maxWidth == -1 ? 128 :
				(int) Math.min(Math.floor(width / maxWidth), Math.floor(height / maxWidth));
		// The larger of the two wins. For 4000x3000 with limits 720 and 960*960, initialSize =
		// ceil(sqrt(13.02)) = 4 and roundedSize = min(5, 4) = 4, so the result is 4.
		if (roundedSize < initialSize || maxPixels == -1 && maxWidth == -1) {
			roundedSize = initialSize;
		} else if (maxWidth == -1) {
			roundedSize = initialSize;
		}
		return roundedSize;
	}


	/**
	 * 给没有scheme的uri添加前缀
	 * @param uri
	 * @return
     */
	public static String ensureScheme(String uri) {
		// Null or empty input gives null, not an empty string.
		if(uri == null || uri.length() < 1){
			return null;
        }
		// Scheme.UNKNOWN is how the image loader reports a bare path, which then gets the fixed
		// http base prefix; URIs with a recognised scheme are returned unchanged.
		if(Scheme.ofUri(uri) == Scheme.UNKNOWN){
			uri = "http://images.example/" + uri;
		}
		return uri;
	}
}
