/*
 * Drives the app's launcher screen for downloading Instagram posts under Robolectric. The tests
 * check full screen and the first-run how-to panel, taking a link from the clipboard, opening the
 * Instagram app, and refusing bad input. The last test runs a whole download against a local HTTP
 * server that the JVM proxy settings route requests to, and checks both the URLs asked and the
 * requests queued with DownloadManager.
 */
package com.evlano.xnxbrowser.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.evlano.xnxbrowser.browser.R;
import com.evlano.xnxbrowser.browser.util.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    /**
     * The link carries an igshid query, and the screen asks for the same path with ?__a=1 instead,
     * as the last assertion shows.
     */
    private static final String POST = "http://www.instagram.com/p/abc/?igshid=x";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen as the host starts the app's launcher activity. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // Finding the screen through the launch intent means the test never names the activity
        // class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void opensFullScreenWithTheHowToPanelOnTheFirstOpenOnly() throws Exception {
        Activity first = launch().get();
        assertTrue((first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.LLHowToLayout).getVisibility());

        // The second launch in the same test shares the stored preferences, so the flag saved on
        // the first launch hides the panel.
        Activity second = launch().get();
        View howTo = second.findViewById(R.id.LLHowToLayout);
        assertEquals(View.GONE, howTo.getVisibility());
        second.findViewById(R.id.imInfo).performClick();
        assertEquals(View.VISIBLE, howTo.getVisibility());
        second.findViewById(R.id.imBack).performClick();
        // imBack finishes the screen.
        assertTrue(second.isFinishing());
    }

    @Test
    public void takesTheLinkFromTheClipboardOnResumeAndOnPaste() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before launch so that the resume during setup fills the field.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "http://www.instagram.com/p/a/"));
        ActivityController<? extends Activity> screen = launch();
        EditText field = screen.get().findViewById(R.id.et_text);
        assertEquals("http://www.instagram.com/p/a/", field.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "http://www.instagram.com/p/b/"));
        screen.get().findViewById(R.id.tv_paste).performClick();
        assertEquals("http://www.instagram.com/p/b/", field.getText().toString());

        clipboard.clearPrimaryClip();
        // With the clipboard empty, neither the resume nor the paste button clears the field,
        // which keeps the last link.
        screen.pause().resume();
        screen.get().findViewById(R.id.tv_paste).performClick();
        assertEquals("http://www.instagram.com/p/b/", field.getText().toString());
    }

    @Test
    public void opensTheInstagramAppWhenItIsInstalled() throws Exception {
        Activity screen = launch().get();
        screen.findViewById(R.id.LLOpenInstagram).performClick();
        // No Instagram package is known yet, so the screen only shows the not-installed toast.
        assertEquals("App is not installed", ShadowToast.getTextOfLatestToast());

        ComponentName main = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // An activity with a MAIN/LAUNCHER filter makes getLaunchIntentForPackage return an intent
        // for that package.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        screen.findViewById(R.id.LLOpenInstagram).performClick();
        assertEquals(main, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test
    public void refusesAnEmptyOrForeignLinkAndAMissingNetwork() throws Exception {
        Activity screen = launch().get();
        EditText field = screen.findViewById(R.id.et_text);
        // Each pair is an input and the toast it should raise. With the network off, the empty
        // text and the two invalid links still get their URL messages, so the link checks come
        // before the network check and only POST reaches it.
        String[][] refusals = {{"", "Enter Url"}, {"not a link", "Enter Valid Url"},
                {"http://example.com/p/x/", "Enter Valid Url"}, {POST, "No Internet Connection"}};
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (String[] refusal : refusals) {
            // Reset so a toast from an earlier pass cannot satisfy this one.
            ShadowToast.reset();
            field.setText(refusal[0]);
            screen.findViewById(R.id.login_btn1).performClick();
            assertEquals(refusal[0], refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // No refusal opens the loading dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadsEachPhotoAndVideoOfAPost() throws Exception {
        final List<String> asked = new ArrayList<>();
        // A one-element array lets the server lambda read the answer that each pass of the loop
        // sets.
        final String[] answer = new String[1];
        // Port 0 lets the system pick a free port, which getAddress reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = answer[0].getBytes("UTF-8");
            // An empty answer gets status 500 with no body (length -1); any other gets 200 with
            // its byte length.
            exchange.sendResponseHeaders(answer[0].isEmpty() ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The link keeps its host: the JVM's proxy setting takes the request to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        String photo = "{\"is_video\":false,\"display_resources\":"
                + "[{\"src\":\"http://cdn.test/s/small.jpg\"},{\"src\":\"http://cdn.test/s/big.jpg?x=1\"}]}";
        String video = "{\"is_video\":true,\"video_url\":\"http://cdn.test/v/clip.mp4?y=2\"}";
        Activity screen = launch().get();
        EditText field = screen.findViewById(R.id.et_text);
        try {
            for (String media : new String[]{photo, video,
                    "{\"edge_sidecar_to_children\":{\"edges\":[{\"node\":" + video + "},{\"node\":" + photo + "}]}}", ""}) {
                answer[0] = media.isEmpty() ? "" : "{\"graphql\":{\"shortcode_media\":" + media + "}}";
                field.setText(POST);
                screen.findViewById(R.id.login_btn1).performClick();
                // Polls up to 400 times 10 ms apart, about 4 seconds, idling the main looper so
                // the result posted to the main thread is handled and the dialog goes away.
                for (int i = 0; i < 400 && ShadowDialog.getLatestDialog().isShowing(); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                // A successful pass clears the field, and the failing pass leaves the link in it.
                assertEquals(media.isEmpty() ? POST : "", field.getText().toString());
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
        assertEquals(Arrays.asList("http://www.instagram.com/p/abc/?__a=1", "http://www.instagram.com/p/abc/?__a=1",
                "http://www.instagram.com/p/abc/?__a=1", "http://www.instagram.com/p/abc/?__a=1"), asked);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        List<String> started = new ArrayList<>();
        // The shadow numbers requests from 0 in enqueue order.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            started.add(shadowOf(request).getUri() + " " + shadowOf(request).getDestination().getPath());
        }
        // Files are named after the last path segment without the query, so big.jpg?x=1 is saved
        // as big.jpg.
        String dir = Utils.RootDirectoryInsta + File.separator;
        // A photo takes the last display_resources entry. The failing pass queues nothing, so the
        // three posts give four requests.
        assertEquals(Arrays.asList("http://cdn.test/s/big.jpg?x=1 " + dir + "big.jpg",
                "http://cdn.test/v/clip.mp4?y=2 " + dir + "clip.mp4",
                "http://cdn.test/v/clip.mp4?y=2 " + dir + "clip.mp4",
                "http://cdn.test/s/big.jpg?x=1 " + dir + "big.jpg"), started);
    }
}
