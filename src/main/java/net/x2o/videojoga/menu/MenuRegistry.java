/*
 * Builds a fixed menu once in a static block: five entries kept in insertion order in items and
 * indexed by key in itemsByName.
 */
package net.x2o.videojoga.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuRegistry
{

    public static List items = new ArrayList();
    public static Map itemsByName = new HashMap();
    static {
        addItem(new MenuItem2("Content","My Content"));
        addItem(new MenuItem2("Store","Store"));
        addItem(new MenuItem2("Contact","Contact Us"));
        addItem(new MenuItem2("Help","Help"));
        addItem(new MenuItem2("Register","Register"));
    }

    /**
     * A repeated key would appear twice in items, while itemsByName keeps only the later entry.
     */
    private static void addItem(MenuItem2 menuItem)
    {
        items.add(menuItem);
        itemsByName.put(menuItem.key, menuItem);
    }

}
