/*
 * The Android activity that sets up the engine with GameConfig, ScreenActions and GameInitializer,
 * enables StrictMode above SDK 10 and starts Flurry analytics. When the app pauses, it pauses a
 * level in play. onResult credits earned gold, saves it and refreshes whichever gold display is on
 * the screen stack. The other callbacks are left empty.
 */
package com.velbeno.fruit.hero;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.davidlee.flurryanalytics.FlurryHelper;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.util.Storage;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.menu.GameState;
import com.velbeno.fruit.hero.menu.ScreenActions;
import com.velbeno.fruit.hero.game.GameForm;
import com.velbeno.fruit.hero.game.GameSettings;

public class FruitLinkGame extends HlgeActivity {

	@Override
	public void onCancel(int id, Object[] args) {
	}

	@Override
	public void onCreate(Bundle bundle) {
		
		setup(GameConfig.class, ScreenActions.class, new GameInitializer());

		GameConfig.deviceModel = Build.MODEL;
		System.out
				.println("run onCreate in FruitLinkGame:telephone_model = GT-I9100"
						+ GameConfig.deviceModel);

		// Above SDK 10, disk and network access on the main thread is logged, and a leaked SQLite
		// object is logged and then ends the process.
		if (getSdkVersion() > 10) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		FlurryHelper.flurryInit(this);

	}

	@Override
	public void onFailure(int id, Object[] args) {
	}

	@Override
	public void onPause() {
		// A level in play pauses with the app.
		if (ScreenManager.findByType((byte) 8) == ScreenManager.top() && GameForm.currentState == 1) {
			// This runs only when the type-8 form is the top form, so with another form above it
			// no pause is issued here.
			new GameState().pause();
		}
		super.onPause();
	}

	@Override
	public void onResult(int amount) {
		// Zero or negative amounts change nothing.
		if (amount > 0) {
			// The notice goes through the activity's handler rather than being shown directly.
			Message message = Message.obtain();
			message.what = 6;
			message.obj = "You've just earned " + amount + " gold!";
			message.arg1 = 1;
			HlgeActivity.instance.handler.sendMessage(message);
			// Gold is added in memory, then passed to setGold and written out by Storage.save.
			GameSettings.gold = amount + GameSettings.gold;
			GameSettings.setGold(GameSettings.gold);

			Storage.save();
			
			// Only the first form found in the order 24, 18, 8 is updated. For example, with forms
			// 24 and 18 both stacked, only the "gold" label on form 24 changes.
			if (ScreenManager.findByType((byte) 24) != null) {
				ScreenManager.findByType((byte) 24).findChild("gold")
						.setProperty((byte) 1,
								new Object[] { Long.valueOf(GameSettings.gold) });
			} else if (ScreenManager.findByType((byte) 18) != null) {

				ScreenManager.findByType((byte) 18).findChild("map_gold")
						.setProperty((byte) 1,
								new Object[] { Long.valueOf(GameSettings.gold) });
			} else if (ScreenManager.findByType((byte) 8) != null
					&& GameState.rewardPending) {
				Log.e("tag", "进来了吗" + GameState.rewardPending);
				GameForm.changeState((byte) 1);
				GameState.rewardPending = false;
			}
		}
	}

	@Override
	public void onSuccess(int id, Object[] args) {
	}

	@Override
	public void onTimesOut(int id, Object[] args) {
	}
}
