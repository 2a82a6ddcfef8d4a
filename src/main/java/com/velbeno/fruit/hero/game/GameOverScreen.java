/*
 * Ends a round and shows its result. The constructor stores a new best score for the current mode
 * and saves. onCreate stops the engine, registers the player, picks the rank graphic and fills the
 * record labels. Each draw then counts the score label up from zero in steps equal parts. A tap
 * that hits no child jumps straight to the final value. Either way a one-shot effect plays over
 * the label, and a listener hides it when the animation raises event 2.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.Engine;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.tween.TweenHelper;
import com.garrilio.lib.audio.SoundPlayer;
import com.garrilio.lib.util.Storage;
import com.velbeno.fruit.hero.GameConfig;
import com.velbeno.fruit.hero.menu.GameState;

public final class GameOverScreen extends Form {
    /**
     * Holds the most recently constructed game-over screen.
     */
    public static GameOverScreen instance = null;
    
    Node hintSprite = null;
    
    /**
     * Per-draw amount added to elapsed, set in onCreate as elapsedTime / steps; e.g. a score of
     * 400 with 80 steps gives 5.0, so the count-up lasts 80 draws.
     */
    Double increment = 0.0;
    byte steps = 80;
    double elapsed = 0.0;
    /**
     * Once true, the count-up stops and neither draw nor pickNode spawns the score effect again,
     * so at most one of them plays it.
     */
    boolean finished = false;
    
    Node scoreLabel = null;
    
    public GameOverScreen(final Node node) {
        super(node);
        
        // Mode 1 keeps its best in score and mode 2 keeps it in collectScore; any other mode
        // stores nothing but still saves.
        if ( GameConfig.gameState == 1 ) {
            if ( GameManager.elapsedTime > GameSettings.score )
                GameSettings.setScore(GameManager.elapsedTime);
        } else if ( GameConfig.gameState == 2 ) {
            if ( GameManager.elapsedTime > GameSettings.collectScore )
                GameSettings.setCollectScore(GameManager.elapsedTime);
        }
        
        Storage.save();
        instance = this;
    }
    
    @Override
    public final void draw(final SpriteBatch batch, final float x, final float y) {
        super.draw(batch, x, y);
        
        if ( this.hintSprite != null )
            this.hintSprite.draw(batch, this.hintSprite.x, this.hintSprite.y);
        
        // When the scale-up started in onCreate lands exactly on 2, tween back to 1 so the hint
        // pulses; the exact float test waits for the tween to finish.
        if ( this.hintSprite != null && this.hintSprite.scaleX == 2 && this.hintSprite.scaleY == 2) {
            TweenHelper.scaleTo(this.hintSprite, 1 , 1, 1);
        }
        
        // 分数滚动显示：
        if (!this.finished) {
            this.elapsed += this.increment;
         
            // The draw that reaches or passes the total clamps to it, so the label never shows
            // more than the final score.
            if (this.elapsed >= GameManager.elapsedTime) {
                this.finished = true;
                this.elapsed = GameManager.elapsedTime;
                
                // Plays animation 6 of Effect at the label's absolute position, on layer 1000 so
                // it draws above the other children.
                Node effect = new Node(this);
				effect.setAnimation(Animation.load("Effect", 6));
				effect.setPosition(this.scoreLabel.getAbsoluteX(), this.scoreLabel.getAbsoluteY());
				effect.name = "anim";
				effect.layer = 1000;
				addChild(effect);
                // Event 2 on the effect runs HideEffectAction, which hides the node once its
                // animation signals.
                effect.setListener(2, new HideEffectAction(this, effect));
            }
            
            // The running double is truncated to a whole long before it is shown.
            this.scoreLabel.setProperty((byte) 1, new Object[] { (long) this.elapsed });
        }
    }
    
    @Override
    public final void update() {
        super.update();
        
        if ( this.hintSprite != null )
            this.hintSprite.update();
    }
    
    @Override
    public final Node pickNode(final float x, final float y) {
        // Falls back to this screen when no child is hit, so a tap on empty space is still taken
        // by the screen.
        Node result = this;
        Node d = super.pickNode(x, y);
        
        if (d != null) {
            result = d;
        } else if (!this.finished) {
            this.finished = true;
            this.scoreLabel.setProperty((byte) 1, new Object[] { GameManager.elapsedTime });
            
            Node effect = new Node(this);
			effect.setAnimation(Animation.load("Effect", 6));
			effect.setPosition(this.scoreLabel.getAbsoluteX(), this.scoreLabel.getAbsoluteY());
			effect.name = "anim";
			effect.layer = 1000;
			addChild(effect);
            
            effect.setListener(2, new HideBonusEffectAction(this, effect));
        }        
        return result;
    }
    
    @Override
    protected final void onCreate() {
        super.onCreate();
        GameState.register(this);
        
        Engine.end();
        
        // The score is registered before findRankPosition, so the rank already includes this
        // round.
        GameManager.registerPlayer(GameManager.elapsedTime);
        
        long elapsedTime = GameManager.elapsedTime;
        int rank = GameManager.findRankPosition();


        // Ranks 1 to 3 choose 69 to 71 for property 2; any other rank gets 72.
        if ( rank == 1 ) {
        		setProperty((byte) 2, new Object[] { (short) 69 });
        } else
        if ( rank == 2 ) {
    	    	setProperty((byte) 2, new Object[] { (short) 70 });        	
        } else
        if ( rank == 3 ) {
        		setProperty((byte) 2, new Object[] { (short) 71 });
        } else {
    	    	setProperty((byte) 2, new Object[] { (short) 72 });
        }

        // 停止心跳声：
        if (GameConfig.gameState == 2 && GameManager.heartbeatPlaying) {
            SoundPlayer.stop("yx_heart.ogg");
            GameManager.heartbeatPlaying = false;
        }
        
        // Splits totalPause, in milliseconds, into HH:MM:SS with each field padded to two digits;
        // e.g. 3725000 ms gives 01:02:05.
        @SuppressWarnings("unused")
		long hours = GameManager.totalPause / 1000 / 3600;
		long minutes = GameManager.totalPause / 1000 % 3600 / 60;
		long seconds = GameManager.totalPause / 1000 % 3600 % 60;
		String ts = "";

		if (hours < 10) {
			ts += "0" + hours + ":";
		} else {
			ts += hours + ":";
		}

		if (minutes < 10) {
			ts += "0" + minutes + ":";
		} else {
			ts += minutes + ":";
		}

		if (seconds < 10) {
			ts += "0" + seconds;
		} else {
			ts += seconds;
		}
		
		// These lookups are used without null checks, so the layout must hold maxrecord, maxchain
		// and score; scoreLabel must be set here before draw reads it.
		Node label2 = findChild("maxrecord");
		Node label3 = findChild("maxchain");
		this.scoreLabel = findChild("score");
		
        if (GameConfig.gameState == 1) {
        	label2.setProperty((byte) 1, new Object[]{GameSettings.score});
        } else if (GameConfig.gameState == 2) {
        	label2.setProperty((byte) 1, new Object[]{GameSettings.collectScore});
        }
		
        label3.setProperty((byte) 1, new Object[]{GameManager.bestCombo});
        // Starts the label at 0 for the count-up done in draw.
        this.scoreLabel.setProperty((byte) 1, new Object[]{0});
        
        // Both sides are doubles so the split keeps fractions; a score of 100 gives 1.25 per draw.
        this.increment = (((double) GameManager.elapsedTime) / ((double) this.steps));
        
        if ( this.hintSprite != null ) {
        	this.hintSprite.setAnimation(Animation.load("ui1", 11));
            // Places the hint 100 right of the score label and at its top edge minus 10, offset by
            // this screen's position.
            this.hintSprite.setPosition(scoreLabel.x + 100 + this.x, scoreLabel.y + scoreLabel.height + this.y - 10);
            TweenHelper.scaleTo(this.hintSprite, 2 , 2, 1);
        }
       
        
        SoundPlayer.play("gameover.ogg", false);
    }

    /**
     * Android dialogs must be built on the UI thread, so the task is posted there instead of
     * running on the game thread.
     */
    public final void showSubmitDialog() {
        HlgeActivity.instance.runOnUiThread(new SubmitDialogTask(this));
    }
}
