/*
 * Level grid cell whose visible children depend on the unlocked flag set by setLevel.
 * LevelSelectForm loads one instance from the layout, whose onCreate finds the three label
 * children. It then builds the rest with copyFrom followed by setLevel. applyMode(1) runs an
 * elastic pop-in, and LevelItemCallback ends it by setting the mode back to 0.
 */
package com.velbeno.fruit.hero.game;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Label;
import com.velbeno.fruit.hero.GameConfig;

/**
 * Level cell in the select grid. When unlocked is true, the number and star labels are drawn.
 * Otherwise the lock label is drawn.
 */
public final class LevelItem extends Node
{
	public short level;
	protected Node levelLabel;
	protected Node lockLabel;
  protected Node starLabel;
	private boolean unlocked;
	/**
	 * Index passed to the frame's setPlayMode: 0 when unlocked, 1 when locked.
	 */
	protected byte lockState=0;
	public byte mode = 0;

	/**
	 * Mode 1 shrinks the node to 0.2 and tweens its scale back to 1.0 with Elastic.OUT over
	 * duration 2.0, then recurses into the children. Other modes only record the value, which is
	 * why the callback's applyMode(0, null) never touches its null node.
	 */
	public final void applyMode(byte mode,Node levelItem)
	{
		this.mode=mode;
		switch (this.mode)
		{
		case 1:
			levelItem.setScale(0.2f, 0.2f);
			Timeline.createSequence().beginParallel().push(Tween.to(levelItem, 1, 2.0f).ease(aurelienribon.tweenengine.equations.Elastic.OUT).target(1.0f, 1.0f))
			.end().start(Engine.tweenManager)
			.setCallback(new LevelItemCallback(this));
			
			 
			// This calls this.applyMode, not the child's. As a result this item's mode is
			// rewritten, and each child gets its own timeline whose callback points back at this
			// item.
			for(Node obj : (Iterable<Node>) levelItem.children){
				this.applyMode((byte) 1, obj);
			}
			break;
		}
		
	}

	@Override
	public final void draw(SpriteBatch batch, float x,float y)
	{
		
		// Each label is drawn at its own x and y plus the item's draw position, so label
		// coordinates are relative to the cell.
		this.drawable.draw(batch, x, y);
		
		if ((this.unlocked) && (this.levelLabel != null))
		{
		  this.levelLabel.draw(batch, this.levelLabel.x + x, this.levelLabel.y + y);
		}
		if ((this.unlocked) && (this.starLabel != null))
		{
			 this.starLabel.draw(batch, this.starLabel.x + x, this.starLabel.y + y);
		}
		if ((!this.unlocked) && (this.lockLabel != null))
		{
			this.lockLabel.draw(batch, this.lockLabel.x + x, this.lockLabel.y + y);
		}
	}

	/**
	 * Builds a cell from a template: the base node is cloned, and each label the source has
	 * becomes a new child node cloned from it. Each copy therefore owns separate label nodes.
	 */
	public final void copyFrom(LevelItem source)
	{
		super.cloneFrom(source);
		if (source.levelLabel != null)
		{
			this.levelLabel = new Node(this);
			this.levelLabel.cloneFrom(source.levelLabel);
			addChild(this.levelLabel);
			// width >> 1 is half the width, e.g. 64 → 32, so scaling pivots on the label's center.
			this.levelLabel.setOrigin(this.levelLabel.width >> 1, this.levelLabel.height >> 1);
		}
		if (source.lockLabel != null)
		{
			this.lockLabel = new Node(this);
			this.lockLabel.cloneFrom(source.lockLabel);
			addChild(this.lockLabel);
			this.lockLabel.setOrigin(this.lockLabel.width >> 1, this.lockLabel.height >> 1);
			this.lockLabel.setProperty((byte)4, new Object[] {Double.valueOf(0.3)});
		  
		}
		if (source.starLabel != null)
		{
			this.starLabel = new Node(this);
			this.starLabel.cloneFrom(source.starLabel);
			addChild(this.starLabel);
			this.starLabel.setOrigin(this.starLabel.width >> 1, this.starLabel.height >> 1);
		}
	}

	public final void setLevel(short level, byte stars, boolean unlocked)
	{
		this.level = level;
    ((Label)this.levelLabel.drawable).setText(String.valueOf(1 + level));
    // This runs before the flag is updated, so it uses the old value; the null-checked call below
    // sets the final visibility.
    this.levelLabel.setVisible(this.unlocked);
    this.unlocked = unlocked;
    if (this.levelLabel != null) {
      this.levelLabel.setVisible(unlocked);
    }
    if (this.starLabel != null) {
      this.starLabel.setVisible(unlocked);
    }
    if (unlocked) {
      this.lockState = 0;
    } else {
      this.lockState = 1;
    }
    // lockState is the single index given to the frame; the star label gets the star count the
    // same way, e.g. 2 stars → index 2.
    this.drawable.setPlayMode((byte)4, new short[] { this.lockState });
    if (this.starLabel != null) {
      this.starLabel.drawable.setPlayMode((byte)4, new short[] { stars });
    }
    // Centering the origin makes applyMode's scale tween pivot on the middle of the cell.
    setOrigin(this.width >> 1, this.height >> 1);
	}

	// Touches are never consumed here; the checks have no effect.
	@Override
	public final boolean onTouchEnd(float x, float y)
	{
		if (this.unlocked) {
			if (GameConfig.gameState == 0 && !LevelSelectForm.scoreSubmitted) {
			}
		} else if (GameConfig.gameState == 0 && !LevelSelectForm.scoreSubmitted) {
			int[][] records = GameSettings.collectionRecords;
			short level = this.level;
		}
		return false;
	}

	@Override
	public final void onCreate()
	{
		
	  // Each label is looked up by name, and draw and copyFrom skip any label that is null.
	  this.levelLabel = findChild("label_level");
	  this.lockLabel = findChild("label_lock");
	  this.starLabel = findChild("label_star");
	}

	public LevelItem(Node parent)
	{
		super(parent);
	}
}
