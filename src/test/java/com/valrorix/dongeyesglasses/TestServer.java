package com.valrorix.dongeyesglasses;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.valrorix.dongeyesglasses.constants.UrlConstants;

import java.util.List;
import java.util.function.Supplier;

import server.GlassesServer;

/** The server replacement on 127.0.0.1 for one test, and waiting for the app's answers on the main looper. */
public final class TestServer {
    private TestServer() {
    }

    public static GlassesServer start() {
        return start(0);
    }

    /** The app pointed at the stand-in, also for the online service page, which is on a fixed outside address. */
    public static GlassesServer start(int port) {
        GlassesServer server = GlassesServer.start(port);
        UrlConstants.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        UrlConstants.AI_SERVICE_URL = UrlConstants.BASE_URL + "page/service?loginUser=";
        return server;
    }

    /** The SMS code the server wrote to its log for this phone. */
    public static String captcha(GlassesServer server, String phone) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone)) {
                String line = log.get(i);
                return line.substring(line.length() - 6);
            }
        }
        throw new AssertionError("no captcha for " + phone);
    }

    /** Runs the main looper until the condition holds (requests answer on io threads). */
    public static void until(Supplier<Boolean> condition) {
        for (int i = 0; i < 1000 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T await(LiveData<T> data) {
        until(() -> data.getValue() != null);
        return data.getValue();
    }
}
