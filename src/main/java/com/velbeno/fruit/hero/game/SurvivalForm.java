/*
 * Runs one play session of a tile-matching board and holds most of its shared state in static
 * fields that GameManager and other forms also read. The constructor fills GameManager.blockTypes
 * from a text resource. onCreate looks up the UI nodes, clears the prop slots, timers and
 * pendingPairs queue, builds a fresh GameManager and enters state 0. From then on draw drives each
 * frame: it waits for the start banner to settle, switches to state 1, then updates and draws the
 * board and checks every 20 frames whether to reshuffle through refreshBoard. Each prop owns a
 * propSlots row whose timer, advanced in onFire, shrinks a red overlay on its button until the
 * slot clears at 50 ticks. setState pauses and resumes these timers together with GameManager's
 * own timers.
 */
package com.velbeno.fruit.hero.game;

import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.garrilio.lib.HlgeConfig;
import com.garrilio.lib.Engine;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.util.Tools;
import com.garrilio.lib.audio.SoundPlayer;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.timer.TimerCallback;
import com.velbeno.fruit.hero.timer.TimerManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class SurvivalForm extends Form implements TimerCallback{
	/**
	 * Starts at -1 until setState is first called, and setState copies the old value into
	 * previousState; the values handled are 0, 1, 2 and 4.
	 */
	public static byte state = -1, previousState = -1;	
	public GameManager board;
	public int level = 1;
	/**
	 * Set by refreshBoard to the number of tiles whose state is not 1, 3 or -1 at the moment of a
	 * reshuffle.
	 */
	int remainingFruits = 0;
	int tileCounter = 0;
	public Node lightEffect = null;
	public int lightAngle = 0;
	/**
	 * Frame counter used only in state 1; it is reset on reaching 20, so the reshuffle check runs
	 * once every 20 frames.
	 */
	private static int refreshTicks = 0;
	/**
	 * Holds the two marker nodes built by showHints or usePrompt; any tap or release outside the
	 * prompt button empties it.
	 */
	public static Vector hintLabels = new Vector();	
	/**
	 * Set by runAutoSolve while it works; draw skips its automatic reshuffle while this is true.
	 */
	public static boolean busy = false;
	/**
	 * While true, hasPairs returns false and runAutoSolve does no work; onCreate resets it to
	 * false.
	 */
	public static boolean locked = false;
	// 每个道具一行: {计时器id, 是否生效(1), 已计时次数}
	public static int[][] propSlots = new int[3][3];
	
	/**
	 * Index 1 counts calls to countPropUse; index 0 is passed to TimerManager.pauseEvent as a
	 * timer id when entering state 4.
	 */
	public static int[] propUses = new int[2];
	public static SurvivalForm instance = null;
	public static Node scoreLabel = null;
	Node noPropLabel = null;
	public Node clickPropLabel = null;
	
	public Node colorLabel = null;	
	
	public static Node promptButton = null;
	public static Node bombButton = null;
	public static Node refreshButton = null;
	
	public static Node promptCountLabel = null;
	public static Node bombCountLabel = null;
	public static Node refreshCountLabel = null;

	public static Node goldLabel = null;	
	public Node propLabel = null;
	
	/**
	 * touchDown sets touchHeld and pickNode clears it, so each press reaches the board at most
	 * once; touchCount counts pointers that are still down.
	 */
	public boolean touchHeld = false;
	public byte touchCount = (byte) 0;

	
	public final int maxPropCount = 5;
	/**
	 * Queue of {x, y} short pairs: runAutoSolve takes one from the front for every tile it clears
	 * and uses it as the start of that tile's fly animation, while runAutoSolve and bomb append
	 * positions for kind 16 tiles and action 1 tiles.
	 */
	public static Vector pendingPairs = new Vector();
	/**
	 * Zero means no gift timer; openPropPanel schedules it, and when it fires onFire cancels it,
	 * zeroes it and slides the panel out.
	 */
	static short giftTimerId = 0;
	public static PropDialog giftDialog = null;
	public static boolean giftOpen = false;

	public SurvivalForm(Node container) {
		super(container);
		try{		    		    
		    /***************读取宝石生长阶段*********************************/
		    InputStream is = Tools.openResource("grow.txt", (byte) 2);
		    // Each line that starts with "{" is cut at the first "}" and, if it holds a comma,
		    // split into bytes for the next blockTypes row; for example "{1,0,1}" fills row i with
		    // 1, 0, 1. Lines without a comma do not advance the row, values past a row's length
		    // are dropped, and reading stops once every row is filled.
		    if (is != null) {
		        InputStreamReader inputSR = new InputStreamReader(is);		    	
		        BufferedReader isr = new BufferedReader(inputSR);
		        String line = null;		    	
		    	int i = 0;
		    	while((line = isr.readLine()) != null && i < GameManager.blockTypes.length){
		    		if(line.startsWith("{")){
		    			line = line.substring(1,line.indexOf("}"));
		    			
		    			if(line.indexOf(",") != -1){		    				
		    				String[] values = line.split(",");
		    				int waterNum = 0;
		    				for(int j = 0;j < values.length && j < GameManager.blockTypes[i].length;j++){
		    					// Shadows the static state field inside this loop only.
		    					byte state = Byte.parseByte(values[j]);
		    			    	GameManager.blockTypes[i][j] = state;
		    			    	if(state == 1){
		    			    		waterNum++;
		    			    	}
		    				}		    				
		    				// The row index is advanced before the parity check, so the logged row
		    				// number counts from 1.
		    				i++;
		    				//水滴含量应该为偶数
		    				if(waterNum % 2 !=0){		    					
		    					Log.e("FruitLink", "水果个数为奇数  = " + waterNum + ",行数为 = " + i);
		    				}
		    			}
		    		}		    		
		    	}
                is.close();		    	
		    }
		}catch(IOException e){
			e.printStackTrace();
		}
		instance = this;
	}

	/**
	 * Each unlocked pass either clears every remaining eligible tile when
	 * GameManager.countFruits() is 2 or less, or clears one random same-kind pair. A tile is
	 * eligible when its kind is not 19 and its state is not 1, -1 or 3. Every cleared tile takes
	 * one entry from the front of pendingPairs, so the queue must hold at least as many entries as
	 * tiles cleared. busy stays true while locked, so the loop keeps repeating until an unlocked
	 * pass resets it.
	 */
	public static void runAutoSolve() {		

		int count = 0;

		busy = true;
		do {
			if (!locked) {
				if (GameManager.fruits.size() > 0) {
					count++;
					if (GameManager.countFruits() <= 2) {					
						Tile fruit;
						Vector tempFruits = new Vector();
						int count2 = 0;
						// Repeats the full scan until the number of tiles collected reaches
						// GameManager.countFruits(); count2 is not reset between scans.
						do {
							for (int i = 0; i < GameManager.fruits.size(); i++) {
								fruit = (Tile) GameManager.fruits.elementAt(i);
								if (fruit.kind != 19
										&& fruit.state != 1
										&& fruit.state != -1
										&& fruit.state != 3) {
									count2++;
									tempFruits.addElement(fruit);								
								}
							}						
						} while (count2 < GameManager.countFruits());

						for (int i = 0; i < tempFruits.size(); i++) {
							fruit = (Tile) tempFruits.elementAt(i);
							fruit.setState((byte) 3);
							// The fly animation for this tile starts at the position at the front
							// of pendingPairs, which is then dropped.
							short[] loc = (short[]) pendingPairs.elementAt(0);
							// 创建toInventory 动画
							GameManager.addItemRect(
									(byte) 2, loc[0], loc[1],
									fruit.startX, fruit.startY);
							pendingPairs.removeElementAt(0);

							switch (fruit.kind) {
							case 18:
								fruit.selected = true;
								break;
							}

							switch (fruit.action) {
							case 0:
								fruit.selected = true;
								break;
							case 2:
								fruit.selected = true;
								break;
							}
						}					

					} else {
						// hasPairs guarantees at least two eligible tiles, which the random pick
						// below needs in order to finish.
						if (hasPairs()) {
							Tile t;
							do {
								int index = GameManager.random.nextInt(GameManager.fruits.size());
								t = (Tile) GameManager.fruits.elementAt(index);
							} while (t.state == 1
									|| t.kind == 19
									|| t.state == -1
									|| t.state == 3);

							Tile next = null;
							boolean gotMatch = false;
							int i = 0;

							// 从指定的果实中找到一个可以爆炸的果实
							do {
								i++;
								for (int j = 0; j < GameManager.fruits.size(); j++) {
									next = (Tile) GameManager.fruits.elementAt(j);
									if (!next.equals(t)
											&& next.state != 1
											&& next.state != -1
											&& t.kind == next.kind
											&& next.kind != 19
											&& next.state != 3) {
										gotMatch = true;
										break;
									}
								}
							} while (!gotMatch && i < 10);

							if (gotMatch) {
								// States and GameManager.active are checked again before clearing;
								// if they fail, the two queue entries that would have been used
								// are dropped without any animation.
								if (t.state != 1
										&& t.state != -1
										&& t.state != 3
										&& next.state != 1
										&& next.state != -1
										&& next.state != 3
										&& GameManager.active) {

									t.setState((byte) 3);
									next.setState((byte) 3);
									short[] loc = (short[]) pendingPairs.elementAt(0);
									// 创建toInventory 动画
									GameManager.addItemRect(
											(byte) 2, loc[0],
											loc[1], t.startX, t.startY);
									pendingPairs.removeElementAt(0);

									short[] loc2 = (short[]) pendingPairs.elementAt(0);
									// 创建toInventory 动画
									GameManager.addItemRect(
											(byte) 2, loc2[0],
											loc2[1], next.startX, next.startY);
									pendingPairs.removeElementAt(0);

									// Kind 16 pushes both tiles' positions back onto pendingPairs,
									// and action 1 pushes the tile's own position twice, so later
									// passes have start points for the tiles those effects clear.
									switch (t.kind) {
									case 16:
										t.selected = true;
										pendingPairs.addElement(new short[] {
												t.startX,
												t.startY });
										pendingPairs.addElement(new short[] {
												next.startX,
												next.startY });
										break;
									case 17:
										t.selected = true;
										next.selected = true;
										break;
									case 20:
										t.selected = true;
										break;
									case 18:
										t.selected = true;
										next.selected = true;
										break;
									}

									switch (t.action) {
									case 0:
										t.selected = true;
										break;
									case 1:
										t.selected = true;
										pendingPairs.addElement(new short[] {
												t.startX,
												t.startY });
										pendingPairs.addElement(new short[] {
												t.startX,
												t.startY });
										break;
									case 2:
										t.selected = true;
										break;
									}
									switch (next.action) {
									case 0:
										next.selected = true;
										break;
									case 1:
										next.selected = true;
										pendingPairs.addElement(new short[] {
												next.startX,
												next.startY });
										pendingPairs.addElement(new short[] {
												next.startX,
												next.startY });
										break;
									case 2:
										next.selected = true;
										break;
									}

									// 播放动画音效
									SoundPlayer.play("yx_boom.ogg", false);
									// Each cleared tile shows a GameManager.baseScore popup that
									// rises 50 units above it.
									GameManager.addItemCountRect(
											(byte) 1,
											GameManager.baseScore, t.startX,
											t.startY, t.startX, t.startY - 50);

									GameManager.addItemCountRect(
											(byte) 1,
											GameManager.baseScore, next.startX,
											next.startY, next.startX,
											next.startY - 50);
								} else {
									pendingPairs.removeElementAt(0);
									pendingPairs.removeElementAt(0);
								}
							}
						}
					}

				} else {
					count++;
				}
				busy = false;
			}
		} while (busy || count >= 30);
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}
	
	public static void countPropUse() {
		propUses[1]++;
	}

	/**
	 * Returns true as soon as it finds two eligible tiles. It does not compare kinds, so true
	 * means at least two tiles remain, not that two of them match.
	 */
	static private boolean hasPairs() {
		if (locked) {
			return false;
		}
		int i = 0;
		for (int j = 0; j < GameManager.fruits.size(); j++) {
			Tile t = (Tile) GameManager.fruits.elementAt(j);
			if (t.kind != 19
					&& t.state != 1
					&& t.state != -1
					&& t.state != 3) {
				i++;
				if (i >= 2) {
					return true;
				}
			}
		}
		return false;
	}

	public static void setState(byte state) {
		previousState = SurvivalForm.state;
		SurvivalForm.state = state;
		switch (state) {
		// The banner is only built when none exists; it starts at (0, 427) and tweens to (240,
		// 427), the point draw watches for before it switches to state 1.
		case 0: // 游戏开始，显示Start
			if (startBanner == null) {
				startBanner = new Node(null);
				startBanner.setAnimation(Animation.load("start", 0));
				startBanner.setPosition(0, 427);
				TweenHelper.moveTo(startBanner, 240, 427, 1);
			}
			break;
		case 1: // 游戏主界面
			if (startBanner != null) {
				startBanner = null;
				// Calling setState on each tile with its own state re-applies that state to every
				// tile once the banner is gone.
				for (int i = 0; i < GameManager.fruits.size(); i++) {
					Tile t = (Tile) GameManager.fruits.elementAt(i);
					t.setState(t.state); //激活水果																		
				}
			}
			GameManager.startTime = SystemClock.elapsedRealtime();
			// A propSlots row is resumed only when its flag is 1, and each GameManager timer only
			// when its id is not zero, since zero means not scheduled.
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.resumeEvent(propSlots[i][0]);
				}
			}
			if (GameManager.spawnTimerId != 0) {
				TimerManager.resumeEvent(GameManager.spawnTimerId);
			}
			if (GameManager.stepTimerId != 0) {
				TimerManager.resumeEvent(GameManager.stepTimerId);
			}
			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.resumeEvent(GameManager.changeFruitTimerId);
			}
			if (GameManager.hintTimerId != 0) {
				TimerManager.resumeEvent(GameManager.hintTimerId);
			}
			if (giftTimerId != 0) {
				TimerManager.resumeEvent(giftTimerId);
			}
			break;
		case 2: // 游戏暂停
			GameManager.pauseStart = SystemClock.elapsedRealtime();
			// Adds the span from the last resume to now; for example startTime 10000 and a pause
			// at 25000 add 15000.
			GameManager.totalPause += GameManager.pauseStart - GameManager.startTime;
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}
			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}
			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}
			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}
			if (giftTimerId != 0) {
				TimerManager.pauseEvent(giftTimerId);
			}
			break;
		case 4: // 暂停所有计时器并显示礼包窗口
			for (int i = 0; i < propSlots.length; i++) {
				if (propSlots[i][1] == 1) {
					TimerManager.pauseEvent(propSlots[i][0]);
				}
			}
			// Unlike state 2, this also pauses the timer id in propUses[0], and it needs
			// giftDialog, which onCreate sets, to show the dialog.
			TimerManager.pauseEvent(propUses[0]);
			if (GameManager.stepTimerId != 0) {
				TimerManager.pauseEvent(GameManager.stepTimerId);
			}
			if (GameManager.spawnTimerId != 0) {
				TimerManager.pauseEvent(GameManager.spawnTimerId);
			}
			if (GameManager.changeFruitTimerId != 0) {
				TimerManager.pauseEvent(GameManager.changeFruitTimerId);
			}
			if (GameManager.hintTimerId != 0) {
				TimerManager.pauseEvent(GameManager.hintTimerId);
			}
			if (giftTimerId != 0) {
				TimerManager.pauseEvent(giftTimerId);
			}
			giftDialog.show();
			break;
		}
	}

	/**
	 * For each active slot, paints a translucent red rectangle over that prop's button (slot 0
	 * prompt, 1 refresh, 2 bomb). Its height shrinks by height/50 per tick; a 100-unit button has
	 * scale 2, so after 10 ticks the rectangle is 80 tall and after 50 ticks it is gone. The
	 * sprite batch is ended before the shape renderer begins and restarted afterwards, because
	 * libGDX cannot run both at once.
	 */
	private void drawPropHighlights(SpriteBatch batch) {
		for (int i = 0; i < propSlots.length; i++) {
			if (propSlots[i][1] == 1) {

				switch (i) {
				case 0:
					Node buts = this.findChild("prompt");
					float butScale = buts.height / 50.0F;
					float dx = buts.x;
					// Node y is flipped into the shape renderer's bottom-up space, and every value
					// is divided by the engine scale so it matches the drawn buttons.
					float dy = Tools.flipY(buts.y, buts.height);
					float dWidth = buts.width;
					float dHeight = buts.height - butScale * propSlots[i][2];

					batch.end();
					Engine.prepareShapes();
					Engine.shapes
							.begin(ShapeType.Filled);
					Engine.shapes.setColor(1.0f, 0f, 0f, 0.8f);
					Engine.shapes.rect(dx
							/ (Engine.scaleX), dy
							/ (Engine.scaleY), dWidth
							/ (Engine.scaleX), dHeight
							/ (Engine.scaleY));
					Engine.shapes.end();
					batch.begin();

					break;
				case 1:
					Node btn_refresh = this.findChild("refresh");
					float refreshScale = btn_refresh.height / 50.0F;
					float refreshDx = btn_refresh.x;
					float refreshDy = Tools.flipY(btn_refresh.y,
							btn_refresh.height);
					float refreshWidth = btn_refresh.width;
					float refreshHeight = btn_refresh.height
							- refreshScale * propSlots[i][2];

					batch.end();
					Engine.prepareShapes();
					Engine.shapes
							.begin(ShapeType.Filled);
					Engine.shapes.setColor(1.0f, 0f, 0f, 0.8f);
					Engine.shapes.rect(refreshDx
							/ (Engine.scaleX), refreshDy
							/ (Engine.scaleY), refreshWidth
							/ (Engine.scaleX), refreshHeight
							/ (Engine.scaleY));
					Engine.shapes.end();
					batch.begin();

					break;
				case 2:
					Node btn_magic = this.findChild("bomb");
					float magicScale = btn_magic.height / 50.0F;
					float magicDx = btn_magic.x;
					float magicDy = Tools.flipY(btn_magic.y,
							btn_magic.height);
					float magicWidth = btn_magic.width;
					float magicHeight = btn_magic.height
							- magicScale * propSlots[i][2];

					batch.end();
					Engine.prepareShapes();
					Engine.shapes
							.begin(ShapeType.Filled);
					Engine.shapes.setColor(1.0f, 0f, 0f, 0.8f);
					Engine.shapes.rect(magicDx
							/ (Engine.scaleX), magicDy
							/ (Engine.scaleY), magicWidth
							/ (Engine.scaleX), magicHeight
							/ (Engine.scaleY));
					Engine.shapes.end();
					batch.begin();

					break;
				}
			}
		}
	}

	/**
	 * Adds 2 gold and shows a "2" popup that rises 50 units from (x, y).
	 */
	public static void collectGoldAt( float x, float y) {
		GameSettings.setGold(GameSettings.gold += 2);
		GameManager.addItemCountRect((byte) 0, 2, x, y, x, y - 50.0F);
	}

	public final void useBomb() {
		if (GameSettings.bombCount <= 0) {
			return;
		}
		Node button = this.findChild("bomb");
		Node lbl = button.findChild("bombLabel");
		// The new count is read from the label's text, not from GameSettings.bombCount, so the two
		// must agree for the stored count to be right.
		int boomCount = Integer.parseInt(((Label) lbl.drawable).getText()) - 1;
		GameSettings.setBombCount((short) boomCount);

		((Label) lbl.drawable).setText("{i:daojunumber:0:8}" + boomCount);
		bomb();
	}

	/** The bomb's effect, spending no bomb: a revive and the attack prop clear tiles with it too. */
	public final void bomb() {
		// 如果已经使用了道具再次使用则取消之前的定时器
		if (propSlots[2][0] != 0) {
			TimerManager
					.cancel(new short[] { (short) (propSlots[2][0]) });
			propSlots[2][0] = 0;
		}
		// Any earlier bomb timer has just been cancelled; the new one takes slot 2 with its tick
		// count at zero, so the red overlay starts again at full height.
		short timer = TimerManager.schedule(this,
				20, (byte) 3,
				50);
		propSlots[2][0] = timer;
		propSlots[2][1] = 1;
		propSlots[2][2] = 0;

		int count = 0;
		Tile tile;
		// With 4 or fewer fruits left, every eligible tile is cleared; otherwise up to two random
		// same-kind pairs are cleared. In both cases the fly animation starts at the bomb button,
		// not at a pendingPairs entry.
		if (GameManager.countFruits() <= 4) {
			Vector tempFruits = new Vector();
			do {
				for (int i = 0; i < GameManager.fruits.size(); i++) {
					tile = (Tile) GameManager.fruits.elementAt(i);
					if (tile.kind != 19
							&& tile.state != 1
							&& tile.state != -1
							&& tile.state != 3) {
						count++;
						tempFruits.addElement(tile);
					}
				}
			} while (count < GameManager.countFruits());

			for (int i = 0; i < tempFruits.size(); i++) {
				tile = (Tile) tempFruits.elementAt(i);
				tile.setState((byte) 3);
				// 创建toInventory 动画
				
				GameManager.addItemRect(
						(byte) 2,
						bombButton.getAbsoluteX(), bombButton.getAbsoluteY(),
						tile.startX, tile.startY);

				switch (tile.kind) {
				case 18:
					tile.selected = true;
					break;
				}

				switch (tile.action) {
				case 0:
					tile.selected = true;
					break;
				case 2:
					tile.selected = true;
					break;
				}

			}

		} else {
			for (int k = 0; k < 2; k++) {
				if (hasPairs()) {
					Tile partner;
					do {
						// 先随便从集合中取得一个没消失的果实
						int index = GameManager.random.nextInt(GameManager.fruits.size());
						tile = (Tile) GameManager.fruits.elementAt(index);
					} while (tile.state == 1
							|| tile.kind == 19
							|| tile.state == -1
							|| tile.state == 3);

					partner = null;
					boolean gotMatch = false;
					// Looks for a fruit of the same kind, giving up after 10 scans.
					for (int tries = 0; tries < 10; tries++) {
						for (int i = 0; i < GameManager.fruits.size(); i++) {
							partner = (Tile) GameManager.fruits.elementAt(i);
							// No kind-19 check is needed here, because the partner must share
							// tile's kind and the pick loop never chooses a kind-19 tile.
							if (!partner.equals(tile)
									&& partner.state != 1
									&& tile.kind == partner.kind
									&& partner.state != -1
									&& partner.state != 3) {
								gotMatch = true;
								break;
							}

						}
						if (gotMatch) {

							tile.setState((byte) 3);
							partner.setState((byte) 3);
							GameManager.addItemRect(
									(byte) 2,
									bombButton.getAbsoluteX(), bombButton.getAbsoluteY(),
									tile.startX, tile.startY);
							GameManager.addItemRect(
									(byte) 2,
									bombButton.getAbsoluteX(), bombButton.getAbsoluteY(),
									partner.startX, partner.startY);

							// Kind 16 and action 1 push positions onto pendingPairs, which
							// runAutoSolve later uses as start points for its animations.
							switch (tile.kind) {
							case 16:
								tile.selected = true;
								pendingPairs.addElement(new short[] { tile.startX,
										tile.startY });
								pendingPairs.addElement(new short[] { partner.startX,
										partner.startY });
								break;
							case 17:
								tile.selected = true;
								partner.selected = true;
								break;
							case 20:
								tile.selected = true;
								break;
							case 18:
								tile.selected = true;
								partner.selected = true;
								break;
							}

							switch (tile.action) {
							case 0:
								tile.selected = true;
								break;
							case 1:
								tile.selected = true;
								pendingPairs.addElement(new short[] { tile.startX,
										tile.startY });
								pendingPairs.addElement(new short[] { tile.startX,
										tile.startY });
								break;
							case 2:
								tile.selected = true;
								break;
							}

							switch (partner.action) {
							case 0:
								partner.selected = true;
								break;
							case 1:
								partner.selected = true;
								pendingPairs.addElement(new short[] { partner.startX,
										partner.startY });
								pendingPairs.addElement(new short[] { partner.startX,
										partner.startY });
								break;
							case 2:
								partner.selected = true;
								break;
							}
							// 播放动画音效
							SoundPlayer.play("yx_boom.ogg", false);

							GameManager.addItemCountRect(
									(byte) 1,
									GameManager.baseScore, tile.startX,
									tile.startY, tile.startX, tile.startY - 50);

							GameManager.addItemCountRect(
									(byte) 1,
									GameManager.baseScore, partner.startX,
									partner.startY, partner.startX, partner.startY - 50);
							// Leaves the retry loop after the first pair, so each pass of the k
							// loop clears at most one pair.
							break;
						}
					}

				}
			}
		}
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}

	/**
	 * board.hasPossibleMove fills tiles[0] and tiles[1]; only when it finds a move is the old hint
	 * list replaced with one marker on each tile. When it finds none, earlier hints stay.
	 */
	public final void showHints() {
		Tile[] tiles = new Tile[2];
		if (board.hasPossibleMove(tiles)) {
			hintLabels.removeAllElements();
			Node firstMarker = new Node(null);
			firstMarker.setAnimation(Animation.load("tishi", 0));
			firstMarker.setPosition(tiles[0].startX, tiles[0].startY);

			firstMarker.setProperty((byte) 4, new Object[] { Float.valueOf(0.3f) });

			Node secondMarker = new Node(null);
			secondMarker.setAnimation(Animation.load("tishi", 0));
			secondMarker.setPosition(tiles[1].startX, tiles[1].startY);

			secondMarker.setProperty((byte) 4, new Object[] { Float.valueOf(0.3f) });

			hintLabels.addElement(firstMarker);
			hintLabels.addElement(secondMarker);
		}
	}

	public final void refreshPropButtons() {
		// The "no prop" layout applies only when all three stored counts are zero and no slot is
		// still running; the prompt button then gets a HintStepOne listener.
		if (GameSettings.pinCount == 0 && GameSettings.rainbowCount == 0
				&& GameSettings.bombCount == 0 && propSlots[0][1] == 0
				&& propSlots[1][1] == 0 && propSlots[2][1] == 0
		) {
			noPropLabel.setVisible(true);
			clickPropLabel.setVisible(false);
			promptCountLabel.setVisible(false);
			refreshCountLabel.setVisible(false);
			bombCountLabel.setVisible(false);

			refreshButton.setAnimation(Animation.load("ui1", 20));
			refreshButton.setProperty((byte) 3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(1) });
			bombButton.setAnimation(Animation.load("ui1", 21));
			bombButton.setProperty((byte) 3, new Object[] {
					Byte.valueOf((byte) 4), Integer.valueOf(1) });
			promptButton.setAnimation(Animation.load("ui1", 64));
			promptButton.setListener(2, new HintStepOne(this));
		} else {
			noPropLabel.setVisible(false);
			// Each button gets property 3 set to {4, 1} when its count is zero and {4, 0}
			// otherwise, and its count label is shown only for a non-zero count.
			if (GameSettings.pinCount == 0) {
				promptButton.setAnimation(Animation.load("ui1", 19));
				promptButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(1) });
				promptCountLabel.setVisible(false);

			} else {
				promptButton.setAnimation(Animation.load("ui1", 19));
				promptButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(0) });
				promptCountLabel.setProperty((byte) 1, new Object[] { Short
						.valueOf(GameSettings.pinCount) });
				promptCountLabel.setVisible(true);
			}
			if (GameSettings.rainbowCount == 0) {
				refreshButton.setAnimation(Animation.load("ui1", 20));
				refreshButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(1) });
				refreshCountLabel.setVisible(false);
			} else {
				refreshButton.setAnimation(Animation.load("ui1", 20));
				refreshButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(0) });
				refreshCountLabel.setProperty((byte) 1, new Object[] { Short
						.valueOf(GameSettings.rainbowCount) });
				refreshCountLabel.setVisible(true);
			}
			if (GameSettings.bombCount == 0) {
				bombButton.setAnimation(Animation.load("ui1", 21));
				bombButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(1) });
				bombCountLabel.setVisible(false);
			} else {
				bombButton.setAnimation(Animation.load("ui1", 21));
				bombButton.setProperty((byte) 3, new Object[] {
						Byte.valueOf((byte) 4), Integer.valueOf(0) });
				bombCountLabel.setProperty((byte) 1, new Object[] { Short
						.valueOf(GameSettings.bombCount) });
				bombCountLabel.setVisible(true);
			}
		}
	}

	public final void openPropPanel() {
		// The panel slides in only when all three counts are non-zero; otherwise state 4 opens the
		// gift dialog.
		if (GameSettings.pinCount != 0 && GameSettings.rainbowCount != 0
				&& GameSettings.bombCount != 0

		) {
			if (!this.propLabel.isVisible()) {
				propLabel.setVisible(true);
				// Centers the panel on a 480-wide layout; for example a 400-wide panel ends at x =
				// 40.
				float screenXPosition = (480 - this.propLabel.width) / 2.0f;
				float screenYPosition = propLabel.y;
				Tween.to(this.propLabel, 0, 0.50f).target(
						screenXPosition, screenYPosition)
						.start(Engine.tweenManager);

				giftTimerId = TimerManager.schedule(this, 5000,
						(byte) 1, 1);
			}
		} else {
			setState((byte) 4);
		}
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}

	public final void closePropPanel() {
		if (propLabel.isVisible()) {
			// Slides the panel past the left edge to -width, where onCreate first placed it, and
			// runs StartTimerCallback when the tween ends.
			Tween.to(this.propLabel, 0, 0.50f).target(
					-this.propLabel.width, this.propLabel.y).start(
					Engine.tweenManager).setCallback(new StartTimerCallback(this));
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y) {
		try {
			// The gold label is rewritten every frame, so changes made by collectGoldAt appear on
			// the next draw.
			goldLabel.setProperty((byte) 1, new Object[] { Long
					.valueOf(GameSettings.gold) });

			if (lightEffect.isVisible()) {
				// Turns 5 degrees per frame and wraps only after passing 360; for example 360 is
				// kept, while 365 becomes 5.
				lightAngle += 5;
				int angle = lightAngle;
				if (angle > 360) {
					lightAngle = angle % 360;
				}
				lightEffect.setRotation(lightEffect.width >> 1,
						lightEffect.height >> 1, -lightAngle);
			}
			super.draw(batch, x, y);
			if (lightEffect.isVisible()) {
				// While the light effect shows, the whole screen is dimmed with 50% black over the
				// normal form, and the light and color labels are drawn on top of the dimming.
				batch.end();
				Engine.prepareShapes();
				Engine.shapes
						.begin(ShapeType.Filled);
				Engine.shapes.setColor(0, 0f, 0f, 0.5f);
				Engine.shapes.rect(0, 0,
						HlgeConfig.CONF_SCREEN_WIDTH
								/ (Engine.scaleX),
						HlgeConfig.CONF_SCREEN_HEIGHT
								/ (Engine.scaleY));
				Engine.shapes.end();
				batch.begin();
				lightEffect.draw(batch, lightEffect.x,
						lightEffect.y);
				colorLabel.draw(batch, colorLabel.x,
						colorLabel.y);
			}
			switch (state) {
			case 0: // 游戏开始，显示Start

				if (startBanner != null) {
					startBanner.draw(batch, startBanner.x,
							startBanner.y);
				}
				// Once the banner reaches (240, 427), a frame counter starts from 0; ten frames
				// later the tiles are re-activated, the banner is disposed and play moves to state
				// 1.
				if (startBanner.x == 240 && startBanner.y == 427
						&& startBannerFrames == -1) {
					startBannerFrames = 0;
				}
				if (startBannerFrames != -1 && ++startBannerFrames >= 10) {
					for (int j = 0; j < GameManager.fruits.size(); j++) {
						Tile t = (Tile) GameManager.fruits.elementAt(j);
						t.setState(t.state);
					}
					startBanner.dispose();
					startBanner = null;
					startBannerFrames = -1;
					setState((byte) 1); // 当动画结束的时候，进入playing状态
					SoundPlayer.play("yx_shake.ogg", false);
				}
				break;
			case 1:
				refreshTicks++;
				board.update();
				board.draw(batch);
				if (refreshTicks == 20) {
					refreshTicks = 0;
					// A reshuffle needs no automatic solve running, no lock, bonusDone still
					// false, at most 32 fruits, no matching pair on the board, at least two
					// eligible tiles, an active board and GameManager.hasTwoIdleFruits.
					if (!busy && !locked && !GameManager.bonusDone
							&& GameManager.fruits.size() <= 32
							&& !board.hasMatchingPair() && hasPairs()
							&& GameManager.active
							&& GameManager.hasTwoIdleFruits()) {
						refreshBoard();
					}
				}
				drawPropHighlights(batch);
				break;
			case 2:
				board.draw(batch);
				drawPropHighlights(batch);
				break;
			case 4:
				board.draw(batch);
				drawPropHighlights(batch);
				break;
			}
			if (propLabel.isVisible()) {
				propLabel.draw(batch, propLabel.x,
						propLabel.y);
			}
			if (giftOpen) {
				giftDialog.draw(batch, giftDialog.x, giftDialog.y);
			}
		} catch (Exception e) {
			Log.e("FruitLinkGame", "run paint in SurvivalForm");
		}

	}

	@Override
	public final void onFire(short timerId, int count) {
		// Each tick of a slot's timer adds 1 to its count; at 50 the slot is cleared and its timer
		// cancelled, and if that prop's stored count is zero the buttons are redrawn in their
		// empty look.
		for (int i = 0; i < propSlots.length; i++) {
			if (timerId == propSlots[i][0]) {
				propSlots[i][2]++;
				if (propSlots[i][2] == 50) {
					propSlots[i][1] = 0;
					propSlots[i][2] = 0;				
					TimerManager.cancel(new short[] { timerId });
					if (i == 0 && GameSettings.pinCount == 0) {
						refreshPropButtons();
					} else if (i == 1 && GameSettings.rainbowCount == 0) {
						refreshPropButtons();
					} else if (i == 2 && GameSettings.bombCount == 0) {
						refreshPropButtons();
					}
				}
			}
		}
		// The gift timer fires once to slide the prop panel back out.
		if (timerId == giftTimerId) {
			TimerManager.cancel(new short[] { giftTimerId });
			giftTimerId = 0;
			closePropPanel();
		}

	}

	@Override
	public final void dispose() {
		try {
			super.dispose();
			GameManager.cancelTweens();
		} catch (Exception e) {
			Log.e("FruitLinkGame", "Exception in dispose");
		}
	}

	@Override
	public final boolean touchDown(float x,
			float y, int pointer,  int button) {
		// Every press raises the count, but only pointer 0 pressed with no other touch down is
		// forwarded and arms touchHeld.
		touchCount++;
		if (pointer == 0 && touchCount == 1) {
			touchHeld = true;
			return super.touchDown(x, y, pointer, button);
		}
		return false;
	}

	@Override
	public final boolean touchUp( int x,  int y,  int pointer,
			 int button) {
		// Every release lowers the count. The release is forwarded only once the count is back at
		// zero.
		touchCount--;
		if (touchCount == 0) {
			touchHeld = false;
			return super.touchUp(x, y, pointer, button);
		} else {
			return false;
		}
	}
	
	// 屏幕第一个被点中的对象,不是touchPoint
	@Override
	public final Node pickNode( float x,  float y) {
		Node node = this;
		try {
			// Any touch, armed or not, stamps lastActionTime.
			GameManager.lastActionTime = SystemClock.elapsedRealtime();
			// touchHeld is cleared here, so one press reaches the board at most once; an unarmed
			// call returns null.
			if (touchHeld) {				
				touchHeld = false;
				
				if (GameManager.pendingRemovals.size() > 0) {
					GameManager.pendingRemovals.removeAllElements();
				}		
				
				if (!giftOpen) {
					Node btn_intellect = this.findChild("prompt");
					float dx = btn_intellect.x;
					float dy = btn_intellect.y;
					float dWidth = btn_intellect.width;
					float dHeight = btn_intellect.height;
	
					// A tap outside the prompt button rectangle clears the hint markers.
					if (!Tools.inRect(x, y, dx, dy,
							btn_intellect.x + dWidth,
							btn_intellect.y + dHeight)) {											
								hintLabels.removeAllElements();						
					}
				
					Node picked = super.pickNode(x, y);
					
					// Child nodes take priority; the board gets the tap only when no child is hit
					// and GameManager.active is set. While the gift dialog is open, all picking
					// goes to it instead.
					if (picked != null) {
						node = picked;
					} else if (GameManager.active) {
						board.handleTap((short)x, (short)y);
					}
				} else {
					node = giftDialog.pickNode(x, y);
				}

			} else {
				node = null;
			}
		} catch (Exception e) {
			Log.e("FruitLinkGame","exception in SurvivalForm run onTouchDown");
			node = null;
		}
		return node;
	}

	@Override
	public final boolean onTouchMove( float x, float y) {
		try {
			// Drags reach the board only while GameManager.active is set, and are still passed to
			// the form afterwards.
			if (GameManager.active) {
				board.onTouch((short)x, (short)y);
			}
			return super.onTouchMove(x, y);
		} catch (Exception e) {
			Log.e("FruitLinkGame","exception in SurvivalForm run onTouchMove");
		}
		return false;
	}

	@Override
	public final boolean onTouchEnd( float x, float y) {
		Node buts = findChild("prompt");
		float dx = buts.x;
		float dy = buts.y;
		float dWidth = buts.width;
		float dHeight = buts.height;
		if (!((Tools.inRect(x, y, dx, dy,
				buts.x + dWidth, buts.y
						+ dHeight)))) {
			hintLabels.removeAllElements();
		}
		// Every release clears the board's selection, whatever was picked.
		GameManager.clearSelection();
		return super.onTouchEnd(x, y);
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		Engine.preload(new String[] {"scmszanting"});
		giftDialog = (PropDialog) this.findChild("giftDialog");
		/** * 设置GiftDialog在游戏开始时的位置 * **/
		giftDialog.setPosition(-giftDialog.width, giftDialog.y);
		giftOpen = false;

		noPropLabel = this.findChild("label_noprop");
		clickPropLabel = this.findChild("label_clickprop");
		clickPropLabel.setVisible(false);
		lightEffect = this.findChild("label_light");
		lightEffect.setVisible(false);
		propLabel = this.findChild("label_prop");
		/** * 设置道具栏在游戏开始时的位置 * **/
		propLabel.setPosition(-this.propLabel.width, propLabel.y);
		propLabel.setVisible(false);
		propLabel.setTouchable(true);
		colorLabel = this.findChild("label_color");
		colorLabel.setVisible(false);
		goldLabel = this.findChild("label_gold");
		goldLabel.setProperty((byte) 1, new Object[] { Long
				.valueOf(GameSettings.gold) });

		Node startDialog = new Node(this);
		startDialog.setAnimation(Label.parse(
				"{f::32:#FFFFFFFF::4}test"));
		scoreLabel = this.findChild("score");
		scoreLabel.setProperty((byte) 1, new Object[] { Integer.valueOf(0) });

		promptButton = this.findChild("prompt");
		bombButton = this.findChild("bomb");
		refreshButton = this.findChild("refresh");

		promptCountLabel = this.findChild("prompt").findChild("promptLabel");
		bombCountLabel = this.findChild("bomb").findChild("bombLabel");
		refreshCountLabel = this.findChild("refresh").findChild("refreshLabel");
		((Label) promptCountLabel.drawable)
				.setText("{i:daojunumber:0:2}" + GameSettings.pinCount);
		((Label) bombCountLabel.drawable)
				.setText("{i:daojunumber:0:2}" + GameSettings.bombCount);
		((Label) refreshCountLabel.drawable)
				.setText("{i:daojunumber:0:2}" + GameSettings.rainbowCount);

		// Has to run after the lookups above, because it uses the prompt, bomb and refresh nodes,
		// their count labels and the prop labels.
		refreshPropButtons();

		hintLabels.removeAllElements();
		busy = false;
		locked = false;
		// Running timers are cancelled before the slot ids are zeroed; zeroing first would lose
		// the ids and leave those timers running.
		for (int i = 0; i < propSlots.length; i++) {
			if (propSlots[i][0] != 0) {
				TimerManager.cancel(new short[] { (short) propSlots[i][0] });
			}
		}
		for (int i = 0; i < propSlots.length; i++) {
			for (int j = 0; j < propSlots[i].length; j++) {
				propSlots[i][j] = 0;
			}
		}
		if (giftTimerId != 0) {
			TimerManager.cancel(new short[] { giftTimerId });
			giftTimerId = 0;
		}
		if (pendingPairs.size() > 0) {
			pendingPairs.removeAllElements();
		}
		board = new GameManager();
		GameManager.disableControls();
		board.reset();
		// setState(0) builds a new banner only when startBanner is null, so both banner fields are
		// reset first.
		startBannerFrames = -1;
		startBanner = null;
		setState((byte) 0); // 显示start图片

	}

	/**
	 * startBannerFrames is -1 while not counting; draw sets it to 0 when the banner settles and
	 * counts up to 10.
	 */
	static Node startBanner = null;
	static byte startBannerFrames = (byte) -1;

	@Override
	public final void onShown() {
		super.onShown();
		// Arms touch handling and zeroes the pointer count, so the first press after the form is
		// shown is accepted.
		touchHeld = true;
		touchCount = 0;
		GameManager.bonusTime = SystemClock.elapsedRealtime();
	}

	@Override
	public final void onCovered() {
		super.onCovered();
	}
	
	/**
	 * Holds both this form's lock and the fruit list's lock while it stops every timer,
	 * deactivates the board and clears fruitSlots. Each remaining tile records its current spot as
	 * its home and tweens to the cell at column 3, row 5 over 0.5 seconds. Nothing in this method
	 * restarts the timers or re-activates the board.
	 */
	public final synchronized void refreshBoard() {
		synchronized(GameManager.fruits){
		System.out.println("run refresh in SurvivalForm");		
		TimerManager.stop();
		GameManager.active = false;
		GameManager.phase = 0;
		for (int k = 0; k < GameManager.fruitSlots.length; k++) {
			GameManager.fruitSlots[k] = null;
		}
	    // Game states 0 and 1 use this form's hint list; state 2 clears CollectForm.tips instead.
	    switch(GameConfig.gameState){
	    case 0:
	    	if(hintLabels.size() > 0){
	    		hintLabels.removeAllElements();	    	
	    	}
	    	break;
	    case 1:
	    	if(hintLabels.size() > 0){
	    		hintLabels.removeAllElements();	    	
	    	}	    	
	    	break;
	    case 2:
	    	if(CollectForm.tips.size() > 0){
	    		CollectForm.tips.removeAllElements();
	    	}
	    	break;
	    }     
		remainingFruits = 0;
		for (int j = 0; j < GameManager.fruits.size(); j++) {
			Tile t = (Tile) GameManager.fruits.elementAt(j);
			if (t.state != 1
					&& t.state != 3
					&& t.state != -1) {
				remainingFruits++;
			}
		}
		tileCounter = 0;
		for (int j = 0; j < GameManager.fruits.size(); j++) {
			Tile t = (Tile) GameManager.fruits.elementAt(j);
			if (t.state != 1
					&& t.state != 3
					&& t.state != -1) {// 破裂果实不参与重新排列
				t.homeX = t.startX;
				t.homeY = t.startY;
				t.previousEffect = null;
				boolean[] done = new boolean[1];
				Tween effect = TweenHelper.moveTo(t.sprite,
						GameManager.columnPositions[3],
						GameManager.rowPositions[5], 0.5f).setCallback(
						new ShuffleCallback(this, done));
				GameManager.tweens.addElement(effect);
				done[0] = false;
				GameManager.tweenDone.addElement(done);
			}
		}
		}
	}

	public final void usePrompt() {
		if (GameSettings.pinCount <= 0) {
			return;
		}
		Node button = this.findChild("prompt");

		Node lbl = button.findChild("promptLabel");

		// As in useBomb, the new count comes from the label text, not from GameSettings.pinCount.
		int pinCount = Integer.parseInt(((Label) lbl.drawable).getText()) - 1;
		GameSettings.setPinCount((short) (pinCount));
		String txt = String.valueOf(pinCount);
		((Label) lbl.drawable).setText("{i:daojunumber:0:8}" + txt);

		if (propSlots[0][0] != 0) {
			TimerManager.cancel(new short[] { (short) propSlots[0][0] });
			propSlots[0][0] = 0;
		}
		// Slot 0 gets a fresh timer with its tick count at zero, so the prompt button overlay
		// restarts at full height.
		short timer = TimerManager.schedule(this,
				360, (byte) 3,
				50);
		propSlots[0][0] = timer;
		propSlots[0][1] = 1;
		propSlots[0][2] = 0;

		GameManager.restartTimer();
		Tile[] tiles = new Tile[2];
		// Shows the same two markers as showHints, after restarting GameManager's timer.
		if (board.hasPossibleMove(tiles)) {
			hintLabels.removeAllElements();
			Node firstMarker = new Node(null);
			firstMarker.setAnimation(Animation.load("tishi", 0));
			firstMarker.setPosition(tiles[0].startX, tiles[0].startY);

			firstMarker.setProperty((byte) 4, new Object[] { Float.valueOf(0.3f) });

			Node secondMarker = new Node(null);
			secondMarker.setAnimation(Animation.load("tishi", 0));
			secondMarker.setPosition(tiles[1].startX, tiles[1].startY);

			secondMarker.setProperty((byte) 4, new Object[] { Float.valueOf(0.3f) });

			hintLabels.addElement(firstMarker);
			hintLabels.addElement(secondMarker);
		}
	}

}
