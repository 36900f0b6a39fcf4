package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.model.DownloadShortInfo;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.activity.JumpKllkActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Downloads an advertised app from a local server and starts its install; a missing file fails. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest {
    private HttpServer server;
    private String base;
    private final byte[] apk = new byte[50_000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static class Events implements DownloadStatusChangeListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onIdle() { seen.add("idle"); }
        @Override public void onDownloadStart(DownloadModel model, DownloadController controller) { seen.add("start"); }
        @Override public void onDownloadActive(DownloadShortInfo info, int percent) {
            if (!seen.contains("active")) {
                seen.add("active");
            }
        }
        @Override public void onDownloadFailed(DownloadShortInfo info) { seen.add("failed"); }
        @Override public void onDownloadFinished(DownloadShortInfo info) { seen.add("finished"); }

        boolean done() {
            return seen.contains("finished") || seen.contains("failed");
        }
    }

    private Events download(Application app, long id, String url, String pkg) throws Exception {
        Events events = new Events();
        TTDownloader downloader = TTDownloader.inst(app);
        downloader.bind(app, (int) id, events, new AdDownloadModel(id, url, "App " + id, pkg));
        downloader.action(url, id, 2);
        for (int i = 0; i < 200 && !events.done(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void downloadsAndStartsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Events events = download(app, 11, base + "/app.apk", "com.example.one");
        assertEquals("[idle, start, active, finished]", events.seen.toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertTrue(file.getName().equals("com.example.one.apk"));
        assertEquals(apk.length, file.length());
        assertTrue(TTDownloader.inst(app).isStarted(base + "/app.apk"));

        Events failed = download(app, 12, base + "/missing.apk", "com.example.two");
        assertEquals("[idle, start, failed]", failed.seen.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void jumpToMarketNeedsAMarket() {
        Application app = RuntimeEnvironment.getApplication();
        TTDownloader.inst(app);
        Intent jump = new Intent(app, JumpKllkActivity.class).putExtra("p", "com.example.one").putExtra("id", 11L);
        JumpKllkActivity noMarket = Robolectric.buildActivity(JumpKllkActivity.class, jump).setup().get();
        assertTrue(noMarket.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.example.one"));
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        info.activityInfo.name = "MarketActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
        JumpKllkActivity withMarket = Robolectric.buildActivity(JumpKllkActivity.class, jump).setup().get();
        assertTrue(withMarket.isFinishing());
        Intent opened = shadowOf(withMarket).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("market://details?id=com.example.one", opened.getDataString());
    }
}
