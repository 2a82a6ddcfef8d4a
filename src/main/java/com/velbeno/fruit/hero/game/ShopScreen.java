/*
 * Runs the shop. purchase turns a button index into one of three things: a "not enough gold" tip,
 * a confirmation request, or an immediate random item draw. A request waits in the static
 * pendingBuy, and applyPendingBuy settles it by deducting the price, adding the items and saving.
 * closeConfirm removes the confirmation form. The static giftIndex carries the random draw to
 * ShopBuyListener and ShopTweenListener, and applyGift grants the item bundles. onShown looks up
 * the nodes that draw refreshes each frame, so draw depends on it having run.
 */
package com.velbeno.fruit.hero.game;

import java.util.Random;
import java.util.Vector;

import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

public final class ShopScreen extends Form
{
	static Random random = new Random();
	/**
	 * Values 0 to 3 name the item won by the random buy; 4 to 7 are set by the gift buttons.
	 */
	public static int giftIndex = 0;
	/**
	 * Indexed by buy type: applyPendingBuy charges entries 0 to 3, and the random buy in purchase
	 * charges entry 4.
	 */
	public static int[] prices = new int[] { 450, 800, 1900, 2200, 1000 };
	public static int[] unlockCosts = new int[] {90, 300, 400, 800};
	/**
	 * The buy type awaiting confirmation; applyPendingBuy and ShopTweenListener reset it to -1.
	 */
	public static int pendingBuy = 0;
	
	Node goldLabel = null;
	Node[] buyButtons = new Node[9];
	Node[] countLabels = new Node[4];
	public Node[] extraButtons = new Node[3];
	public Node[] itemButtons = new Node[5];
	Node[] buyHints = new Node[9];
	Node randomBuyButton = null;
	Node confirmLabel = null;
	Node priceLabel = null;
	Node tipLabel = null;
	
	Vector popups = new Vector();
	boolean running = true;	
	
	/**
	 * Only records the type and pushes the confirmation form named confirmbuy; no gold changes
	 * hands here.
	 */
	public static void requestBuy(int buyType)
	{
		pendingBuy = buyType;
		com.garrilio.lib.screen.ScreenManager.push("ConfirmBuy", "confirmbuy");
	}
	
	/**
	 * Grants bundle 1 to 4 by adding to the stored counts and writing each changed count back
	 * through its setter; any other type grants nothing.
	 */
	public static void applyGift(int giftType)
	{
		switch (giftType)
		{
		case 1:			
			GameSettings.pinCount += 5;
			GameSettings.bombCount += 5;			
			GameSettings.itemCounts[5] += 5;
			
			//保存物品
			GameSettings.setPinCount(GameSettings.pinCount);		
			GameSettings.setBombCount(GameSettings.bombCount);			
			GameSettings.setItemCount(5, GameSettings.itemCounts[5]);			
			break;
		case 2:			
			GameSettings.rainbowCount += 5;
			GameSettings.bombCount += 10;
			GameSettings.magnetCount += 5;
			GameSettings.itemCounts[5] += 10;
			GameSettings.itemCounts[1] += 10;
			GameSettings.itemCounts[3] += 5;
			
			//保存物品			
			GameSettings.setRainbowCount(GameSettings.rainbowCount);
			GameSettings.setBombCount(GameSettings.bombCount);
			GameSettings.setMagnetCount(GameSettings.magnetCount);
			GameSettings.setItemCount(5, GameSettings.itemCounts[5]);
			GameSettings.setItemCount(1, GameSettings.itemCounts[1]);
			GameSettings.setItemCount(3, GameSettings.itemCounts[3]);			
			break;
		case 3:			
			GameSettings.bombCount += 20;
			GameSettings.magnetCount += 10;
			GameSettings.itemCounts[5] += 15;
			GameSettings.itemCounts[1] += 10;
			GameSettings.itemCounts[4] += 5;
			GameSettings.itemCounts[3] += 10;
			
			//保存物品			
			GameSettings.setBombCount(GameSettings.bombCount);
			GameSettings.setMagnetCount(GameSettings.magnetCount);
			GameSettings.setItemCount(5, GameSettings.itemCounts[5]);
			GameSettings.setItemCount(1, GameSettings.itemCounts[1]);
			GameSettings.setItemCount(4, GameSettings.itemCounts[4]);
			GameSettings.setItemCount(3, GameSettings.itemCounts[3]);
			break;
		case 4:
			GameSettings.bombCount += 30;
			GameSettings.magnetCount += 20;
			GameSettings.itemCounts[5] += 20;
			GameSettings.itemCounts[1] += 15;
			GameSettings.itemCounts[4] += 20;
			GameSettings.itemCounts[2] += 10;
			
			//保存物品			
			GameSettings.setBombCount(GameSettings.bombCount);
			GameSettings.setMagnetCount(GameSettings.magnetCount);
			GameSettings.setItemCount(5, GameSettings.itemCounts[5]);
			GameSettings.setItemCount(1, GameSettings.itemCounts[1]);
			GameSettings.setItemCount(4, GameSettings.itemCounts[4]);
			GameSettings.setItemCount(2, GameSettings.itemCounts[2]);
			
			break;
		}
	}
	
