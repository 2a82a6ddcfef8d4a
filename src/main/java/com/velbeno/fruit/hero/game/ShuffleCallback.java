/*
 * Completion callback for the shuffle's per-fruit tweens. Each finished tween marks its own done
 * flag and bumps the form's shared tileCounter. The call that brings the counter to
 * remainingFruits swaps kinds between random tiles. It then starts tweens that move each tile
 * home, each ending in ShuffleEndCallback, which counts them the same way.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.tween.TweenHelper;

final class ShuffleCallback implements aurelienribon.tweenengine.TweenCallback {
	final SurvivalForm owner;
	final boolean[] doneFlag;
	
	ShuffleCallback(SurvivalForm form, boolean[] done) {
		owner = form;
		doneFlag = done;
	}
	
	@Override
	public final void onEvent(int type, BaseTween<?> event) {
		doneFlag[0] = true;
		
		owner.tileCounter++;
		
		// Only the last tween to finish performs the shuffle, so it runs once per batch.
		if ( owner.tileCounter == owner.remainingFruits ) {
			
			// Locks fruits so the list holds still while indices are picked and tiles swapped.
			synchronized ( GameManager.fruits ) {
			
				// Makes a quarter as many swap attempts as there are fruits, e.g. 20 fruits give 5
				// tries; skipped pairs are not retried.
				for ( int i = 0; i < GameManager.fruits.size() / 4; i++ ) {
					byte[] fids = GameManager.randomBytes(GameManager.fruits.size() - 1, 2);
					
					if ( fids[0] == fids[1] )
						continue;
					
					Tile tile1 = (Tile) GameManager.fruits.elementAt(fids[0]);
					Tile tile2 = (Tile) GameManager.fruits.elementAt(fids[1]);
					
					if (fids[0] >= GameManager.fruits.size() || fids[1] >= GameManager.fruits.size() )
					{
						continue;
					}
					if ( tile1.equals(tile2) )
						continue;
					
					// 只打乱普通状态的方块：
					if ( tile1.state != 0 || tile2.state != 0 )
						continue;
					
					// 同种水果不交换：
					if ( tile1.kind == tile2.kind )
						continue;
					
					// Kind and action move together so each tile keeps a matching pair, and the
					// sprites reload from shuiguo to show the new kind.
					byte kind = tile1.kind;
					byte action = tile1.action;
					
					tile1.kind = tile2.kind;
					tile1.action = tile2.action;
					tile2.kind = kind;
					tile2.action = action;
					
					tile1.sprite.setAnimation(Animation.load("shuiguo", (short) tile1.kind));
					tile1.sprite.setProperty((byte) 3, new Object[]{(byte) 4, 0});
					tile2.sprite.setAnimation(Animation.load("shuiguo", (short) tile2.kind));
					tile2.sprite.setProperty((byte) 3, new Object[]{(byte) 4, 0});
					
					tile1.setAction(tile1.action);
					tile2.setAction(tile2.action);
				}
			}
						
			// The counter restarts and remainingFruits is recounted so ShuffleEndCallback counts
			// the move-back tweens from zero against a fresh total.
			owner.tileCounter = 0;
			owner.remainingFruits = GameManager.countActiveFruits();
			
			// 移回原位：
			for ( int i = 0; i < GameManager.fruits.size(); i++ ) {
				Tile t = (Tile) GameManager.fruits.elementAt(i);
				
				if ( t.state == 1 || t.state == 3 || t.state == -1 )
					continue;
				
				// The flag starts false and is shared with the callback and GameManager.tweenDone,
				// where it turns true when the tween ends.
				boolean[] done = new boolean[1];
				aurelienribon.tweenengine.Tween tw = TweenHelper.moveTo(t.sprite, t.homeX, t.homeY, 0.5f)
						.setCallback(new ShuffleEndCallback(this, done));

				GameManager.tweens.addElement(tw);
				done[0] = false;
				GameManager.tweenDone.addElement(done);
			}
		}
	}
}
