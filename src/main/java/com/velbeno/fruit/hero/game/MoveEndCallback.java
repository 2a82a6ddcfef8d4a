/*
 * Tween end callback for a tile move. It marks the tween as done and snaps the tile's sprite, and
 * its previous effect when there is one, back to the tile's start position, so the tile ends
 * exactly there whatever the tween reached.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class MoveEndCallback implements TweenCallback {
	
	final GameManager manager;
	final boolean[] doneFlag;
	final Tile tile;
	
	MoveEndCallback(
			GameManager manager, boolean[] doneFlag, Tile tile) {
		
		this.manager = manager;
		this.doneFlag = doneFlag;
		this.tile = tile;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> toFinish) {

		doneFlag[0] = true;
		
		tile.sprite.setPosition(tile.startX, tile.startY);
		
		if( tile.previousEffect != null ) {			
			tile.previousEffect.setPosition( tile.startX, tile.startY );
		}
	}
}
