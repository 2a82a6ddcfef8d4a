/*
 * Shows a combo badge: the constructor builds one Node from the "combo" animation, with a frame
 * chosen by combo level. play pops it in with an elastic scale from 0.2 to 1, and
 * ComboFadeCallback then fades it out.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;

public final class ComboEffect {
    protected Node sprite = null;
    protected Node extraSprite = null;

    int counter = 0;
    byte comboLevel = 0;// Combo level
    boolean triggered = false;
    short originX, originY;

    public ComboEffect(short x, byte level) {
        originX = x;
        originY = 427;
        comboLevel = level;

        sprite = new Node(null);
        short n = (short)comboLevel;
        // Levels above 8 are capped at 9 and then one is subtracted. Level 1 shows frame 0, level
        // 5 shows frame 4, and any level of 9 or more shows frame 8.
        if (n > 8) {
            n = 9;
        }
        n--;

        sprite.setAnimation(Animation.load("combo", 0));
        sprite.setProperty((byte) 3, new Object[]{(byte) 4, n});
        sprite.setPosition(240, 427);
    }

    final void play() {
        // The triggered flag makes repeat calls do nothing, so the pop and fade run at most once
        // per effect.
        if (!triggered) {
            triggered = true;
            sprite.setScale(0.2f, 0.2f);
            Timeline s = Timeline.createSequence().beginParallel(); 
            s.push(Tween.to(sprite, 1, 0.5f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(1.0f, 1.0f)); 
            s = s.end();
            s.start(Engine.tweenManager); 
            s.setCallback(new ComboFadeCallback(this));
        }
    }

    final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {
        if (sprite != null)
            sprite.draw(batch, sprite.x , sprite.y);
    }
}
