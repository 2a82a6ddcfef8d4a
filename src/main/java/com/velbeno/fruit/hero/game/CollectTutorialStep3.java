/*
 * Last tutorial step: fired from the bomb node, it gives that node its final animation and frame,
 * then refreshes the form's prop buttons.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class CollectTutorialStep3 implements ActorListener {
    final CollectTutorialStep2 owner;
    CollectTutorialStep3(CollectTutorialStep2 owner) { this.owner = owner; }

    @Override
    public final boolean onEvent() {
        CollectForm.bombNode.setAnimation(Animation.load("ui1", 21));
        CollectForm.bombNode.setProperty((byte) 3, new Object[]{(byte) 4, 1});
        // Walks back up the chain CollectTutorialStep2, then CollectTutorialStep1, then CollectForm.
        owner.owner.owner.updatePropButtons();
        return true;
    }
}
