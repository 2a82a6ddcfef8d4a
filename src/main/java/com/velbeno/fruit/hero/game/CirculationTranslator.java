/*
 * Timer callback that moves a target node when the timer with its matching id fires. While
 * reversed is false it restarts the node at x = 480 and tweens it to x = -width. Once reversed is
 * set, it instead jumps the node to (posX, posY) and tweens it to (offsetX, offsetY).
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.timer.TimerCallback;

public final class CirculationTranslator implements TimerCallback {

	Node target;

	float posX, posY, offsetX, offsetY, startX;
	boolean reversed;
	short id;

	@Override
	public final void onFire(short id, int counter) {
		// Fires from timers with any other id leave the node untouched.
		if(this.id == id) {
			if(!reversed) {
				reversed = false;
				// Restart at x = 480 and move to just off the left edge
				if(target != null) {
					// Any exception from setPosition or the tween is logged under the FruitLink
					// tag and swallowed, so it never reaches the timer.
					try {
						target.setPosition(480f, target.y);
						TweenHelper.moveTo(target, -target.width, target.y, startX);
					} catch (Exception e) {
						Log.e("FruitLink", "exception " + "in CirculationTranslate");
					}
				}
			} else {
				// Move from the stored position to the stored offset
				float tmpX = posX;
				float tmpY = posY;
				float tmpOffsetX = offsetX;
				float tmpOffsetY = offsetY;
				// Nothing here sets reversed back to false, so every later fire with this id
				// repeats the same move.
				reversed = true;
				posX = tmpX;
				posY = tmpY;
				offsetX = tmpOffsetX;
				offsetY = tmpOffsetY;

				if(target != null) {
					target.setPosition(tmpX, tmpY);
					TweenHelper.moveTo(target, tmpOffsetX, tmpOffsetY, startX);
				}
			}
		}

	}

}
