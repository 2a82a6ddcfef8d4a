/*
 * Sells a reset of the per-level counts in exchange for gold. onCreate shows the current gold and
 * prices the reset from GameManager.moveCount. buyFruits then either pushes a screen or deducts
 * the cost. After a deduction it rewrites GameManager.clearedCounts from the level config, pops
 * screen type 1, refreshes the count labels on GameForm or CollectForm, and switches that form to
 * state 1.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.ScreenManager;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;

public final class FruitShopForm extends Form
{
  /**
   * Static so other code can reach the displayed gold; assigned in onCreate.
   */
  public static Node goldLabel = null;
  Node costLabel = null;
  int fruitCost = 0;
  int unitPrice = 20;
  
  public final void buyFruits()
  {
    // When gold is short, a screen is pushed and nothing else changes.
    if (GameSettings.gold < this.fruitCost) {
      ScreenManager.push(null, "jinbibuzu");
    } else {
      // The compound assignment lowers gold first and setGold receives the new value, e.g. 500
      // gold with cost 120 gives 380.
      GameSettings.setGold(GameSettings.gold -= this.fruitCost);
      switch (GameConfig.gameState)
      {
      // State 0 reads the entry count from config[1] and the reset value from config[2], while
      // state 2 uses config[0] and config[1]. In any other state only the gold changes.
      case 0: 
        for (int i = 0; i < GameManager.currentLevelConfig[1]; i++) {
          GameManager.clearedCounts[i] = GameManager.currentLevelConfig[2];
        }
        ScreenManager.popByType(1);
        for (int i = 0; i < GameForm.fruitCounts.length; i++) {
          GameForm.fruitCounts[i].setProperty((byte)1, new Object[] { Integer.valueOf(GameManager.clearedCounts[i]) });
        }
        GameForm.changeState((byte)1);
        break;
      case 2: 
        for (int i = 0; i < GameManager.currentLevelConfig[0]; i++) {
          GameManager.clearedCounts[i] = GameManager.currentLevelConfig[1];
        }
        ScreenManager.popByType(1);
        for (int i = 0; i < CollectForm.currentCounts.length; i++) {
          CollectForm.currentCounts[i].setProperty((byte)1, new Object[] { Integer.valueOf(GameManager.clearedCounts[i]) });
        }
        CollectForm.setState((byte)1);
      }
    }
  }
  
  @Override
  protected final void onCreate()
  {
    super.onCreate();
    GameState.register(this);
    goldLabel = findChild("gold");
    goldLabel.setProperty((byte)1, new Object[] { Long.valueOf(GameSettings.gold) });
    this.costLabel = findChild("fruit_cost");
    // The price is moveCount × unitPrice × 2, e.g. 3 × 20 × 2 = 120. It is computed once here, so
    // later changes to moveCount are not reflected.
    this.fruitCost = (GameManager.moveCount * this.unitPrice * 2);
    this.costLabel.setProperty((byte)1, new Object[] { Integer.valueOf(this.fruitCost) });
  }
  
  public FruitShopForm(Node parent)
  {
    super(parent);
  }
}
