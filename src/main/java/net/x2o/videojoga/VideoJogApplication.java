/*
 * Keeps the process-wide state: the static instance, the DAO session over the writable database
 * and, later, the video server. onCreate does the quick setup on the main thread and posts
 * ApplicationInitTask to a HandlerThread whose looper outlives the task. initServices creates the
 * server over the external "Videos" directory and asks SeedManager for the seed.
 */
package net.x2o.videojoga;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

import net.x2o.videojoga.api.SeedManager;
import net.x2o.videojoga.dao.DaoMaster;
import net.x2o.videojoga.dao.DaoSession;

/**
 * Opens the video database and the download receivers at start, then starts the local video
 * server and loads the device seed on a thread of its own.
 */
public class VideoJogApplication extends Application {
    private static VideoJogApplication instance = null;

    public DaoSession daoSession;
    public SQLiteDatabase database;
    /** The local video server of this start, once initServices has made it. */
    public VideoHttpServer videoServer;

    public static VideoJogApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code run by the later steps can reach the application through
        // getInstance.
        instance = this;

        // The installation id is cached here, so later calls may pass a null context.
        InstallationId.getInstallationId(this);

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "videojoga-db", null);
        database = helper.getWritableDatabase();
        daoSession = new DaoMaster(database).newSession();

        FileDownloader.getInstance().register(this);

        // A thread with a looper, which the replies to the requests it makes are delivered on.
        HandlerThread initThread = new HandlerThread("ApplicationInitTask");
        initThread.start();
        new Handler(initThread.getLooper()).post(new ApplicationInitTask(this));
    }

    void initServices() throws IOException {
        // If creating the server throws, the next line does not run, so the seed is not requested.
        videoServer = new VideoHttpServer(getExternalFilesDir("Videos"));
        SeedManager.getInstance().getSeed(this);
    }
}
