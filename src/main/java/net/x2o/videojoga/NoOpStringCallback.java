/*
 * A StringCallback that ignores every message it receives.
 */
package net.x2o.videojoga;

class NoOpStringCallback implements StringCallback {
    @Override
    public void onMessage(String message) {

    }
}
