/*
 * Stage shop popup with three item slots. onCreate reads the slot item ids from
 * GameSettings.shopProps and their owned counts from GameSettings.itemCounts. It then sets each
 * slot's icon, count text and state icon, and adds owned items to GameState.usableItems. Slot ids
 * and display nodes are static so refreshCounts and the state helpers can update them later.
 * refreshCounts relies on onCreate having filled them first. An id of 0 marks an empty slot.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.velbeno.fruit.hero.menu.GameState;

public final class QuickShopScreen extends Form {
	/** The open stage shop, closed when its level starts. */
	public static QuickShopScreen current;

	/**
	 * Item ids of the three slots, copied from shopProps in onCreate; 0 means empty.
	 */
	private static int slot1Id;
	private static int slot2Id;
	private static int slot3Id;	
	static Node countLabel1;
	static Node countLabel2;
	static Node countLabel3;
	static Node countText1;
	static Node countText2;
	static Node countText3;
	/**
	 * 快捷商店中道具旁边的状态图标。
	 * 调用公用方法操作。
	 * */
	public static Node stateIcon1;
	public static Node stateIcon2;
	public static Node stateIcon3;
	/**
	 * Stays -1 until onCreate reads a count; empty slots keep -1, which setCountVisible treats
	 * like 0.
	 */
	private int slot1Count = -1;
	private int slot2Count = -1;
	private int slot3Count = -1;
	
	public Node itemSlot1;
	public Node itemSlot2;
	public Node itemSlot3;
	static Node stageType = null;
	
	
	
	/**
	 * 星星粒子效果
	 * */
	public static Node starParticle = null;
	
	public QuickShopScreen(Node node) {
		super(node);
		
	}
	
	/**
	 * 设置数目的可见状态，可见时显示对应的数字
	 * */
	private static void setCountVisible(int count, Node label, Node text, int id){
		// Example: id 5 with count 3 shows both nodes and the text 3; id 5 with count 0, or an
		// empty slot, hides both.
		if (id == 0 || count == -1 || count == 0) {
			text.setVisible(false);
			label.setVisible(false);
		} else {
			text.setVisible(true);
			label.setVisible(true);
			((Label) text.drawable).setText(String.valueOf(count));
		}
	}	
	
	/**
	 * 用来设置道具的Id
	 * 如果是空格子，id=0，则不可点击
	 * */
	private static void setItemState(Node button, int id){	
		if(id == 0){
			button.setTouchable(false);
		}
		// The item id is used directly as the frame index, so each slot shows its item's icon and
		// empty slots show frame 0.
		button.drawable.setPlayMode((byte)4, new short[]{(short) id});
	}
	
	/**
	 * 设置状态图标：空格子隐藏，数目为零时显示第2帧，否则显示第0帧
	 * */
	private static void setCountState(int slotCount, Node lock, int id){
		
		if (id == 0) {
			lock.setVisible(false);
		} else {
			
			
			if(slotCount == 0){
				
				lock.drawable.setPlayMode((byte) 4, new short[] { (short) 2 });
			}else{
				lock.drawable.setPlayMode((byte) 4, new short[] { (short) 0 });
			}
		}
	}
	
	/**
	 * 空闲状态的道具图标显示
	 * 
	 * @param sprite
	 */
	public static void setIdleState(Node sprite) {
		if (sprite == null || sprite.drawable == null)
			return;
		sprite.setVisible(true);
		sprite.drawable.setPlayMode((byte) 4, new short[] { (short) 0 });
	}
	
	/**
	 * 被选中状态的道具图标显示。
	 * @param sprite
	 */
	public static void setActiveState(Node sprite) {
		if (sprite == null || sprite.drawable == null)
			return;
		sprite.setVisible(true);
		sprite.drawable.setPlayMode((byte) 4, new short[] { (short) 1 });
	}
	
	/**
	 * 拥有该道具时显示空闲状态，并记录道具id
	 * */
	private static void showOwnedItem(int slotId, Node lock) {
		// Only owned items in non-empty slots are made idle and recorded as usable.
		if (slotId != 0 && GameSettings.itemCounts[slotId] > 0) {
			setIdleState(lock);
			GameState.usableItems.add(slotId);
		}		
	}	
	
	/**
	 * 刷新道具数目的显示
	 * */
	public static void refreshCounts(){
		//如果不等于零才有全部这些变化
		if (GameSettings.itemCounts[slot1Id]!=0&&slot1Id != 0&&countText1 != null) {
			// Reached only for a non-empty slot with a non-zero count once onCreate has found the
			// nodes; a count that has dropped to 0 leaves the old display as it was.
			countLabel1.setVisible(true);
			countText1.setVisible(true);
			((Label) countText1.drawable).setText(String.valueOf(GameSettings.itemCounts[slot1Id]));
			// Frame 0 is the idle frame that setIdleState also uses, replacing the frame-2 look
			// set for a zero count.
			stateIcon1.drawable.setPlayMode((byte) 4,new short[] { (short) 0 });
		}
		if (GameSettings.itemCounts[slot2Id]!=0&&slot2Id != 0&&countText2 != null) {
			countLabel2.setVisible(true);
			countText2.setVisible(true);
			((Label) countText2.drawable).setText(String.valueOf(GameSettings.itemCounts[slot2Id]));						
			stateIcon2.drawable.setPlayMode((byte) 4,new short[] { (short) 0 });
		}
		if (GameSettings.itemCounts[slot3Id]!=0&&slot3Id != 0&&countText3 != null) {
			countLabel3.setVisible(true);
			countText3.setVisible(true);
			((Label) countText3.drawable).setText(String.valueOf(GameSettings.itemCounts[slot3Id]));
			stateIcon3.drawable.setPlayMode((byte) 4,new short[] { (short) 0 });
		}		
	}
	
	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		super.draw(batch, x, y);		
	}
	
	@Override
	protected final void onCreate() {
		super.onCreate();
		// The static nodes are filled here before anything reads them, which refreshCounts depends
		// on.
		current = this;
		GameState.register(this);
		stateIcon1 = findChild("state1");
		stateIcon2 = findChild("state2");
		stateIcon3 = findChild("state3");
		countLabel1 = findChild("countlabel1");
		countLabel2 = findChild("countlabel2");
		countLabel3 = findChild("countlabel3");
		countText1 = findChild("count1");
		countText2 = findChild("count2");
		countText3 = findChild("count3");
		itemSlot1 = findChild("item1");
		itemSlot2 = findChild("item2");
		itemSlot3 = findChild("item3");
		stageType = findChild("stagetype");
		starParticle = findChild("label_particle_star");
		// 设置粒子不可见
		starParticle.setVisible(false);
		
		// The stage-type icon shows the frame numbered by the pending stage group.
		stageType.drawable.setPlayMode((byte) 4, new short[] { (short) StageSelectScreen.pendingStageGroup });

		//显示哪些道具在格子里
		slot1Id = GameSettings.shopProps[0];
		slot2Id = GameSettings.shopProps[1];
		slot3Id = GameSettings.shopProps[2];
		Log.e("tag", "快捷商店的道具id"+slot1Id +"   "+ slot2Id + "   "+ slot3Id + "   ");
		
		//非空格子的道具数目
		if(slot1Id != 0){
			// Empty slots skip the lookup and keep count -1.
			slot1Count = GameSettings.itemCounts[slot1Id];
		}
		if(slot2Id != 0){
			slot2Count = GameSettings.itemCounts[slot2Id];
		}
		if(slot3Id != 0){
			slot3Count = GameSettings.itemCounts[slot3Id];
		}
				
		//开始初始化图标
		setItemState(itemSlot1, slot1Id);
		setItemState(itemSlot2, slot2Id);
		setItemState(itemSlot3, slot3Id);
		
		//显示或隐藏数目
		setCountVisible(slot1Count,countLabel1,countText1,slot1Id);
		setCountVisible(slot2Count,countLabel2,countText2,slot2Id);
		setCountVisible(slot3Count,countLabel3,countText3,slot3Id);		
		
		//预览状态
		setCountState(slot1Count,stateIcon1,slot1Id);
		setCountState(slot2Count,stateIcon2,slot2Id);
		setCountState(slot3Count,stateIcon3,slot3Id);

		// Runs after setCountState, so an owned item's icon ends visible on frame 0; e.g. a slot
		// with count 3 ends idle and listed in usableItems, while count 0 keeps frame 2.
		showOwnedItem(GameSettings.shopProps[0],stateIcon1);
		showOwnedItem(GameSettings.shopProps[1],stateIcon2);
		showOwnedItem(GameSettings.shopProps[2],stateIcon3);


	}
}
