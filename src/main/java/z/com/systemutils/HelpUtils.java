/*
 * Static helpers for the framework. They cover null-like value checks, logging, notification ids
 * from strings, starting a camera preview, sampled bitmap decoding, and writing bitmaps and
 * streams into new uniquely named files in the app's external files folder. The file helpers use
 * RUNNINGContext, so InitMainApplication.onCreate must have run first.
 */
package z.com.systemutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用的静态工具方法
 */
public class HelpUtils {

	/**
	 * 不为 null、"" 或 "null"
	 */
	public static boolean isnotNull(Object obj) {
		// Compares the string form, so null, "", "null" and any object printing as "null" are
		// false. " " is true.
		return obj != null && !("" + obj).equals("") && !("" + obj).equals("null");
	}

	public static void p(String msg) {
		Log.i("zkuangjia", "" + msg);
	}

	/**
	 * 字符串对应的整数 id
	 */
	public static int getSfromI(String str) {
		// Equal strings always give the same id, so a notification can be found again from its
		// URL. The id can be negative, and different strings may share an id.
		return str.hashCode();
	}

	public static void skipToSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	/**
	 * 清除该地址的通知
	 */
	public static void setSocketnotifytozero(String url) {
		// The id is derived the same way getSfromI does it, so this cancels a notification posted
		// under getSfromI(url).
		PhoneUtils.clearSocketcount(getSfromI(url));
	}

	/**
	 * 打开相机并在 holder 上开始预览
	 */
	public static Camera openCameraPreview(SurfaceHolder holder) {
		Camera camera = Camera.open();
		try {
			// A failure to attach the surface is only logged, and the preview is still started.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
		return camera;
	}

	/**
	 * 按目标宽高采样读取图片文件
	 */
	public static Bitmap getBitmapbyFilePathgood(String path, int w, int h) throws FileNotFoundException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample size doubles while halving it again still meets both targets. For example, a
		// 4000x3000 image with w=h=1000 stops at 2 and is decoded at 2000x1500.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把图片存为应用外部目录中的新文件，type 1 为 JPEG，其余为 PNG
	 */
	public static File saveMyBitmaptoFile(Bitmap bitmap, int type) {
		try {
			File file = newFile(type == 1 ? ".jpg" : ".png");
			OutputStream out = new FileOutputStream(file);
			// Quality 90 affects only JPEG, because PNG ignores it.
			bitmap.compress(type == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null when writing fails, so callers must check the result.
			return null;
		}
	}

	/**
	 * 复制文件到应用外部目录，返回副本；失败时返回原文件
	 */
	public static File copyOnefiletOSdcard(File file) {
		try {
			// The copy is named "zkj", then a unique part, then "_" and the original name. If the
			// copy fails, the original file is returned instead.
			return copyTofile(new FileInputStream(file), "_" + file.getName());
		} catch (IOException e) {
			e.printStackTrace();
			return file;
		}
	}

	/**
	 * 把流写入应用外部目录中的新文件
	 */
	static File copyTofile(InputStream in, String suffix) throws IOException {
		File file = newFile(suffix);
		OutputStream out = new FileOutputStream(file);
		copyStream(in, out);
		in.close();
		out.close();
		return file;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static File newFile(String suffix) throws IOException {
		// createTempFile picks a new unique name with the prefix "zkj" and the given suffix, so
		// files are never overwritten.
		return File.createTempFile("zkj", suffix, InitMainApplication.RUNNINGContext.getExternalFilesDir(null));
	}
}
