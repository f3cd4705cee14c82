package net.x2o.videojoga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests. Every start of the Application in this JVM binds a new VideoHttpServer
 * on the same static port, so each test closes its own before the next start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static VideoJogApplication app() {
        return VideoJogApplication.getInstance();
    }

    /** The local video server of this start, once its init thread has made it. */
    static VideoHttpServer awaitServer() throws InterruptedException {
        for (int i = 0; i < 200 && app().videoServer == null; i++) {
            Thread.sleep(25);
        }
        return app().videoServer;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeVideoServer() throws InterruptedException, IOException {
        VideoHttpServer server = awaitServer();
        if (server != null) server.serverSocket.close();
    }
}
