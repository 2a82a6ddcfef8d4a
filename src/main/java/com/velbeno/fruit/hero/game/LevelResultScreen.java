/*
 * Result form that, on creation, clears GameManager.isOver and fills three child labels: the level
 * number, the third record entry for that level, and bestCombo cast to int.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;

public final class LevelResultScreen extends Form {
    public LevelResultScreen(Node parent) {
        super(parent);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        GameManager.isOver = false;
        Node levelLabel = findChild("level");
        Node recordLabel = findChild("maxrecord");
        Node chainLabel = findChild("maxchain");
        // level is zero-based, so level 0 is shown as 1.
        levelLabel.setAnimation(Label.parse("{i:fenshunumber:0:4}" + (GameManager.level + 1)));
        recordLabel.setAnimation(Label.parse("{i:fenshunumber:0:4}" + GameSettings.collectionRecords[GameManager.level][2]));
        chainLabel.setAnimation(Label.parse("{i:fenshunumber:0:4}" + (int) GameManager.bestCombo));
    }
}
