/*
 * Records one video with the camera and MediaRecorder, then hands the file path to other code
 * through the TMPMAP. onResume opens the camera and starts the preview, and the button toggles
 * between startRecord and stopRecord depending on whether a recorder exists. If the one-shot flag
 * Z_IS_LU_SHIPING_2 is set, it limits only the next recording. onPause releases any recorder and
 * the camera.
 */
package z.activity.commons;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 录视频：第一次点按钮开始录制，第二次停止；Z_IS_LU_SHIPING_2 为 "true" 时只录 5 秒。
 * 停止后把文件路径放入 Z_VIDEO_KELU_NOW 并关闭页面
 */
public class Zlushiping_Activity extends Activity {

	private Camera camera;
	private MediaRecorder recorder;
	private SurfaceView preview;
	private Button record;
	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_lushiping);
		preview = (SurfaceView) findViewById(R.id.z_lushiping_preview);
		record = (Button) findViewById(R.id.z_lushiping_record);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recorder is non-null only while recording, because releaseRecorder nulls it
				// after a stop or a failed start.
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = HelpUtils.openCameraPreview(preview.getHolder());
	}

	private void startRecord() {
		videoFile = new File(getExternalFilesDir(null), "z_video_" + System.currentTimeMillis() + ".mp4");
		// The camera must be unlocked before setCamera so the recorder can use it. releaseRecorder
		// locks it again.
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		// MediaRecorder needs this order: sources, then the output format, then the encoders and
		// output file, and only then prepare.
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setOutputFile(videoFile.getPath());
		recorder.setPreviewDisplay(preview.getHolder().getSurface());
		// The "" + prefix turns a missing flag into "null", so only the stored string "true"
		// matches. The flag is cleared at once, so later recordings have no limit.
		if (("" + InitMainApplication.getTmpMap("Z_IS_LU_SHIPING_2")).equals("true")) {
			InitMainApplication.setTmpMap("Z_IS_LU_SHIPING_2", null);
			// Recording stops itself after 5000 ms. onInfo then calls stopRecord, which publishes
			// the file and closes the page.
			recorder.setMaxDuration(5000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecord();
					}
				}
			});
		}
		try {
			recorder.prepare();
			recorder.start();
			record.setText(R.string.z_stop);
		} catch (IOException e) {
			HelpUtils.p("录像失败：" + e.getMessage());
			// After a failed prepare or start the recorder is nulled, so the button still starts a
			// new attempt.
			releaseRecorder();
		}
	}

	/**
	 * 停止录制，交出文件并关闭页面
	 */
	private void stopRecord() {
		recorder.stop();
		releaseRecorder();
		// The path is published only after a normal stop. A recording interrupted in onPause
		// publishes nothing.
		InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW", videoFile.getPath());
		finish();
	}

	private void releaseRecorder() {
		recorder.release();
		recorder = null;
		// The camera is locked again so onPause can stop its preview and release it.
		camera.lock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (recorder != null) {
			releaseRecorder();
		}
		camera.stopPreview();
		camera.release();
	}
}
