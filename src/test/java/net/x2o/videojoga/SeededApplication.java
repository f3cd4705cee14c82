package net.x2o.videojoga;

/**
 * The app with a device seed already kept, so its start does not register one.
 */
public class SeededApplication extends VideoJogApplication {
    @Override
    public void onCreate() {
        getSharedPreferences("JX_SED", MODE_PRIVATE).edit()
                .putString("JX_SED", "0123456789abcdef0123456789abcdef").commit();
        super.onCreate();
    }
}
