package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Node;

/**
 * <p>
 * A blank screen
 * </p>
 * 
 */
public final class BlankScene extends Form {

    public BlankScene(Node parent) {
        super(parent);
    }

    /**
     * Every override only delegates to Form, so all behaviour comes from the base class.
     */
    @Override
    public final void draw(SpriteBatch sb, float x, float y) {
        super.draw(sb, x, y);
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
    }

}
