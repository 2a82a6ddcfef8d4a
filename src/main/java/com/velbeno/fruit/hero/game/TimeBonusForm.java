/*
 * Daily bonus screen. onCreate shows the current claim stage. claimBonus pays that stage's gold,
 * records today, advances the stage, saves and pops screen type 22, and it opens the Tips screen
 * after a short fade.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.util.Storage;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.menu.GameState;

public final class TimeBonusForm extends Form 
{
  boolean rewarding = true;
  Node[] bonusButtons = new Node[5];
  int[] bonusTimes = { 500, 1000, 2000, 3500, 5000 };
  
  @Override
  protected final void onCreate()
  {
    super.onCreate();
    setProperty((byte)3, new Object[] { 
      Byte.valueOf((byte)4), Byte.valueOf(GameSettings.dailyRewardClaims) });
    GameState.register(this);
  }
  
  public final void claimBonus()
  {
    // dailyRewardClaims indexes bonusTimes, and the cap at 4 keeps it inside the five-entry array,
    // so stage 4 pays 5000 on each later claim.
    GameSettings.setGold(GameSettings.gold += this.bonusTimes[GameSettings.dailyRewardClaims]);
    GameSettings.setLastRewardDay(GameState.today);
    // the next day pays the next amount
    GameSettings.setDailyRewardClaims((byte) Math.min(GameSettings.dailyRewardClaims + 1, 4));
    // Saved after gold, stage and claims are updated, so they persist together.
    Storage.save();
    GameState.bonusCounter = 0;
    ScreenManager.popByType(22);
    // The fade target is a detached node; the tween only delays TimeBonusCallback by 0.1.
    TweenHelper.fadeTo(new Node(null), 0.0F, 0.1F).setCallback(new TimeBonusCallback(this));
  }
  
  public TimeBonusForm(Node parent)
  {
    super(parent);
  }
}
