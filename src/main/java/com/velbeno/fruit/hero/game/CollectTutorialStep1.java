/*
 * First tutorial step: it swaps the prompt and refresh-node animations, then arms the refresh node
 * with CollectTutorialStep2, passing itself so the chain can later reach CollectForm.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.actor.ActorListener;

final class CollectTutorialStep1 implements ActorListener {
    final CollectForm owner;
    CollectTutorialStep1(CollectForm owner) { this.owner = owner; }

    @Override
    public final boolean onEvent() {
        CollectForm.prompt.setAnimation(Animation.load("ui1", 19));
        CollectForm.prompt.setProperty((byte) 3, new Object[]{(byte) 4, 1});
        CollectForm.refreshNode.setAnimation(Animation.load("ui1", 65));
        CollectForm.refreshNode.setListener(2, new CollectTutorialStep2(this));
        return true;
    }
}
