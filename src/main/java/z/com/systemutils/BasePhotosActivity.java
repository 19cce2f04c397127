/*
 * A page base class that gets photos from the system picker or camera. The two single-photo
 * methods start the picker or camera with their own request codes, and onActivityResult hands the
 * bitmap to the listener set by setGetPhotosListener. Results of PhoneUtils.openOfselectMulpics
 * arrive here too: the chosen images are copied into files, the paths are stored in the TMPMAP
 * under Z_SELECTMUL_PICS, and PhoneUtils' stored handler is notified. Cancelled or empty results
 * are ignored.
 */
package z.com.systemutils;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.Thread.CompleteFuncPhotoImage;

/**
 * 可选取或拍摄照片的页面基类
 */
public class BasePhotosActivity extends BaseActivity {

	/**
	 * These codes differ from PhoneUtils.SELECT_MULPICS_REQUEST (9800), so onActivityResult can
	 * tell the three requests apart.
	 */
	private static final int PICK_ONE_REQUEST = 9801;
	private static final int CAMERA_ONE_REQUEST = 9802;

	private CompleteFuncPhotoImage photosListener;

	public void setGetPhotosListener(CompleteFuncPhotoImage listener) {
		photosListener = listener;
	}

	/**
	 * 从相册选取一张
	 */
	public void getSinglestaticphotoCuteZ() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_ONE_REQUEST);
	}

	/**
	 * 拍摄一张
	 */
	public void getSinglemericaphotoCuteZ() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_ONE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled request, or one with no result Intent, ends here with no callback.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// Without a listener, a single photo is dropped. Only multi-select results are handled
			// without one.
			if (requestCode == PICK_ONE_REQUEST && photosListener != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The second argument is the picked content URI. Camera results pass "" instead.
				photosListener.success(bitmap, data.getData().toString());
			} else if (requestCode == CAMERA_ONE_REQUEST && photosListener != null) {
				// With no EXTRA_OUTPUT given, the camera returns only a small thumbnail bitmap in
				// the "data" extra.
				photosListener.success((Bitmap) data.getExtras().get("data"), "");
			} else if (requestCode == PhoneUtils.SELECT_MULPICS_REQUEST) {
				saveMulpics(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把选中的图片（最多 GRID_VIEW_DO_OF_MAXOF_COUNTS 张）复制成文件，路径放入 Z_SELECTMUL_PICS
	 */
	private void saveMulpics(Intent data) throws IOException {
		List<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// Several picked images arrive as ClipData. A single one may arrive only through getData.
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				uris.add(clip.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		Object max = InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
		// The stored maximum must be an Integer for this cast. For example, a maximum of 3 with 5
		// images picked copies 3, and a missing maximum copies all 5.
		int count = HelpUtils.isnotNull(max) ? Math.min((Integer) max, uris.size()) : uris.size();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			paths.add(HelpUtils.copyTofile(getContentResolver().openInputStream(uris.get(i)), ".jpg").getPath());
		}
		// The paths are stored before the message is sent, so the handler can already read them.
		InitMainApplication.setTmpMap("Z_SELECTMUL_PICS", paths);
		PhoneUtils.selectMulpicsHandler.sendEmptyMessage(0);
	}
}
