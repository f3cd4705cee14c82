/*
 * Holds named int constants and no behaviour. They are compile-time constants, so every class that
 * reads one gets the value copied into its own code, and a changed value takes effect only once
 * those classes are rebuilt.
 */
package net.x2o.videojoga;

final public class DrawableIds {

    public static final int
	    buy_gas = 2130837504,
	    drive = 2130837506,
	    file = 2130837507, // File browser graphic.
	    folder = 2130837508, // File browser folder graphic.
	    free = 2130837509,
	    gas0 = 2130837510,
	    gas1 = 2130837511,
	    gas2 = 2130837512,
	    gas3 = 2130837513,
	    gas4 = 2130837514,
	    gas_inf = 2130837515,
	    ic_action_search = 2130837516,
	    ic_launcher = 2130837517,
	    infinite_gas = 2130837518,
	    premium = 2130837519,
	    title = 2130837520,
	    upgrade_app = 2130837521,
	    wait = 2130837522;



}
