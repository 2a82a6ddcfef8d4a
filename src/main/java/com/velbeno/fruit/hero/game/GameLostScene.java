/*
 * Game-over form. The constructor writes GameManager.elapsedTime as the level's collection value
 * when it beats that level's record entry [2], then saves storage. onCreate registers with
 * GameState, takes a life, and plays one last heartbeat if the heartbeat flag was set, then clears
 * it. It then starts the lost button and label animations and plays the game-over music.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

public final class GameLostScene extends Form {

	Double score = 0D;
	byte hpLimit = 80;
	double elapsedTime = 0D;
	boolean hasLost = false;

	Node lostButton = null;
	Node lostLabel = null;

	public GameLostScene(Node parent) {
		super(parent);

		// Only a strictly larger time is written, but Storage.save runs either way.
		if(GameManager.elapsedTime > GameSettings.collectionRecords[GameManager.level][2]) {
			GameSettings.setCollectValue((short) GameManager.level, 
					(int) GameManager.elapsedTime);
		}

		Storage.save();
	}

	@Override
	public final void draw(SpriteBatch sb, float x, float y) {
		super.draw(sb, x, y);
	}

	@Override
	public final void update() {
		super.update();
	}

	@Override
	public final Node pickNode(float x, float y) {
		// Taps that hit no child are captured by the form itself rather than passing through.
		Node r = super.pickNode(x, y);
		if(r != null) {
			return r;
		} else {
			return this;
		}
	}

	@Override
	protected final void onCreate() {
		super.onCreate();

		GameState.register(GameLostScene.this);
		GameSettings.consumeLife();

		if(GameManager.heartbeatPlaying) {
			SoundPlayer.play("yx_heart.ogg");
			GameManager.heartbeatPlaying = false;
		}

		lostButton = findChild("gamelost");
		lostButton.setAnimation(Animation.load("ui1", 105));
		lostButton.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 2), 1});

		lostLabel = findChild("lostgame");
		lostLabel.setAnimation(Animation.load("ui1", 114));
		lostLabel.setProperty((byte) 3, new Object[]{Byte.valueOf((byte) 2), 1});

		lostButton.drawable.setSpeed(0.2f);

		SoundPlayer.playMusic("gameover.ogg", false);
	}

}
