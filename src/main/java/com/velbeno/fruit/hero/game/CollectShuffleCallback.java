/*
 * Counts finished tweens for a CollectForm and, when owner.animCount reaches owner.pieceCount,
 * shuffles fruit kinds in GameManager.fruits. It then slides every remaining tile back to its home
 * position. Those slide tweens carry StartGameCallback instances, which count up on the same
 * owner.animCount after it is reset, toward a new pieceCount.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.BaseTween;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.tween.TweenHelper;

final class CollectShuffleCallback implements TweenCallback {
    final CollectForm owner;
    final boolean[] doneFlag;
    CollectShuffleCallback(CollectForm owner, boolean[] doneFlag) {
        this.owner = owner; this.doneFlag = doneFlag;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> event) {
        doneFlag[0] = true;
        owner.animCount++;

        // The check uses ==, so the shuffle and slide-back run only on the call that brings the
        // count exactly to pieceCount.
        if (owner.animCount == owner.pieceCount) {
            // Holds the fruits vector's monitor for the whole shuffle, so other code that
            // synchronizes on it never sees a half-swapped pair.
            synchronized (GameManager.fruits) {
                // Shuffle fruit types
                for (int i = 0; i < GameManager.fruits.size() / 4; i++) {
                    byte[] coords = GameManager.randomBytes(GameManager.fruits.size() - 1, 2);
                    byte c1 = coords[0], c2 = coords[1];
                    // Each loop pass is one attempt. For 20 tiles there are 5 attempts, and a
                    // rejected pair is not retried, so fewer than 5 swaps may happen.
                    if (c1 == c2) continue;
                    Tile t1 = (Tile)GameManager.fruits.elementAt(c1);
                    Tile t2 = (Tile)GameManager.fruits.elementAt(c2);
                    // Only two distinct tiles, both in state 0 and of different kinds, are
                    // swapped.
                    if (c1 >= GameManager.fruits.size() || c2 >= GameManager.fruits.size() ||
                        t1.equals(t2) || t1.state != 0 || t2.state != 0 || t1.kind == t2.kind) continue;

                    // Kind and action move as a pair, so each action stays with the fruit kind it
                    // belonged to.
                    byte tmpKind = t1.kind, tmpAction = t1.action;
                    t1.kind = t2.kind; t1.action = t2.action;
                    t2.kind = tmpKind; t2.action = tmpAction;
                    // Reloads the "shuiguo" animation for the new kind and resets property 3 to
                    // (4, 0), as Tile.setKind does. setAction below then reapplies the overlay
                    // frame for the swapped action.
                    t1.sprite.setAnimation(Animation.load("shuiguo", (short)t1.kind));
                    t1.sprite.setProperty((byte) 3, new Object[]{(byte) 4, 0});
                    t2.sprite.setAnimation(Animation.load("shuiguo", (short)t2.kind));
                    t2.sprite.setProperty((byte) 3, new Object[]{(byte) 4, 0});
                    t1.setAction(t1.action);
                    t2.setAction(t2.action);
                }
            }

            // Second Pass: slide all tiles back to home positions
            owner.animCount = 0;
            // animCount is reset before the tweens are queued, so the StartGameCallback increments
            // start from zero and aim at this new count.
            owner.pieceCount = GameManager.countActiveFruits();
            for (int i = 0; i < GameManager.fruits.size(); i++) {
                Tile it = (Tile)GameManager.fruits.elementAt(i);
                // Tiles in state 1, 3 or -1 get no slide-back tween.
                if (it.state == 1 || it.state == 3 || it.state == -1) continue;
                // Each tween gets its own one-element flag, set false and appended to
                // GameManager.tweenDone in the same step as the tween is appended to
                // GameManager.tweens.
                boolean[] done = new boolean[1];
                Tween tween = TweenHelper.moveTo(it.sprite, it.homeX, it.homeY, 0.5f)
                        .setCallback(new StartGameCallback(this, done));
                GameManager.tweens.addElement(tween);
                done[0] = false;
                GameManager.tweenDone.addElement(done);
            }
        }
    }
}
