/*
 * Uploads one file through AsynPost and hands the server's reply back to the WebView page. When
 * the upload ends, the reply is escaped for a single-quoted JavaScript string and passed to the
 * page function fun_z_returnUploadpic as "picKey#reply". A failed upload gives an empty reply, so
 * the page receives just "picKey#".
 */
package com.dravevel.android.panzhihuamanager;

import android.webkit.WebView;

import java.io.File;

import z.com.systemutils.Thread.AsynPost;

/**
 * 项目中的公用操作
 */
public class ProjectHelp {

	/**
	 * 上传一个文件，结束后把 "picKey#服务器返回" 交给页面的 fun_z_returnUploadpic
	 */
	public static void uploadOnepic(String url, File file, String fileparam, String otherparams, final WebView wv,
			final String picKey) {
		new AsynPost(url, file, fileparam, otherparams) {
			@Override
			protected void onPostExecute(String result) {
				// The super call clears the task marker and closes the loading dialog before the
				// page is called.
				super.onPostExecute(result);
				// 转义后作为js字符串传入
				String jsResult = result.replace("\\", "\\\\").replace("'", "\\'");
				wv.loadUrl("javascript:fun_z_returnUploadpic('" + picKey + "#" + jsResult + "')");
			}
		}.execute();
	}
}
