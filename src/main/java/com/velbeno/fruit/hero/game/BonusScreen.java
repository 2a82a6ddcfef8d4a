package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.menu.GameState;

public final class BonusScreen extends Form {
	public BonusScreen(Node node) {
		super(node);
	}
	
	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		super.draw(batch, x, y);
	}

	@Override
	protected final void onCreate() {
		super.onCreate();
		
		// GameState.tipType selects what is shown and must be set before this screen's init.
		setProperty((byte) 3, new Object[]{(byte) 4, GameState.tipType});
		
		GameState.register(this);
	}
}
