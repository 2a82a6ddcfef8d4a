package com.garrilio.lib.actor;

/**
 * Told when a node's drawable finishes playing (event 2).
 */
public interface ActorListener {
	boolean onEvent();
}
