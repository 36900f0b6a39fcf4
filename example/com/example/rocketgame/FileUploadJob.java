package com.example.rocketgame;

import android.app.Application;

import com.bytedance.ralrino.module.fileupload.api.Callback;
import com.bytedance.ralrino.module.fileupload.api.IFileUploadService;
import com.bytedance.ralrino.rocketapi.RocketCn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.SdkServer;

/** The "fileupload" job: IFileUploadService.uploadFileAtPath -> FileUploader -> the stand-in's upload path. */
public final class FileUploadJob {
    private FileUploadJob() {
    }

    public static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IFileUploadService service = RocketCn.getInstance().getComponent(IFileUploadService.class);
        ExampleLog.say("fileupload: getComponent(IFileUploadService) gives "
                + (service == null ? null : service.getClass().getSimpleName()));
        File dir = new File(app.getFilesDir(), "uploads");
        dir.mkdirs();
        File log = new File(dir, "game_log.txt");
        Files.write(log.toPath(), "level 3 entered\nboss defeated in 42 s\n".getBytes(StandardCharsets.UTF_8));
        File save = new File(dir, "save_slot_1.dat");
        byte[] saveBytes = new byte[4096];
        for (int i = 0; i < saveBytes.length; i++) {
            saveBytes[i] = (byte) (i * 31 + 7);
        }
        Files.write(save.toPath(), saveBytes);
        Map<String, String> params = new HashMap<>();
        params.put("role_id", "knight_07");
        upload(service, "gameLogFile", "gameLog", params, log);
        params.put("slot", "1");
        // null type and scene fall back to the defaults
        upload(service, null, null, params, save);
        // a mistake the code checks for: a file that is not there
        upload(service, "gameLogFile", "gameLog", params, new File(dir, "missing.txt"));
    }

    private static void upload(IFileUploadService service, String type, String scene, Map<String, String> params,
            File file) throws Exception {
        final Boolean[] result = new Boolean[1];
        service.uploadFileAtPath(type, scene, params, file.getAbsolutePath(), new Callback() {
            @Override
            public void onResult(boolean succ) {
                result[0] = succ;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        byte[] stored = SdkServer.UPLOADED_FILES.get(file.getName());
        String local = file.isFile() ? SdkServer.md5(Files.readAllBytes(file.toPath())) : "-";
        ExampleLog.callback("fileupload", result[0] == null ? -1 : result[0] ? 0 : 1, file.getName()
                + " onResult=" + result[0] + ", stand-in holds " + (stored == null ? "nothing"
                : stored.length + " bytes md5 " + SdkServer.md5(stored)) + ", local md5 " + local);
    }
}
