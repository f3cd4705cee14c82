/*
 * Passes along the device seed that SeedManager produces, using a Context saved statically by
 * start. start has to run before requestSeed, or a null context is handed on.
 */
package net.x2o.videojoga.security;

import android.content.Context;

import net.x2o.videojoga.api.SeedManager;

/**
 * Hands the device seed on once SeedManager has it.
 */
public class SeedService {
    private static SeedService instance = null;
    private static Context context;
    private String seed;

    protected SeedService() {
    }

    public static SeedService getInstance() {
        if (instance == null) {
            instance = new SeedService();
        }
        return instance;
    }

    public static void start(Context androidContext) {
        context = androidContext;
    }

    /**
     * The seed SeedManager holds for the context given to start.
     */
    public String requestSeed() {
        // Each call asks SeedManager again and overwrites the cached seed field.
        seed = SeedManager.getInstance().getSeed(context);
        return seed;
    }
}