	/**
	 * Puts the random-buy button back on UI_shop animation 11 and removes the confirmbuy form.
	 */
	public final void closeConfirm()
	{
		randomBuyButton.setAnimation(Animation.load("UI_shop", 11));
		com.garrilio.lib.screen.ScreenManager.removeByName("confirmbuy");
	}	
	
	/**
	 * Types 0 to 3 charge prices[type] and add 5 pins, 3 rainbows, 5 bombs or 3 magnets, then
	 * save. Any other type only clears the request.
	 */
	public static void applyPendingBuy()
	{
		switch (pendingBuy)
		{
		case 0:
			// The compound assignment updates GameSettings.gold first and passes on the new
			// balance: 1000 gold buys type 0 for 450, leaving 550.
			GameSettings.setGold(GameSettings.gold -= prices[0]);
			GameSettings.setPinCount(GameSettings.pinCount += 5);
			Storage.save();
			break;
		case 1:
			GameSettings.setGold(GameSettings.gold -= prices[1]);
			GameSettings.setRainbowCount(GameSettings.rainbowCount += 3);
			Storage.save();
			break;
		case 2:
			GameSettings.setGold(GameSettings.gold -= prices[2]);
			GameSettings.setBombCount(GameSettings.bombCount += 5);
			Storage.save();
			break;
		case 3:
			GameSettings.setGold(GameSettings.gold -= prices[3]);
			GameSettings.setMagnetCount(GameSettings.magnetCount += 3);
			Storage.save();
			break;
		}
		
		// Cleared in every case, so a second call with no new request charges nothing.
		pendingBuy = -1;
	}	
	
