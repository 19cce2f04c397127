/*
 * AsyncTask that posts one file and extra fields to a URL. onPreExecute records the task in
 * STATICMAP and shows the loading dialog. doInBackground writes each k=v field as its own part,
 * then the file part, then the closing boundary, and returns the response body decoded as UTF-8.
 * onPostExecute and onCancelled both go through finished, which closes the dialog only if this
 * task is still the recorded one. Subclasses that override onPostExecute must call super for that
 * cleanup.
 */
package z.com.systemutils.Thread;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 以 multipart/form-data 上传一个文件及其他参数（k=v，用 & 分隔），结果为服务器的返回内容，
 * 读写失败时为 ""。运行期间记在 STATICMAP 的 NOW_HAVE_TASK_RUNNING_IS 并显示加载框。
 */
public class AsynPost extends AsyncTask<Void, Void, String> {

	/**
	 * The boundary is computed once when the class loads and is shared by every upload in the
	 * process.
	 */
	private static final String BOUNDARY = "----zkuangjia" + System.currentTimeMillis();

	private String url;
	private File file;
	private String fileparam;
	private String otherparams;

	public AsynPost(String url, File file, String fileparam, String otherparams) {
		this.url = url;
		this.file = file;
		this.fileparam = fileparam;
		this.otherparams = otherparams;
	}

	@Override
	protected void onPreExecute() {
		// Recording the task lets finished tell whether a newer upload has taken over the marker.
		InitMainApplication.STATICMAP.put("NOW_HAVE_TASK_RUNNING_IS", this);
		HelpLoadingUtils.showLoading(InitMainApplication.RUNNINGContext);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// For example, "a=1&b&c=x=y" sends a with 1 and c with "x=y" (split at the first "="),
			// and skips b. An empty string sends no fields.
			for (String pair : otherparams.split("&")) {
				if (pair.contains("=")) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ pair.substring(0, pair.indexOf("=")) + "\"\r\n\r\n"
							+ pair.substring(pair.indexOf("=") + 1) + "\r\n").getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileparam
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream fin = new FileInputStream(file);
			HelpUtils.copyStream(fin, out);
			fin.close();
			// The closing boundary ends with "--" and starts on a new line after the file bytes.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// An HTTP error status makes getInputStream throw, so the result is "".
			InputStream in = conn.getInputStream();
			HelpUtils.copyStream(in, body);
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		finished();
	}

	@Override
	protected void onCancelled() {
		finished();
	}

	private void finished() {
		// Only the task that still holds the marker closes the dialog, so an older upload that
		// ends late cannot close a newer upload's dialog.
		if (InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS") == this) {
			InitMainApplication.STATICMAP.remove("NOW_HAVE_TASK_RUNNING_IS");
			HelpLoadingUtils.closeLoading();
		}
	}
}
