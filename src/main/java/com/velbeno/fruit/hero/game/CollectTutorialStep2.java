/*
 * Second tutorial step: fired from the refresh node, it sets that node's final frame and
 * highlights the bomb node. It then arms the bomb node with CollectTutorialStep3, linked back
 * through this step.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class CollectTutorialStep2 implements ActorListener {
    final CollectTutorialStep1 owner;
    CollectTutorialStep2(CollectTutorialStep1 owner) { this.owner = owner; }

    @Override
    public final boolean onEvent() {
        CollectForm.refreshNode.setAnimation(Animation.load("ui1", 20));
        CollectForm.refreshNode.setProperty((byte) 3, new Object[]{(byte) 4, 1});
        CollectForm.bombNode.setAnimation(Animation.load("ui1", 66));
        CollectForm.bombNode.setListener(2, new CollectTutorialStep3(this));
        return true;
    }
}