	public ShopScreen(Node owner)
	{
		super(owner);	
	}
 	
	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y)
	{
		super.draw(batch, x, y);
		
		goldLabel.setProperty((byte)1, new Object[] {GameSettings.gold});
		countLabels[0].setProperty((byte)1, new Object[] {GameSettings.pinCount});
		countLabels[1].setProperty((byte)1, new Object[] {GameSettings.rainbowCount});
		countLabels[2].setProperty((byte)1, new Object[] {GameSettings.bombCount});
		countLabels[3].setProperty((byte)1, new Object[] {GameSettings.magnetCount});
		
		// Popups are drawn after the form so they sit on top; each element must be a PopupView or
		// the cast throws.
		for (int i = 0; i < popups.size(); i++)
		{
			PopupView popup = (PopupView)popups.elementAt(i);
			popup.draw(batch, popup.x, popup.y);
		}		
	}
	
	@Override
	public final void dispose()
	{
		super.dispose();
		
		running = false;
	}
	
	/**
	 * Buttons 0 to 4 check gold first: with 700 gold, button 1 at 800 opens the Tips form with
	 * tipType 4 instead.
	 */
	public final void purchase(byte buyIndex)
	{
		switch (buyIndex)
		{
		case 0:
			if (GameSettings.gold < prices[0])
			{
				GameState.tipType = 4;
				com.garrilio.lib.screen.ScreenManager.push("Tips", "tips", new Object[] { false });
			}
			else
			{
				requestBuy(0);
			}
			break;
		case 1:
			if (GameSettings.gold < prices[1])
			{
				GameState.tipType = 4;
				com.garrilio.lib.screen.ScreenManager.push("Tips", "tips", new Object[] { false });
			}
			else
			{
				requestBuy(1);
			}
			break;	
		case 2:
			if (GameSettings.gold < prices[2])
			{
				GameState.tipType = 4;
				com.garrilio.lib.screen.ScreenManager.push("Tips", "tips", new Object[] { false });
			}
			else
			{
				requestBuy(2);
			}
			break;
		case 3:
			if (GameSettings.gold < prices[3])
			{
				GameState.tipType = 4;
				com.garrilio.lib.screen.ScreenManager.push("Tips", "tips", new Object[] { false });
			}
			else
			{
				requestBuy(3);
			}
			break;
		case 4:
			if (GameSettings.gold < prices[4])
			{
				GameState.tipType = 4;
				com.garrilio.lib.screen.ScreenManager.push("Tips", "tips", new Object[] { false });
			}
			else
			{
				// The random buy pays and grants at once, with no confirmation step.
				GameSettings.setGold(GameSettings.gold -= prices[4]);
				
				// Picks 0 to 3; the grant below gives the same amounts as applyPendingBuy does for
				// that type.
				giftIndex = random.nextInt(4);
				
				randomBuyButton.setAnimation(Animation.load("UI_shop", 12));
				randomBuyButton.setProperty((byte)3, new Object[] { (byte)2, 1 });
				randomBuyButton.drawable.setSpeed(0.1f);
				// Event 2 from the slowed button animation runs ShopBuyListener, which shows the
				// item won.
				randomBuyButton.setListener(2, new ShopBuyListener(this));
				
				switch (giftIndex)
				{
				case 0: //pin 5
					GameSettings.setPinCount(GameSettings.pinCount += 5);
					Storage.save();
					break;
				case 1:
					GameSettings.setRainbowCount(GameSettings.rainbowCount += 3);
					Storage.save();
					break;
				case 2:
					GameSettings.setBombCount(GameSettings.bombCount += 5);
					Storage.save();
					break;
				case 3:
					GameSettings.setMagnetCount(GameSettings.magnetCount += 3);
					Storage.save();
					break;
				}
			}
			break;
		// Gift buttons 5 to 8 map to request types 4 to 7 with no gold check and set giftIndex to
		// that same type.
		case 5:
			giftIndex = 4;
			requestBuy(4);
			break;
		case 6:
			giftIndex = 5;
			requestBuy(5);
			break;
		case 7:
			giftIndex = 6;
			requestBuy(6);
			break;
		case 8:
			giftIndex = 7;
			requestBuy(7);			
			break;
		}
	}	
	
	@Override
	protected final void onShown()
	{
		super.onShown();
		
		goldLabel = findChild("gold");
		goldLabel.setProperty((byte)1, new Object[] {GameSettings.gold});
		
		for (int i = 0; i < buyButtons.length; i++)
		{
			buyButtons[i] = findChild("buy" + i);
			buyButtons[i].setProperty((byte)3, new Object[] { (byte)4, i });
		}
		
		for (int i = 0; i < buyHints.length; i++)
		{
			// Hint names run from buy00 to buy08, apart from the buttons buy0 to buy8; all start
			// fully transparent.
			buyHints[i] = findChild("buy0" + i);			
			buyHints[i].setAlpha(0.0f);
		}
		
		randomBuyButton = findChild("randombuy");
		
		// Slots 0 to 3 hold pins, rainbows, bombs and magnets, in the same order that draw
		// refreshes them.
		countLabels[0] = findChild("count0");
		countLabels[0].setProperty((byte)1, new Object[] {GameSettings.pinCount});
		
		countLabels[1] = findChild("count1");
		countLabels[1].setProperty((byte)1, new Object[] {GameSettings.rainbowCount});
		
		countLabels[2] = findChild("count2");
		countLabels[2].setProperty((byte)1, new Object[] {GameSettings.bombCount});
		
		countLabels[3] = findChild("count3");
		countLabels[3].setProperty((byte)1, new Object[] {GameSettings.magnetCount});
		
		Node[] particle_labels = new Node[4];
		for (int i = 0; i < particle_labels.length; i++)
		{
			particle_labels[i] = findChild("gift_particle" + i);
			particle_labels[i].setAnimation(Animation.load("Particle", 5));
			particle_labels[i].setProperty((byte)3, new Object[] { (byte)2, 1 });
		}
	}
}
