/*
 * Reads the picture whose path the live check left in SessionData.tempParams, adds it as Base64 to
 * the user's id-and-token body and posts it to /face. Message 2116 goes out only after post
 * returns, so a refusal by the server skips it.
 */
package cn.org.bjca.amiibo.g;

import android.os.Handler;

import java.io.File;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import cn.org.bjca.amiibo.activity.SignetActivity;
import cn.org.bjca.amiibo.e.SessionData;
import cn.org.bjca.amiibo.h.CertUtils;
import cn.org.bjca.amiibo.h.Notifier;
import cn.org.bjca.amiibo.h.SignetException;

/**
 * Sends the live check's best face picture to the server, which compares it with the user's;
 * then the user is activated (message 2116).
 */
public class FaceTask extends Task {
    public FaceTask(SignetActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void work() throws SignetException {
        Map<String, Object> body = user();
        // A null path or an unreadable file lands in the catch below as a SignetException, which
        // Task.run turns into the request's failure; try-with-resources closes the file even when
        // reading fails.
        try (BufferedSource image = Okio.buffer(Okio.source(new File(SessionData.tempParams.get("TEMP_BESTFACE_PATH"))))) {
            body.put("image", CertUtils.encode(image.readByteArray()));
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }
        post("/face", body);
        Notifier.notify(2116, null, handler);
    }
}
