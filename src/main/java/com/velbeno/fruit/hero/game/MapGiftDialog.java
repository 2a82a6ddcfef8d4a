/*
 * On creation it picks its frame from GameState.giftType, makes the gift button fully transparent
 * and registers with GameState. It also starts the "Particle" animation on a named child node.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.screen.Form;
import com.velbeno.fruit.hero.menu.GameState;

/**
 * Form with a gift button and a looping particle effect.
 */
public final class MapGiftDialog extends Form{
    Node giftButton = null;
    /**
     * The Node created here is replaced in onCreate by the child named "map_gift_particle".
     */
    Node particle = new Node(null);
    public MapGiftDialog(Node parent) {
        super(parent);
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y)
    {
        super.draw(batch, x, y);
    }
    @Override
   protected final void onCreate() {
        super.onCreate();

        // The dialog frame follows the current GameState.giftType.
        setProperty((byte) 3, new Object[]{(byte) 4, GameState.giftType});
        giftButton = findChild("buy_map_gift");
        // Only the alpha changes; the button stays in the form at zero opacity.
        giftButton.setAlpha(0);
        GameState.register(this);

        particle = findChild("map_gift_particle");
        particle.setAnimation(Animation.load("Particle", 3));
        particle.setProperty((byte) 3, new Object[]{(byte) 2, 1});
    }

}
