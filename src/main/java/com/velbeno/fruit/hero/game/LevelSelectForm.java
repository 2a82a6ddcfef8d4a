/*
 * Level selection screen. onCreate turns the layout's single LevelItem into a template, clones 107
 * more, and fills each from GameSettings.collectionRecords. It places all 108 cells in a
 * PageScroller at twelve per page. The summed record scores go to the score label and
 * GameManager.totalScore, and insertScore ranks that total when the submit dialog is confirmed.
 * setArgs must follow onCreate because it uses the scroller to jump to the last opened level's
 * page.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.screen.PageScroller;
import com.garrilio.lib.tween.TweenHelper;


public final class LevelSelectForm extends Form
{
	public static Node goldLabel = null;
	/**
	 * Cleared in onCreate and by ResetFlagCallback; LevelItem.onTouchEnd reads it.
	 */
	public static boolean scoreSubmitted = false;
	float confirmX;
	float confirmY;
	PageScroller scroller = null;
	Node pageLabel = null;
	float lastX = 0.0f;
	float lastY = 0.0f;
	float labelX;
	float labelY;
	long totalScore = 0L;
	public LevelItem selectedItem = null;
	/**
	 * 108 cells make 9 pages of 12, and PageChangeListener indexes into this array by page * 12.
	 */
	public LevelItem[] items = new LevelItem[108];
	Node confirmLabel = null;
	LevelItem selected = null;

	// Puts the score into the last slot if it beats it, then bubbles it up the list.
	public static void insertScore(String[][] rows, String name, long score)
	{
		// Column 1 of the first five rows is parsed, so rows needs at least five entries with
		// numeric strings there, or parseInt throws.
		int[][] scores = new int[5][1];
		for (int i = 0; i < scores.length; i++) {
			scores[i][0] = Integer.parseInt(rows[i][1]);
		}
		// Only a score above fifth place enters, and it overwrites that row.
		if (score > scores[4][0])
		{
			rows[4][0] = name;
			rows[4][1] = String.valueOf(score);

			scores[4][0] = ((int)score);
			// One upward pass is enough when the rows above are already in descending order. For
			// example, with [900,700,500,300,100] and a new 400, the 400 swaps past 300 and stops
			// below 500, giving [900,700,500,400,300].
			for (int i = rows.length - 1; i > 0; i--)
			{
				if (scores[i][0] > scores[(i - 1)][0])
				{
					String upperName = rows[(i - 1)][0];
					String upperScore = rows[(i - 1)][1];
					int j = scores[(i - 1)][0];

				  rows[(i - 1)][0] = rows[i][0];
				  rows[(i - 1)][1] = rows[i][1];
				  scores[(i - 1)][0] = scores[i][0];

				  rows[i][0] = upperName;
				  rows[i][1] = upperScore;
				  scores[i][0] = j;
				}
			}
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float x,
			float y)
	{
		super.draw(batch, x, y);
	}

	@Override
	protected final void onCreate()
	{
		super.onCreate();
		Node scoreNode = findChild("score");
		Node positionNode = findChild("position");
		scoreSubmitted = false;
		this.confirmLabel = findChild("label_confirm");
		this.confirmLabel.setTouchable(true);
		// confirmX is the form's right edge, where hideConfirm later sends the label; labelX is
		// the centered x.
		this.confirmX = this.width;
		this.confirmY = this.confirmLabel.y;
		this.labelX = (this.width - this.confirmLabel.width) / 2.0F;
		this.labelY = this.confirmLabel.y;
		(goldLabel = findChild("label_gold")).setProperty((byte)1, new Object[] { Long.valueOf(GameSettings.gold) });
		this.totalScore = 0L;
		this.scroller = new PageScroller(this);
		// Level 0 is marked opened before its record is read.
		GameSettings.markLevelOpened((short)0);
		LevelItem firstItem = (LevelItem)findChild("selectbar");
		// Record columns used here: [0] is the star count, [1] means unlocked when 1, and [2] is
		// the score added to totalScore.
		firstItem.setLevel((short)0, (byte)GameSettings.collectionRecords[0][0], GameSettings.collectionRecords[0][1] == 1);
		this.items[0] = firstItem;
		this.totalScore += (long)GameSettings.collectionRecords[0][2];
		this.scroller.alignTo(positionNode);
		// Once the scroller is aligned to the position node, the item's position is made relative
		// to the scroller, and the item is moved from the form into it.
		firstItem.setPosition(firstItem.x - this.scroller.x, firstItem.y - this.scroller.y);
		this.lastX = firstItem.x;
		this.lastY = firstItem.y;
		removeChild(firstItem);
		this.scroller.addChild(firstItem);
		this.pageLabel = findChild("label_page");
		this.pageLabel.drawable.setPlayMode((byte)4, new short[] { 0 });
		int itemHeight = firstItem.height;
		int itemWidth = firstItem.width;
		// The remaining items are copies of the template item.
		for (byte index = 1; index < 108; index++)
		{
			LevelItem item = new LevelItem(this);
			item.copyFrom(firstItem);
			item.setLevel((short)index, (byte)GameSettings.collectionRecords[index][0], GameSettings.collectionRecords[index][1] == 1);
			if (index == 5) {
				this.selectedItem = item;
			}
			this.totalScore += (long)GameSettings.collectionRecords[index][2];
			this.items[index] = item;
			this.scroller.addChild(item);
		}
		addChild(this.scroller);
		// The value is narrowed to int for GameManager, while the long total stays on the form for
		// insertScore.
		GameManager.totalScore = (int) this.totalScore;
		((Label)scoreNode.drawable).setText("{i:fenshunumber:0:4}" + this.totalScore);
		// arrange runs only after all 108 items are added, and the page listener is attached last.
		this.scroller.arrange();
		this.scroller.setPageListener(new PageChangeListener(this));
	}

	public final void showSubmitDialog()
	{
		// Android dialogs must be built on the UI thread, so the builder is posted there instead
		// of running on the calling thread.
		HlgeActivity.instance.runOnUiThread(new SubmitScoreDialog(this));
	}

	@Override
	public final void setArgs(Object... args) {
		super.setArgs(args);
		 short page;
		 // Gives the page of the last opened level, e.g. level 30 / 12 = page 2, which holds
		 // levels 24–35.
		 page = (short) (GameSettings.lastOpenedLevel / 12);
		 this.scroller.showPage(page);
	}

                                   
	public final void hideConfirm()
	{
	
		this.selected = null;
		// Slides the confirm label to confirmX at its original y with duration 1.0, and
		// scoreSubmitted is cleared when the tween calls back.
		TweenHelper.moveTo(this.confirmLabel, this.confirmX, this.confirmY, 1.0f).setCallback(new ResetFlagCallback(this));
	}

	public LevelSelectForm(Node parent)
	{
		super(parent);
	}
}
