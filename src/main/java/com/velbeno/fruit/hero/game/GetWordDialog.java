/*
 * On creation it registers with GameState, finds its three buttons by child name and picks frames
 * from ShopScreen.pendingBuy. draw and update only defer to Form.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.screen.Form;
import com.velbeno.fruit.hero.menu.GameState;

/**
 * Form whose frame and buttons depend on ShopScreen.pendingBuy.
 */
public final class GetWordDialog extends Form {
    Node okButton = null;
    Node closeButton = null;
    Node getWordButton = null;

    public GetWordDialog(Node parent) {
        super(parent);
    }

    @Override
    public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y) {
        super.draw(batch, x, y);
    }

    @Override
    public final void update() {
        super.update();
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        GameState.register(this);
        okButton = findChild("okbtn");
        closeButton = findChild("closebtn");
        getWordButton = findChild("getword");
        // Both buttons are made visible on every onCreate, so the get-word button is hidden only
        // when the current pendingBuy calls for it.
        getWordButton.setVisible(true);
        closeButton.setVisible(true);

        setProperty((byte) 3, new Object[]{(byte) 4, ShopScreen.pendingBuy});

        // Values below 4 give the OK button frame 1 and keep get-word shown. 4 or more give OK
        // frame 0 and hide get-word. For example, pendingBuy 2 shows frame 1 with get-word
        // visible.
        if (ShopScreen.pendingBuy < 4) {
            okButton.setProperty((byte) 3, new Object[]{(byte) 4, 1});
        } else {
            okButton.setProperty((byte) 3, new Object[]{(byte) 4, 0});
            getWordButton.setVisible(false);
        }
    }
}
