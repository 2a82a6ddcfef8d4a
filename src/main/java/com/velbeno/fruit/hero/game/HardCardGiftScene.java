/*
 * Gift form for the hard card. onCreate publishes GameSettings.difficulty through property 3 with
 * tag 4 and hides the get button by setting its alpha to 0. It registers the form with GameState
 * and starts particle animation 3 on the gift particle child.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.menu.GameState;

public final class HardCardGiftScene extends Form {

    Node hardCardButton = null;
    /**
     * Placeholder only: onCreate replaces it with the child named hardcard_gift_particle.
     */
    Node giftParticle = new Node(null);

    public HardCardGiftScene(Node parent) {
        super(parent);
    }

    @Override
    public final void draw(SpriteBatch sb, float x, float y) {
        super.draw(sb, x, y);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();

        setProperty((byte) 3, new Object[] { Byte.valueOf((byte) 4), Integer.valueOf(GameSettings.difficulty) });

        hardCardButton = findChild("gethardcard");
        // Nothing in this class raises the alpha again.
        hardCardButton.setAlpha(0f);

        GameState.register(HardCardGiftScene.this);

        // Gift Particle Animation
        giftParticle = findChild("hardcard_gift_particle");
        giftParticle.setAnimation(Animation.load("Particle", 3));
        giftParticle.setProperty((byte) 3, new Object[] { Byte.valueOf((byte) 2), 1});

        GameState.register(HardCardGiftScene.this);
    }
    
}
