/*
 * Progress bar that reveals a child bar by sliding it inside a clip rectangle, then draws its own
 * frame on top.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;

public final class ScoreBar extends Node
{
	private Node bar;
	private int value;
	private int maxValue;

	public final void setMax(int max)
	{
		this.maxValue = max;
	  this.value = 0;
	  this.bar.setPosition(this.x, this.bar.y);
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y)
	{
		// Clipping to the node's rectangle hides whatever part of the bar lies left of x.
		Engine.beginClip(batch, this.x, this.y, this.x + this.width, this.y + this.height);
		this.bar.drawable.draw(batch, this.bar.x, this.y + this.bar.y);
		Engine.endClip(batch);
		this.drawable.draw(batch, this.x, this.y);
	}

	public final void setProgress(float progress)
	{
	  // value is elapsedTime × progress, clamped to 0..maxValue. The bar then sits maxValue −
	  // value left of x; e.g. with max 200 and value 50 it sits 150 left, leaving a quarter inside
	  // the clip.
	  this.value = (int)(GameManager.elapsedTime * progress);
	  if (this.value > this.maxValue) {
			this.value = this.maxValue;
		}
		if (this.value < 0) {
			this.value = 0;
		}
		this.bar.setPosition(this.x - (this.maxValue - this.value), this.bar.y);
	}

	@Override
	public final void onCreate()
	{
	  this.bar = findChild("scorebar");
	}

	public final void reset()
	{
	  this.value = 0;
	  this.bar.setPosition(this.x - this.maxValue, this.bar.y);
	}

	public ScoreBar(Node paramb)
	{
		super(paramb);
	}
}
