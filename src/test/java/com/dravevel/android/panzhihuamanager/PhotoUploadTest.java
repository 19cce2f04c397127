/*
 * Tests choosing photos and uploading them through the zjs bridge. record() replaces the
 * activity's web view with one whose loadUrl only logs the URL into urls, so every reply loaded
 * through a.wv becomes a list entry to assert on. Each stored photo is a file in STATICMAP under
 * the Z_FILEKEY_n key named in its reply. Uploads post to a local HttpServer whose handler waits
 * on gate, so a test can hold a post in flight.
 */
package com.dravevel.android.panzhihuamanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static z.com.systemutils.InitMainApplication.STATICMAP;

import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Semaphore;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import z.com.jsfun.FunJavaScriptfunction;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    /**
     * UP is the prefix of upload replies; RUN is the STATICMAP key present while an upload task
     * runs.
     */
    final String UP = "javascript:fun_z_returnUploadpic('", RUN = "NOW_HAVE_TASK_RUNNING_IS";
    final List<String> urls = new ArrayList<>(), bodies = new ArrayList<>();
    /**
     * Starts with no permits, so the server handler blocks until the test releases some.
     */
    final Semaphore gate = new Semaphore(0);
    MainActivity a;
    FunJavaScriptfunction z;
    HttpServer s;

    @Before
    public void start() {
        a = AppTestHelp.startMain("http://127.0.0.1/").get();
        z = record(a, urls);
    }

    static FunJavaScriptfunction record(MainActivity a, List<String> urls) {
        var z = AppTestHelp.zjs(a);
        // The bridge object is read from the original view first; the replacement keeps no page
        // and only records URLs.
        a.wv = new WebView(a) {
            public void loadUrl(String u) {
                urls.add(u);
            }
        };
        return z;
    }

    Intent choose(String title, int item) {
        z.openOnephoto(title);
        AppTestHelp.idle();
        var d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // An empty title falls back to the default dialog title; item 0 picks a local photo and
        // item 1 takes one with the camera.
        assertEquals(title.isEmpty() ? "选择单张图片" : title, d.getTitle());
        assertEquals("[本地照片, 立即拍照]", Arrays.toString(d.getItems()));
        d.clickOnItem(item);
        // Returns the intent that the choice started for a result, to be fed back through
        // result().
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    void result(Intent i, int code, Intent data) {
        shadowOf(a).receiveResult(i, code, data);
        AppTestHelp.idle();
    }

    String photo() {
        var i = choose("", 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", i.getAction());
        // Result code -1 is RESULT_OK; the camera hands back a 20x10 bitmap in the data extra.
        result(i, -1, new Intent().putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        return key("One", urls.size() - 1);
    }

    /**
     * Reads the file key from a reply such as
     * fun_z_returnOneofpic('data:image/png;base64,...#Z_FILEKEY_n') (or Mulofpics) and checks that
     * STATICMAP maps it to an existing file.
     */
    String key(String fn, int n) {
        String k = urls.get(n).replaceFirst("javascript:fun_z_return" + fn
                + "ofpics?\\('data:image/png;base64,.+#(Z_FILEKEY_\\d+)'\\)", "$1");
        assertTrue(k, ((File) STATICMAP.get(k)).isFile());
        return k;
    }

    @Test
    public void onePhoto() {
        String k = photo();
        var i = choose("头像", 0);
        assertEquals(Intent.ACTION_PICK, i.getAction());
        // The gallery pick is given the file saved for the photo just taken.
        result(i, -1, new Intent().setData(Uri.fromFile((File) STATICMAP.get(k))));
        key("One", 1);
        // A cancelled capture (code 0) sends no reply, so urls stays at 2.
        result(choose("", 1), 0, null);
        assertEquals(2, urls.size());
    }

    @Test
    public void severalPhotos() {
        Uri u = Uri.fromFile((File) STATICMAP.get(photo()));
        // The multi-pick must open an image GET_CONTENT chooser that allows multiple selection.
        z.selectMulpics("2");
        AppTestHelp.idle();
        var i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + "image/*true",
                i.getAction() + i.getType() + i.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The clip holds the same URI three times (one from newRawUri plus two added), and urls
        // grows from 1 to 3, so two replies follow.
        var clip = ClipData.newRawUri("", u);
        clip.addItem(new ClipData.Item(u));
        clip.addItem(new ClipData.Item(u));
        var r = new Intent();
        r.setClipData(clip);
        result(i, -1, r);
        assertEquals(3, urls.size());
        for (int n = 1; n < 3; n++) {
            // Each multi reply key has a companion key_PATHS entry naming an existing file.
            assertTrue(new File("" + STATICMAP.get(key("Mul", n) + "_PATHS")).isFile());
        }
        // Two copies of the same photo still get distinct keys.
        assertNotEquals(key("Mul", 1), key("Mul", 2));
    }

    /** Replies ok'1 to posts the gate lets pass. */
    String server() throws Exception {
        // Port 0 lets the system choose a free port.
        s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // Saves the content type plus the body decoded as latin1, which turns every byte into
            // one char so the raw image bytes can be searched as text.
            bodies.add(x.getRequestHeaders().getFirst("Content-Type")
                    + new String(x.getRequestBody().readAllBytes(), "latin1"));
            gate.acquireUninterruptibly();
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write("ok'1".getBytes());
            x.close();
        });
        s.start();
        // Returns the tail of an upload argument: the post URL and the file field name, followed
        // by form fields that the caller appends.
        return ",http://127.0.0.1:" + s.getAddress().getPort() + "/up,file,";
    }

    /**
     * Waits up to about 10 s until n replies exist and no upload is marked as running.
     */
    void await(int n) throws Exception {
        for (int i = 0; i < 1000 && (urls.size() < n || STATICMAP.containsKey(RUN)); i++) {
            AppTestHelp.idle();
            Thread.sleep(10);
        }
        assertEquals(n, urls.size());
    }

    @Test
    public void upload() throws Exception {
        // ok is the expected reply ending: the server's ok'1 comes back with its quote escaped.
        String k1 = photo(), k2 = photo(), url = server(), ok = "#ok\\'1')", uid = "name=\"uid\"\r\n\r\n7\r\n";
        z.uploadOnepic(k1 + url + "uid=7&t=a");
        AppTestHelp.idle();
        // The first post is held at the gate, so the running flag and the progress dialog are both
        // up.
        assertTrue(STATICMAP.containsKey(RUN) && ShadowDialog.getLatestDialog().isShowing());
        // Nine permits free the held post and every later post up to the drainPermits call below.
        gate.release(9);
        // Keys for several pictures are joined by $; together with the single upload this gives
        // three replies, for k1, k1 and k2.
        z.uploadMulpics(k1 + "$" + k2 + url + "uid=7");
        await(5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(UP + k1 + ok, UP + k1 + ok, UP + k2 + ok), urls.subList(2, 5));
        // The first body must be multipart, with uid and t as fields and the photo's raw bytes in
        // the file part.
        String b = bodies.get(0), pic = new String(Files.readAllBytes(((File) STATICMAP.get(k1)).toPath()), "latin1");
        assertTrue(b.startsWith("multipart/form-data; boundary=") && b.contains(uid)
                && b.contains("name=\"t\"\r\n\r\na\r\n") && b.contains("name=\"file\"; filename=") && b.contains(pic));
        assertTrue(bodies.get(2).contains(uid));
        z.uploadOnepic(k1 + url);
        await(6);
        s.stop(0);
        // With the server stopped the post fails, and the reply has nothing after #.
        z.uploadOnepic(k1 + url);
        await(7);
        assertEquals(UP + k1 + "#')", urls.get(6));
        // a new screen cancels the running post: it never calls back
        gate.drainPermits();
        // No permits are left, so this post stays blocked at the server.
        z.uploadOnepic(k1 + server());
        AppTestHelp.idle();
        // Launching another MainActivity while the post waits; after the release, urls must stay
        // at 7.
        Robolectric.buildActivity(MainActivity.class).setup();
        gate.release(9);
        await(7);
        s.stop(0);
    }
}
