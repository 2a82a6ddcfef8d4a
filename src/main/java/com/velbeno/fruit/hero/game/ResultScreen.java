/*
 * Shows the end-of-level result. The constructor grades the run as one to three stars from
 * GameManager.elapsedTime and GameForm.timeBoostSlot[1] and saves a better grade. onCreate credits
 * the gold and looks up the layout nodes. Each draw counts the score label up to elapsedTime and
 * then the gold label up to its new total; a tap on empty space skips the score count-up. setArgs
 * starts a chain of listener classes in which each one animates the next star, and the last plays
 * the particles and checks the record. draw, pickNode and setArgs all use nodes that onCreate
 * looks up.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.menu.GameState;

public final class ResultScreen extends Form
{
	//自定义成员
	Node newRecordLabel = null;
	/**
	 * Filled in onCreate from the children star0 to star2; setArgs and the star listeners animate
	 * them in order, and dispose releases them.
	 */
	Node[] starLabels = new Node[3];
	byte hintCounter = 0;
	
	byte starLevel = 0;
	byte earnedStars = 0; // 本局获得的星数
	
	//分数增加相关
	Double scoreStep = 0.0;
	byte scoreDivisor = 80;
	double scoreCounter = 0;
	boolean scoreDone = false;	
	
	//金币增加相关	
	Double goldStep = 0.0;
	byte goldDivisor = 20;
	/**
	 * Starts at CoinCollectScreen.goldCount; draw adds goldStep until it reaches that amount plus
	 * elapsedTime / 200.
	 */
	double goldCounter = CoinCollectScreen.goldCount;
	boolean goldDone = false;
	
	//局部变量指针
	Node scoreLabel = null;
	public Node goldLabel = null;
	public Node bonusLabel = null;
	public int pendingAnim = 0;
	
	public final int maxStars = 5;
	
	public int threeStarScore = 0;
	public int twoStarScore = 0;
		
	private Node titleLabel = null;
	
	public ResultScreen(Node owner)
	{
		super(owner);
		
		SoundPlayer.stopAll();
		
		byte modelPoint = GameManager.level;
		byte mainPoint = GameManager.level;
		
		threeStarScore = GameManager.comboCounts[2];
		twoStarScore = GameManager.comboCounts[1];
		
		byte star = 0;
		// With threeStarScore 400, an elapsedTime of 500 gives 3 stars. With 300, twoStarScore 250
		// and timeBoostSlot[1] at most 45, the result is 2. With 200 and timeBoostSlot[1] at most
		// 20, it is 1.
		if (GameManager.elapsedTime <= threeStarScore && GameForm.timeBoostSlot[1] <= 45)
		{
			if (GameManager.elapsedTime <= twoStarScore && GameForm.timeBoostSlot[1] <= 20)
			{
				star = 1;
			}
			else
			{
				star = 2;
			}
		}
		else
		{
			star = 3;
		}
		//保存更高的星级记录
		if (star > GameSettings.collectionRecords[GameManager.level][0])
		{
			// Only a grade above the stored collectionRecords[level][0] is written, and only then
			// is StageSelectScreen.levelComplete raised.
			GameSettings.setCollectStatus((short)GameManager.level, star);
			StageSelectScreen.levelComplete = true;
		}
		
		// Repeats the same grading to set starLevel, which setArgs uses to pick the star chain.
		if (GameManager.elapsedTime <= threeStarScore && GameForm.timeBoostSlot[1] <= 45)
		{
			if (GameManager.elapsedTime <= twoStarScore && GameForm.timeBoostSlot[1] <= 20)
			{
				starLevel = 1;
				earnedStars = 1;
			}
			else
			{
				starLevel = 2;
				earnedStars = 2;
			}
		}
		else
		{
			starLevel = 3;
			earnedStars = 3;
		}

		Storage.save();
	}
	
	@Override
	protected final void onCreate()
	{
		super.onCreate();
		
		Engine.refresh();		
		GameState.register(this);
		
		titleLabel = findChild("label3");
		titleLabel.setAnimation(Animation.load("ui1", 102));
		titleLabel.setProperty((byte)3, new Object[] { (byte)2, 1 });
		
		if (GameManager.heartbeatPlaying)
		{
			SoundPlayer.stop("yx_heart.ogg");
			GameManager.heartbeatPlaying = false;
		}
		
		SoundPlayer.play("win.ogg", false);
		
		Node actor_score = findChild("score");
		goldLabel = findChild("gold");
		
		//初始化分数
		actor_score.setProperty((byte)1, new Object[] { 0 });
		// The score takes scoreDivisor draws to count up: an elapsedTime of 4000 gives a step of
		// 50 and ends after 80 draws.
		scoreStep = (double)GameManager.elapsedTime / scoreDivisor;
		scoreLabel = actor_score;
		
		//初始化金币
		goldLabel.setProperty((byte)1, new Object[] { CoinCollectScreen.goldCount });
		// The earned gold spread over goldDivisor draws: 4000 earns 20 gold, counted up at 1 per
		// draw.
		goldStep = (double)(GameManager.elapsedTime / 200) / goldDivisor;
		// The gold is credited and saved here, at once; the count-up in draw only animates the
		// label.
		GameSettings.gold += (int)GameManager.elapsedTime / 200;
		GameSettings.setGold(GameSettings.gold);
		
		Storage.save();		
		
		goldLabel.setVisible(true);
		
		newRecordLabel = findChild("newrecode");
		newRecordLabel.setVisible(false);
		
		//添加星级图片
		for (int i = 0; i < starLabels.length; i++)
		{
			// Each of the three star nodes starts with ui1 animation 80 until setArgs and the
			// listeners animate the earned ones.
			starLabels[i] = findChild("star" + i);
			if (i != 0&&i!=1)
			{
				starLabels[2].setAnimation(Animation.load("ui1", 80));
                
			}
			else
			{
				starLabels[i].setAnimation(Animation.load("ui1", 80));
			}
		}
		
		// On level 107 the nextlevel button is hidden and the main button moves into its place.
		if (GameManager.level == 7 + 100)
		{
			Node next = findChild("nextlevel");
			next.setVisible(false);
			Node main = findChild("main");
			main.setPosition(next.x, next.y);
		}

		Node[] particle_labels = new Node[2];
		for (int i = 0; i < particle_labels.length; i++)
		{
			particle_labels[i] = findChild("label_particle" + i);
			particle_labels[i].setAnimation(Animation.load("Particle", 0));
			particle_labels[i].setProperty((byte)3, new Object[] { (byte)2, 1 });
		}
		
		// Replaces the placeholder node from the field initializer; the record listeners show this
		// node and the particle listeners dispose it.
		scoreParticleLabel = findChild("score_particle");
		scoreParticleLabel.setVisible(false);		
	}
	
	Node extraParticleLabel = null; 
	Node scoreParticleLabel = new Node(null);
	
	@Override
	public final Node pickNode(float x, float y)
	{
		Node result = this;
		
		// A child under the point takes the tap. Only a tap on empty space while the score is
		// still counting jumps to the final score and plays the effect, and the scoreDone it sets
		// lets draw start the gold count-up.
		Node actor = super.pickNode(x, y);
		if (actor != null)
		{
			result = actor;
		}
		else
		{
			if (!scoreDone)
			{
				scoreDone = true;
				scoreLabel.setProperty((byte)1, new Object[] { GameManager.elapsedTime });
				
				Node actor_effect = new Node(this);
					
				actor_effect.setAnimation(Animation.load("Effect", 6));
				actor_effect.setPosition(scoreLabel.getAbsoluteX(), scoreLabel.getAbsoluteY());
				actor_effect.name = "anim";
				actor_effect.layer = 1000;			
				addChild(actor_effect);
				
				actor_effect.setListener(2, new TapEffectHider(this, actor_effect));
			}
		}
		
		return result;		
	}
	
	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y)
	{
		super.draw(batch, x, y);
	
		//先增加分数，再增加金币
		if (!scoreDone)
		{
			// Both counters grow by a fixed step per draw call, so the count-up speed follows the
			// frame rate; each is clamped to its target when it gets there.
			scoreCounter += scoreStep;
			if (scoreCounter >= GameManager.elapsedTime)
			{
				scoreDone = true;
				scoreCounter = GameManager.elapsedTime;		
				
				Node actor_effect = new Node(this);
				
				actor_effect.setAnimation(Animation.load("Effect", 6));
				actor_effect.setPosition(scoreLabel.getAbsoluteX(), scoreLabel.getAbsoluteY());
				actor_effect.name = "anim";
				actor_effect.layer = 1000;
				
				addChild(actor_effect);
				actor_effect.setListener(2, new ScoreEffectHider(this, actor_effect));
			}
			scoreLabel.setProperty((byte)1, new Object[] { (long)scoreCounter });
		}
	
		// Gold counts only after scoreDone, whether draw or a tap in pickNode set it.
		if (scoreDone && !goldDone)
		{
			goldCounter += goldStep;
			// The target is the earned gold plus CoinCollectScreen.goldCount: 4000 elapsed with
			// 100 coins ends at 120.
			if (goldCounter >= (GameManager.elapsedTime / 200 + CoinCollectScreen.goldCount))
			{
				goldDone = true;
				goldCounter = GameManager.elapsedTime / 200 + CoinCollectScreen.goldCount;
				
				Node actor_effect = new Node(this);
					
				actor_effect.setAnimation(Animation.load("Effect", 6));
				actor_effect.setPosition(goldLabel.getAbsoluteX(), goldLabel.getAbsoluteY());
				actor_effect.name = "anim";
				actor_effect.layer = 1000;
				
				addChild(actor_effect);
				actor_effect.setListener(2, new GoldEffectHider(this, actor_effect));
			}
			goldLabel.setProperty((byte)1, new Object[] { (int)goldCounter });
		}
	}

	@Override
	public final void setArgs(Object...args)
	{
		super.setArgs(args);

		// Every grade plays the first-star sound and animation on starLabels[0]. Only the listener
		// for its event 2 differs, and that listener continues the chain for the grade.
		if (starLevel == 1)
		{
			SoundPlayer.play("1star.ogg", false);
			starLabels[0].setAnimation(Animation.load("ui1", 73));
			starLabels[0].setProperty((byte)3, new Object[] { (byte)2, 1 });
			starLabels[0].setListener(2, new OneStarListener(this));
		}
		else if (starLevel == 2)
		{			
			SoundPlayer.play("1star.ogg", false);
			starLabels[0].setAnimation(Animation.load("ui1", 73));
			starLabels[0].setProperty((byte)3, new Object[] { (byte)2, 1 });
			starLabels[0].setListener(2, new TwoStarListener(this));
		}
		else if (starLevel == 3)
		{
			SoundPlayer.play("1star.ogg", false);
			starLabels[0].setAnimation(Animation.load("ui1", 73));
			starLabels[0].setProperty((byte)3, new Object[] { (byte)2, 1 });
			starLabels[0].setListener(2, new ThreeStarListener(this));
		}
	}
	
	@Override
	public final void dispose()
	{		
		super.dispose();
		
		if (newRecordLabel != null)
		{
			newRecordLabel.dispose();
		}
		
		for (int i = 0; i < starLabels.length; i++)
		{
			if (starLabels[i] != null)
			{
				starLabels[i].dispose();
			}
		}
	}	
}
