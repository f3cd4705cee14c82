/*
 * A menu entry pairing a lookup key with a display label; toString returns the label.
 */
package net.x2o.videojoga.menu;

public class MenuItem2 {

    public String key;
    public String label;

    public MenuItem2(String keyParam, String labelParam) {
        key = keyParam;
        label = labelParam;
    }
    @Override
    public String toString() {
        return label;
    }

}
