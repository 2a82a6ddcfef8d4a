package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

/**
 * Second tutorial link: it resets the refresh button, then highlights the bomb button.
 */
final class TutorialStep22 implements ActorListener {
    final TutorialStep12 owner;
    TutorialStep22(TutorialStep12 owner) { this.owner = owner; }

    @Override
    public final boolean onEvent() {
        CollectForm.refreshNode.setAnimation(Animation.load("ui1", 20));
        CollectForm.refreshNode.setProperty((byte) 3, new Object[]{(byte) 4, 1});
        CollectForm.bombNode.setAnimation(Animation.load("ui1", 66));
        // Keeps this step as the owner so the last step can walk back up to CollectForm.
        CollectForm.bombNode.setListener(2, new TutorialStep32(this));
        return true;
    }
}
