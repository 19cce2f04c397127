/*
 * Scans QR codes from the live camera preview with zxing. onResume opens the preview and registers
 * this page as the preview callback. Each frame's luminance is decoded, frames without a code are
 * ignored, and the first decoded text goes to onDecoded, which subclasses can override. onPause
 * detaches the callback before releasing the camera.
 */
package z.com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;

/**
 * 扫一扫：在相机预览的每一帧中找二维码，找到后以 RESULT_OK 和 extra "result" 返回其文字
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

	private Camera camera;
	private SurfaceView preview;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_capture);
		preview = (SurfaceView) findViewById(R.id.z_capture_preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = HelpUtils.openCameraPreview(preview.getHolder());
		// Every preview frame then arrives in onPreviewFrame until onPause removes the callback.
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is removed first, so no frame is delivered to a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The whole frame is used as the crop area, without mirroring. Only its first width*height
		// bytes, the luminance plane, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return; // 这一帧没有码，继续扫
		} finally {
			// The reader is reset in finally, so its state does not carry into the next frame
			// after either a success or a miss.
			reader.reset();
		}
		// This runs only when decoding succeeded, because a miss returns from the catch block.
		onDecoded(result.getText());
	}

	/**
	 * 扫到内容：返回给打开扫一扫的页面
	 */
	protected void onDecoded(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}
}
