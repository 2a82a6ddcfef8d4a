/*
 * Continue-or-quit screen with a countdown. onCreate plays the heartbeat sound once if its flag is
 * set and starts a timer whose id is kept in the static token. It also styles the revive button
 * for the game state and starts a PulseEffect on it. Each onFire for that token advances the shown
 * count until the limit closes the screen. Pause and resume hold the timer, and dispose stops the
 * effect's sound.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.Engine;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

public final class ReplayForm extends Form implements TimerCallback
{
	PulseEffect effect = null;
	short countdown = 0;
	Node reviveButton = null;

	public ReplayForm(Node parent)
	{
		super(parent);
	}

	@Override public final void onFire(short timerId, int count)
	{
		// Ticks from any other timer are ignored.
		if (timerId == token)
		{
			this.countdown = (short)(1 + this.countdown);
			// The display counts up to 9. The tenth tick pushes the counter to 10, which is
			// clamped back to 9, and the timer is cancelled and token zeroed before the screen is
			// popped.
			if (this.countdown > 9)
			{
				this.countdown = 9;
				TimerManager.cancel(new short[] { token });
				token = 0;
				ScreenManager.popByType(7);
				// States 0, 1 and 2 each show an ad slot and remove item 2; only state 0 uses a
				// different slot name.
				if (GameConfig.gameState == 0)
				{
				  Engine.showAds(new String[] { "pause" });
				  GameManager.removeItem((byte)2);
				}
				else
					if (GameConfig.gameState == 2)
					{
				  Engine.showAds(new String[] { "scmszanting" });
				  GameManager.removeItem((byte)2);
				  return;
				}
			else if (GameConfig.gameState == 1)
			{
				 Engine.showAds(new String[] { "scmszanting" });
				 GameManager.removeItem((byte)2);
			}
		}
		else
		{
			// On other ticks, property 3 receives key 4 and the new count.
			setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Short.valueOf(this.countdown) });
		}
  }
  }

	@Override public final void dispose()
	{
		super.dispose();
		PulseEffect.stopSound();
	}

	@Override protected final void onCreate()
	{
		super.onCreate();
		GameState.register(this);
		Engine.hideAds();
		if (((GameConfig.gameState == 0) || (GameConfig.gameState == 2)) && (GameManager.heartbeatPlaying))
		{
		  SoundPlayer.play("yx_heart.ogg");
		  GameManager.heartbeatPlaying = false;
		}
		this.countdown = 0;
		setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Short.valueOf(this.countdown) });
		// token is static, so a timer left by an earlier instance is cancelled before a new one is
		// scheduled.
		if (token != 0)
		{
		  TimerManager.cancel(new short[] { token });
		  token = 0;
		}
		token = TimerManager.schedule(this, 1000, (byte)2, 1);
		this.reviveButton = findChild("btn_revive");
		// The revive button's index follows gameState 0, 1 or 2, and other states leave it
		// unchanged.
		switch (GameConfig.gameState)
		{
		case 0:
		  this.reviveButton.setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(0) });
		  break;
		case 1:
		  this.reviveButton.setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
		  break;
		case 2:
		  this.reviveButton.setProperty((byte)3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(2) });
		}
		this.effect = new PulseEffect();
		this.effect.reset();
		this.effect.attach(this.reviveButton);
		this.effect.pulse();
	}

	@Override public final void onResume()
	{
		super.onResume();
		// Resume and pause act on the same timer, so the countdown does not advance while the form
		// is paused.
		TimerManager.resumeEvent(token);
		System.out.println("run resume in ReplayForm");
	}

	/**
	 * Shared by all instances; 0 means no timer is held.
	 */
	public static short token = 0;

	@Override
	public final void onPause() {
		super.onPause();
		TimerManager.pauseEvent(token);
		System.out.println("run pause in ReplayForm");
	}
}
