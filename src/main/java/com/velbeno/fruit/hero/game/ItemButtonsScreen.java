package com.velbeno.fruit.hero.game;

import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Node;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;

/**
 * Only slot 0 exists. init looks up btn_use0 and btn_buy0, and hides that buy button once
 * attackCount is positive.
 */
public final class ItemButtonsScreen extends Form {
	
	private Node[] useButtons = new Node[1];
	private Node[] buyButtons = new Node[1];
	
	/**
	 * 道具的价格
	 * */
	
	public int[] prices = {40, 100, 60};
	
	public ItemButtonsScreen(Node node) {
		super(node);
	}
	
	@Override
	protected final void onCreate() {
		super.onCreate();
		
		GameState.register(this);
		// the round waits while the form is open
		if (GameConfig.gameState == 1) {
			SurvivalForm.setState((byte) 2);
		} else {
			CollectForm.setState((byte) 2);
		}
		
		// The array length fixes how many button pairs are looked up. buyButtons[0] must be found
		// before the check below.
		for ( int i = 0; i < useButtons.length; i++ ) {
			useButtons[i] = findChild("btn_use" + i);
			buyButtons[i] = findChild("btn_buy" + i);
		}
		
		if ( GameSettings.attackCount > 0 )
			buyButtons[0].setVisible(false);
	}

	/** The round goes on once the form closes, by its buttons or the back key. */
	@Override
	public final void close() {
		super.close();
		if (GameConfig.gameState == 1) {
			SurvivalForm.setState((byte) 1);
		} else {
			CollectForm.setState((byte) 1);
		}
	}
}
