/*
 * Result screen for a round. The constructor raises GameSettings.score when this round's
 * elapsedTime beats it. onCreate clears GameManager.isOver and fills the time, best-score and
 * best-combo labels.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;

public final class ResultScreen2 extends Form {
	public ResultScreen2(Node node) {
		super(node);
		
		if (GameManager.elapsedTime > GameSettings.score)
			GameSettings.setScore(GameManager.elapsedTime);
	}
	
	@Override
	protected final void onCreate() {
		super.onCreate();
		
		GameManager.isOver = false;
		
		// Splits totalPause, in milliseconds, into HH:MM:SS with each field padded to two digits;
		// e.g. 61000 ms gives 00:01:01.
		@SuppressWarnings("unused")
		long hours = GameManager.totalPause / 1000 / 3600;
		long minutes = GameManager.totalPause / 1000 % 3600 / 60;
		long seconds = GameManager.totalPause / 1000 % 3600 % 60;
		String ts = "";

		if (hours < 10) {
			ts += "0" + hours + ":";
		} else {
			ts += hours + ":";
		}

		if (minutes < 10) {
			ts += "0" + minutes + ":";
		} else {
			ts += minutes + ":";
		}

		if (seconds < 10) {
			ts += "0" + seconds;
		} else {
			ts += seconds;
		}
		
		Node label = findChild("time");
		Node label2 = findChild("maxrecord");
		Node label3 = findChild("maxchain");
		
		// The time keeps its layout's style; the other labels are rebuilt from a parsed resource
		// string with the number appended, bestCombo cast to int first.
		label.setProperty((byte) 1, new Object[] { ts });
		label2.setAnimation(Label.parse("{i:fenshunumber:0:4}" + GameSettings.score));
		label3.setAnimation(Label.parse("{i:fenshunumber:0:4}" + ((int) GameManager.bestCombo)));
	}
}
