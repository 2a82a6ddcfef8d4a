package com.garrilio.lib.ui;

/**
 * A step of the game's logic, run when its turn comes.
 */
public interface Action {
	boolean perform();
}
