/*
 * Countdown overlay shown before play resumes. onCreate plays a sound and schedules a TimerManager
 * timer every 1000 ms. Each onFire advances the label. The third tick resumes the current mode,
 * re-applies every tile's state and slides the screen out, popping it when the slide ends.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

public final class TipScreen extends Form implements TimerCallback {
	/**
	 * 0 means no timer is held; onCreate cancels a non-zero id before scheduling a new one.
	 */
	short tipTimerId = 0;
	short tipCount = 0;
	/**
	 * Set on the closing tick so a late fire cannot resume or slide the screen again.
	 */
	boolean closing = false;
	
	Node tipLabel = new Node(null);
	
	public TipScreen(Node node) {
		super(node);
	}
	
	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		super.draw(batch, x, y);
		
		if ( tipLabel != null )
			tipLabel.draw(batch);
	}
	
	@Override
	public final void onFire(short id, int time) {
		if ( id == tipTimerId ) {
			// 倒数3次：
			tipCount++;
			
			// Ticks 1 and 2 show values 1 and 2 on the label; the third tick reaches 3 and closes
			// instead.
			if ( tipCount < 3)
				tipLabel.setProperty((byte) 3, new Object[]{(byte) 4, tipCount});
			
			Log.e("tagggg", "即将关闭...." + tipTimerId * 1000);
			if ( tipCount >= 3 && !closing ) {
				tipLabel.setVisible(false);
				// Collect mode plays on; a level starts its own start effect.
				if (GameConfig.gameState == 2) {
					CollectForm.setState((byte) 1);
				} else {
					GameForm.changeState((byte) 0);
					GameForm.instance.touchDepth = 1;
				}
				
				// Calls setState with each tile's own state so every tile runs its state setup
				// again.
				for ( int i = 0; i < GameManager.fruits.size(); i++ ) {
					Tile tile = (Tile) GameManager.fruits.elementAt(i);
					
					tile.setState(tile.state);
				}
				
				// 倒数完毕，关闭倒数提示：
				closing = true;
				
				// Slides the screen 480 to the right over 0.3 s, and CloseTipAction pops it when
				// the tween ends.
				if ( this != null )
					TweenHelper.moveTo(this, x + 480, y, 0.3f).setCallback(new CloseTipAction(this));
				
				TimerManager.cancel(new short[]{tipTimerId} );
				tipCount = 0;
			}
		}
	}

	@Override
	protected final void onCreate() {
		super.onCreate();
		
		tipLabel = findChild("tipscount");
		tipLabel.setProperty((byte) 3, new Object[]{(byte) 4, tipCount});
		
		SoundPlayer.play("ready.ogg", false);
		
		if ( tipTimerId != 0 ) {
			TimerManager.cancel(new short[]{tipTimerId} );
			tipTimerId = 0;
		}
		
		tipTimerId = TimerManager.schedule(this, 1000, (byte) 3, 3);
	}
}
