/*
 * Callback that receives a single string message.
 */
package net.x2o.videojoga;

public interface StringCallback {
    public void onMessage(String message);
}
