/*
 * Callback that receives one chosen or captured photo as a bitmap together with its path.
 */
package z.com.systemutils.Thread;

import android.graphics.Bitmap;

/**
 * 取得单张照片后的回调，path 为图片的 Uri，拍照时为 ""
 */
public interface CompleteFuncPhotoImage {
	void success(Bitmap bitmap, String path);
}
