package com.example.rocketgame;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.ralrino.CachePatchInitializer;
import com.ralrino.ConfigParserCommon;
import com.ralrino.DownloadClient;
import com.ralrino.DownloadRequest;
import com.ralrino.FrankieConfig;
import com.ralrino.HotfixManager;
import com.ralrino.MediaType;
import com.ralrino.MossListener;
import com.ralrino.MossManager;
import com.ralrino.PatchListener;
import com.ralrino.RequestBody;
import com.ralrino.StringUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import standin.SdkServer;

/**
 * The "hotfix" jobs: the servers' stand-in lists hot patches (jars of JVM classes built here, as the JVM loads no
 * dex); the SDK fetches the list, downloads each patch, checks its digest and installs its ChangeQuickRedirect,
 * through 002's CachePatchInitializer/HotfixManager and 001's MossManager; then FrankieProvider is asked.
 */
public final class HotfixJob {
    private static final String EXTRACT_DIGITS = "6eec8b885ed807cdff3c43ec19e789a7";
    private static final String GET_CHANNEL2 = "51562f994ab9597e6819fc2240864b81";

    private HotfixJob() {
    }

    /** Two patches (listed version 2 first); the lower version is applied first, so version 2's redirect stays. */
    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleLog.callback("hotfix before", 0, "StringUtils.extractDigits(\"a1b2c3\")=" + StringUtils.extractDigits("a1b2c3"));
        SdkServer.clearPatches();
        SdkServer.publishPatch("patch_v2.jar", patchJar("v2", "new StringBuilder(extract(args)).reverse().toString()", true), 2, null);
        SdkServer.publishPatch("patch_v1.jar", patchJar("v1", "letters(args)", false), 1, null);
        sync002(app);
        ExampleLog.callback("hotfix after", 0, "StringUtils.extractDigits(\"a1b2c3\")=" + StringUtils.extractDigits("a1b2c3")
                + ", CachePatchInitializer.getChannel2=" + CachePatchInitializer.getChannel2(app, new ConfigParserCommon().loadConfig(app))
                + ", applied md5s=" + HotfixManager.getInstance().getPatchInfo());
        moss(app, "hotfix moss");
        // 001's executor applies in list order (its list keeps no patch version), so version 1 ends up installed
        ExampleLog.callback("hotfix after moss", 0, "StringUtils.extractDigits(\"a1b2c3\")=" + StringUtils.extractDigits("a1b2c3"));
        frankieProvider(app);
    }

    /** The mistake the code checks for: the list's digest does not match the file; the patch is not applied. */
    public static void runBad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer.clearPatches();
        SdkServer.publishPatch("patch_v3.jar", patchJar("v3", "\"from the bad patch\"", false), 3,
                "0123456789abcdef0123456789abcdef");
        sync002(app);
        ExampleLog.callback("hotfix_bad after", 0, "StringUtils.extractDigits(\"a1b2c3\")=" + StringUtils.extractDigits("a1b2c3"));
        moss(app, "hotfix_bad moss");
        // the new list drops the earlier patches: MossController clears their redirects, the bad one is not applied
        ExampleLog.callback("hotfix_bad after moss", 0, "StringUtils.extractDigits(\"a1b2c3\")=" + StringUtils.extractDigits("a1b2c3"));
    }

    private static void sync002(Application app) throws Exception {
        PatchListener listener = new PatchListener() {
            @Override
            public void onPatchResult(boolean success, Patch patch) {
                ExampleLog.callback("hotfix patch", success ? 0 : 1, String.valueOf(patch));
            }

            @Override
            public void onError(int code, String info) {
                ExampleLog.callback("hotfix progress", code, info);
            }
        };
        HotfixManager.getInstance().addListener(listener);
        ConfigParserCommon.ConfigResult config = new ConfigParserCommon().loadConfig(app);
        boolean first = HotfixManager.getInstance().getWorker() == null;
        CachePatchInitializer.initHotfix(app, config, true);
        if (!first) {
            // Already started in this run: a zero interval makes the next refresh due at once.
            HotfixManager.getInstance().setIntervalMs(0);
            Thread.sleep(5);
            HotfixManager.getInstance().refreshIfDue();
        }
        waitIdle(() -> HotfixManager.getInstance().isReady());
        HotfixManager.getInstance().removeListener(listener);
    }

    private static void moss(Application app, String tag) throws Exception {
        MossListener listener = new MossListener() {
            @Override
            public void onPatchResult(boolean success, Patch patch) {
                ExampleLog.callback(tag, success ? 0 : 1, String.valueOf(patch));
            }

            @Override
            public void onLog(String message) {
                ExampleLog.say(tag + " log: " + message);
            }

            @Override
            public void onError(int code, String message) {
                ExampleLog.callback(tag + " error", code, message);
            }

            @Override
            public void onRemoteConfig(String config) {
                ExampleLog.say(tag + " list: " + config);
            }
        };
        MossManager.getInstance().addListener(listener);
        MossManager.getInstance().init(new FrankieConfig() {
            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public String getSdkVersionCode() {
                return "1.0.0";
            }

            @Override
            public String getChannel() {
                return "example";
            }

            @Override
            public String post(int flag, String postUrl, byte[] bytes, String contentType) throws Exception {
                DownloadRequest request = new DownloadRequest.Builder().url(postUrl)
                        .post(RequestBody.create(MediaType.parse(contentType), bytes)).build();
                return new DownloadClient.HttpClientBuilder().build().newCall(request).execute().body().string();
            }
        }, null);
        MossManager.getInstance().setSyncInterval(0);
        Thread.sleep(5);
        MossManager.getInstance().triggerUpdate();
        // the fetch runs on its thread and hands the list to the executor through the main looper
        long deadline = System.currentTimeMillis() + 15000;
        Thread.sleep(300);
        while (System.currentTimeMillis() < deadline) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            if (MossManager.getInstance().isIdle() && MossManager.getInstance().getAppliedMd5s().length() > 0) {
                break;
            }
            Thread.sleep(100);
        }
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        MossManager.getInstance().removeListener(listener);
        ExampleLog.callback(tag + " listed", 0, "md5s=" + MossManager.getInstance().getAppliedMd5s());
    }

    private static void frankieProvider(Application app) {
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".frankie");
        if (app.getContentResolver().acquireContentProviderClient(uri) == null) {
            Robolectric.setupContentProvider(com.bytedance.frankie.provider.FrankieProvider.class, uri.getAuthority());
        }
        Bundle answer = app.getContentResolver().call(uri, "query", null, null);
        ExampleLog.callback("hotfix FrankieProvider query", answer == null ? 1 : 0, answer == null ? "null"
                : "patch_sdk_version_key=" + answer.getString("patch_sdk_version_key")
                + " patch_sdk_key=" + answer.getString("patch_sdk_key"));
        Bundle unknown = app.getContentResolver().call(uri, "no_such_method", null, null);
        ExampleLog.callback("hotfix FrankieProvider no_such_method", unknown == null ? 0 : 1, String.valueOf(unknown));
    }

    private static void waitIdle(java.util.function.BooleanSupplier idle) throws InterruptedException {
        Thread.sleep(200);
        long deadline = System.currentTimeMillis() + 15000;
        while (!idle.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }

    /**
     * A patch as a jar: com.bytedance.ies.patch.PatchesInfoImpl naming the classes it takes over, and the
     * ChangeQuickRedirect that answers StringUtils.extractDigits (and, when asked, CachePatchInitializer.getChannel2).
     */
    public static byte[] patchJar(String name, String extractDigitsBody, boolean channelToo) throws Exception {
        String pkg = "com.bytedance.ies.patch";
        String redirect = "StringUtilsPatch" + name;
        String channelRedirect = "ChannelPatch" + name;
        String helpers = "  static String extract(Object[] a) { String s = (String) a[0]; StringBuilder b = new StringBuilder();"
                + " for (char c : s.toCharArray()) if (c >= '0' && c <= '9') b.append(c); return b.toString(); }\n"
                + "  static String letters(Object[] a) { return ((String) a[0]).replaceAll(\"[^A-Za-z]\", \"\"); }\n";
        String info = "package " + pkg + ";\n"
                + "import com.meituan.robust.PatchedClassInfo; import java.util.*;\n"
                + "public class PatchesInfoImpl implements com.meituan.robust.PatchesInfo {\n"
                + "  public List<PatchedClassInfo> getPatchedClassesInfo() { List<PatchedClassInfo> l = new ArrayList<>();\n"
                + "    l.add(new PatchedClassInfo(\"com.ralrino.StringUtils\", \"" + pkg + "." + redirect + "\"));\n"
                + (channelToo ? "    l.add(new PatchedClassInfo(\"com.ralrino.CachePatchInitializer\", \"" + pkg + "." + channelRedirect + "\"));\n" : "")
                + "    return l; }\n}\n";
        String redirectSrc = "package " + pkg + ";\n"
                + "public class " + redirect + " implements com.meituan.robust.ChangeQuickRedirect {\n" + helpers
                + "  public boolean isSupport(String m, Object[] args) { return m.endsWith(\":" + EXTRACT_DIGITS + "\"); }\n"
                + "  public Object accessDispatch(String m, Object[] args) { return " + extractDigitsBody + "; }\n}\n";
        String channelSrc = "package " + pkg + ";\n"
                + "public class " + channelRedirect + " implements com.meituan.robust.ChangeQuickRedirect {\n"
                + "  public boolean isSupport(String m, Object[] args) { return m.endsWith(\":" + GET_CHANNEL2 + "\"); }\n"
                + "  public Object accessDispatch(String m, Object[] args) { return \"channel-from-patch-" + name + "\"; }\n}\n";
        File dir = Files.createTempDirectory("patch_" + name).toFile();
        File src = new File(dir, "src");
        File out = new File(dir, "out");
        out.mkdirs();
        File pkgDir = new File(src, pkg.replace('.', '/'));
        pkgDir.mkdirs();
        Files.write(new File(pkgDir, "PatchesInfoImpl.java").toPath(), info.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pkgDir, redirect + ".java").toPath(), redirectSrc.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(pkgDir, channelRedirect + ".java").toPath(), channelSrc.getBytes(StandardCharsets.UTF_8));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        String classpath = new File("target/classes").getAbsolutePath();
        java.security.CodeSource source = ChangeQuickRedirect.class.getProtectionDomain().getCodeSource();
        if (source != null && source.getLocation() != null) {
            classpath = new File(source.getLocation().toURI()).getAbsolutePath() + File.pathSeparator + classpath;
        }
        int rc = javac.run(null, null, null, "-nowarn", "--release", "8", "-cp", classpath, "-d", out.getAbsolutePath(),
                new File(pkgDir, "PatchesInfoImpl.java").getPath(), new File(pkgDir, redirect + ".java").getPath(),
                new File(pkgDir, channelRedirect + ".java").getPath());
        if (rc != 0) {
            throw new IllegalStateException("patch " + name + " does not compile");
        }
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            File[] classes = new File(out, pkg.replace('.', '/')).listFiles();
            Arrays.sort(classes);
            for (File c : classes) {
                zip.putNextEntry(new ZipEntry(pkg.replace('.', '/') + "/" + c.getName()));
                zip.write(Files.readAllBytes(c.toPath()));
                zip.closeEntry();
            }
        }
        return jar.toByteArray();
    }
}
