/*
 * Clipped progress bar for the coin collect screen. onCreate finds the bar child and setMaxOffset
 * puts it back at the frame's left edge. updateOffset slides it left by a clamped amount, and draw
 * clips the bar to the frame before drawing the frame.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;

/**
 * <p>
 * Progress bar driven by CoinCollectScreen.dropCount[1]
 * </p>
 * 
 */
public final class TimerBar extends Node {

    private Node bar;

    private int maxOffset, offset;

    public TimerBar(Node parent) {
        super(parent);
    }

    public final void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
        this.offset = 0;

        // Reset bar position
        bar.setPosition(this.x, bar.y);
    }

    @Override
    public final void draw(SpriteBatch sb, float x, float y) {
        // Only the part of the bar inside the frame is drawn
        Engine.beginClip(sb, this.x, this.y, this.x + width, this.y + height);
        bar.drawable.draw(sb, bar.x, this.y + bar.y);
        Engine.endClip(sb);
        // The frame is drawn after the clip ends, so it sits unclipped over the bar.
        drawable.draw(sb, this.x, this.y);
    }

    public final void updateOffset(float rate) {
        // Example: dropCount[1] 45 and rate 3 give (60 - 45) * 3 = 45. A count of 0 forces
        // maxOffset, and a negative result clamps to 0.
        offset = (int) ((60 - CoinCollectScreen.dropCount[1]) * rate);
        if (offset > maxOffset || CoinCollectScreen.dropCount[1] == 0) {
            offset = maxOffset;
        }
        if (offset < 0) {
            offset = 0;
        }
        bar.setPosition(this.x - offset, bar.y);
    }

    @Override
    public final void onCreate() {
        bar = findChild("bar");
        bar.setProperty((byte) 3, new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(0) });
    }
}
