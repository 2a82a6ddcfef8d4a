/*
 * Holds one fruit tile: its sprite, positions, kind, prop action and an animation state that
 * setState drives. setState starts tweens on Engine.tweenManager and records each in
 * GameManager.tweens, with a done flag in GameManager.tweenDone. The callback classes set that
 * flag and, for the scale-in and shake chains, move the tile on to its next state. State -1 acts
 * on a selected tile through the form chosen by GameConfig.gameState, while setKind and setAction
 * change only what the sprite shows.
 */
package com.velbeno.fruit.hero.game;

import android.util.Log;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;
import com.garrilio.lib.tween.TweenHelper;
import com.velbeno.fruit.hero.GameConfig;

public final class Tile {

    Node sprite;
    Node glowSprite;
    Node flashSprite;
    /**
     * startX and startY place the break effect in state 1, and homeX and homeY are the slide-back
     * target used by CollectShuffleCallback. Both pairs start at the construction position.
     */
    short startX, startY;
    short homeX, homeY;
    /**
     * Cleared on entering state 1, where effect gets a new Node for most kinds.
     */
    public Node previousEffect = null;
    public Node effect = null;
    public byte state = -1;// 0 normal, 1 fading out, 2 scaling in, 3 shaking
    public byte lastState = -1;
    byte action = -1;// Action for props/bonus
    byte kind = -1;
    String name = "";
    /**
     * For kinds 17 and 21, setAction actions 3 and 4 show this value as the frame while it is
     * under 10.
     */
    int stepCount = 0;
    byte hitCount = 0;
    byte lastKind = -1;
    byte lastAction = -1;
    public boolean selected = false;
    /**
     * showHint gates setAction(6) and showGlow gates setAction(7), which attach the flash and glow
     * overlays.
     */
    boolean showHint = false;
    boolean showGlow = false;
    byte frame = 0;
    final byte baseHeight = 120;

    /**
     * With kind -1 no sprite is created, so sprite stays null for such a tile.
     */
    public Tile(short x, short y, String name, byte kind)
    {
        init(x, y, name, kind);
    }

    /**
     * Resets the tile to construction defaults in state 2 without starting the scale-in; the kind
     * 18 and 19 upgrades call setState afterwards for that. lastState, lastKind, lastAction,
     * effect and glowSprite keep their old values.
     */
    private void init(short x, short y, String name, byte kind)
    {
        selected = false;
        startX = x;
        startY = y;
        homeX = x;
        homeY = y;
        state = 2;
        action = -1;
        this.kind = kind;
        this.name = name;
        stepCount = 0;
        showHint = false;
        showGlow = false;
        hitCount = 0;
        frame = 0;
        if (this.kind != -1) {
            sprite = new Node(null);
            sprite.setAnimation(Animation.load(this.name, this.kind));
            sprite.setPosition(x, y);
            sprite.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
        }
    }

    /**
     * Sets state and runs its side effects. The loop only lets a failed tween setup switch to a
     * fallback state through continue; every other path leaves at the final break.
     */
    public final void setState(byte s)
    {
        while (true) {
            state = s;
            switch (state) {
            case -1:
                // GameManager.busy is set before any effect, and nothing in this method clears it.
                GameManager.busy = true;
                if (selected) {
                    // A selected kind 18 adds item 19, re-inits as kind 19 at the last move
                    // position and calls setState(2), because init set state to 2, which starts
                    // the scale-in. Kind 19 does the same toward 20. init also clears selected, so
                    // the action switch below is skipped for an upgraded tile.
                    switch (kind) {
                    case 16:
                        GameForm.instance.autoMatchLoop();
                        break;
                    case 18:
                        GameForm.instance.board.addItem((byte) 19);
                        init(GameManager.lastMoveX, GameManager.lastMoveY, "shuiguo", (byte) 19);
                        setState(state);
                        break;
                    case 19:
                        GameForm.instance.board.addItem((byte) 20);
                        init(GameManager.lastMoveX, GameManager.lastMoveY, "shuiguo", (byte) 20);
                        setState(state);
                        break;
                    case 21:
                        GameManager.doubleSurroundingScore();
                        break;
                    }

                }

                if (selected) {
                    // Modes 0, 1 and 2 route to GameForm, SurvivalForm and CollectForm. In each,
                    // action 1 auto-matches while the game is active, and otherwise drops the two
                    // oldest entries of that form's pending list.
                    switch (GameConfig.gameState) {
                    case 0:
                        switch (action) {
                        case 1:
                            if (GameManager.active) {
                                GameForm.instance.autoMatchLoop();
                            } else {
                                // Clear
                                if (GameForm.pendingCoords.size() >= 2) {
                                    GameForm.pendingCoords.removeElementAt(0);
                                    GameForm.pendingCoords.removeElementAt(0);
                                }
                            }
                            break;
                        }
                        break;
                    case 1:
                        switch (action) {
                        case 0:
                            // Uses the sprite's current position, not startX or homeX.
                            SurvivalForm.instance.collectGoldAt(
                                    sprite.x, sprite.y);
                            break;
                        case 1:
                            if (GameManager.active) {
                                SurvivalForm.instance.runAutoSolve();
                            } else {
                                // Clear
                                if (SurvivalForm.pendingPairs.size() >= 2) {
                                    SurvivalForm.pendingPairs.removeElementAt(0);
                                    SurvivalForm.pendingPairs.removeElementAt(0);
                                }
                            }
                            break;
                        case 2:
                            SurvivalForm.instance.countPropUse();
                            break;
                        }
                        break;
                    case 2:
                        switch (action) {
                        case 0:
                            CollectForm.instance.refundProp(sprite.x, sprite.y);
                            break;
                        case 1:
                            if (GameManager.active) {
                                CollectForm c = CollectForm.instance;
                                c.autoMatch();
                            } else {
                                // Clear
                                if (CollectForm.pendingCells.size() >= 2) {
                                    CollectForm.pendingCells.removeElementAt(0);
                                    CollectForm.pendingCells.removeElementAt(0);
                                }
                            }
                            break;
                        case 2:
                            CollectForm.instance.tapAt(sprite.x, sprite.y);
                            break;
                        }
                        break;
                    }// switch (GameConfig.gameState)
                }// if (selected)
                break;
            case 1:
                previousEffect = null;
                // Kinds 16 to 21 get no break effect. Every other kind gets a new "Effect" Node
                // placed at startX, startY.
                if (kind != 16
                        && kind != 20
                        && kind != 17
                        && kind != 18
                        && kind != 19
                        && kind != 21) {
                    effect = new Node(null);
                    int n = -1;
                    // Examples: kind 2 picks effect 0, kind 5 picks 2, kind 8 picks 8 and kind 12
                    // picks 5. A kind matching no branch, such as -1, leaves n at -1.
                    if ((kind >= 0 && kind <= 3) || kind == 16
                            || kind == 20) {
                        n = 0;
                    } else if ((kind > 3 && kind <= 5)
                            || kind == 15
                            || kind == 17) {
                        n = 2;
                    } else if (kind == 6) {
                        n = 1;
                    } else if ((kind > 6 && kind <= 9)
                            || kind == 19) {
                        n = 8;
                    } else if (kind == 10) {
                        n = 3;
                    } else if ((kind > 10 && kind <= 12)
                            || kind == 14) {
                        n = 5;
                    } else if (kind == 13
                            || kind == 18) {
                        n = 4;
                    }
                    effect.setAnimation(Animation.load("Effect", n));
                    effect.setPosition(startX , startY);

                }

                // The fade has no callback, so the tile stays in state 1 after it ends.
                TweenHelper.fadeTo(sprite, 0, 0.8125f);
                break;
            case 2:
                // Runs only from full scale, so a tile already mid scale-in is not restarted. From
                // 0.5 it grows elastically to 1 over one second, and TileStepCallback then sets
                // state 0.
                if (sprite.scaleX == 1 && sprite.scaleY == 1) {
                    sprite.setScale(0.5f, 0.5f);
                    boolean[] done = new boolean[1];
                    try {
                        Timeline timeline = Timeline.createSequence()
                                .beginParallel();
                        timeline.push(Tween.to(sprite, 1,
                                1.0f).ease(aurelienribon.tweenengine.equations.Elastic.OUT)
                                .target(1.0f, 1.0f));
                        timeline = timeline.end();
                        timeline.start(Engine.tweenManager);
                        timeline.setCallback(new TileStepCallback(this, done));
                        GameManager.tweens.addElement(timeline);
                        done[0] = false;
                        GameManager.tweenDone.addElement(done);
                    } catch (Exception e) {
                        // If building or starting the timeline throws, the sprite is set to full
                        // scale and its flag marked done. The loop then reruns as state 0, so the
                        // tile ends up normal without animating.
                        Log.e("FruitLinkGame", "fc = " + sprite);
                        sprite.setScale(1, 1);
                        done[0] = true;
                        if (state == 2) {
                            s = 0;
                            continue;
                        }
                    }
                }
                break;

            case 3:
                // Shake trace for a sprite at x: this step moves it to x+5, TileSlideLeftCallback
                // to x-5, TileSlideRightCallback to x and TileSlideBackCallback to x-5.
                // TileLandCallback then calls setState(1) to fade the tile.
                boolean[] done = new boolean[1];
                try {
                    Timeline timeline = Timeline.createSequence().beginParallel();
                    timeline.push(Tween
                            .to(sprite, 0, 0.05f)
                            .target(sprite.x + 5, sprite.y));
                    timeline = timeline.end();
                    timeline.start(Engine.tweenManager);
                    timeline.setCallback(new TileSlideLeftCallback(this, done));
                    GameManager.tweens.addElement(timeline);
                    done[0] = false;
                    GameManager.tweenDone.addElement(done);
                } catch (Exception e) {
                    // If setup throws, the loop reruns as state 1, so the tile still fades, only
                    // without shaking.
                    Log.e("FruitLinkGame", "setST: ST_LEFT_RIGHT");
                    s = 1;
                    continue;
                }
                break;
            }
            break;
        }
    }

    /**
     * Needs a non-null sprite. It reloads the animation from this tile's name, resets the frame,
     * returns to state 0 at full scale and clears action and showGlow; showHint and stepCount are
     * kept.
     */
    public final void setKind(byte k)
    {
        kind = k;
        sprite.setAnimation(Animation.load(name, kind));
        sprite.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
        state = 0;// Change its state to normal
        sprite.setScale(1, 1);
        action = -1;
        showGlow = false;
    }

    /**
     * Stores the action and picks the overlay frame: -1 shows 0, 0 shows 3, 1 shows 4 and 2 shows
     * 2. A refused action is stored as -1 and the frame is left as it was.
     */
    public final void setAction(byte a)
    {
        action = a;
        switch (action) {
        case -1:
            sprite.setProperty((byte) 3, new Object[] { (byte) 4, 0 });
            break;
        case 0:
            // Kinds 16 to 21 refuse actions 0 and 2, while only kinds 18 and 19 refuse action 1.
            if (kind == 19 || kind == 18 || kind == 20
                    || kind == 17 || kind == 21 || kind == 16) {
                action = -1;
            } else {
                sprite.setProperty((byte) 3, new Object[] { (byte) 4, 3 });
            }
            break;
        case 1:
            if (kind == 19 || kind == 18) {
                action = -1;
            } else {
                sprite.setProperty((byte) 3, new Object[] { (byte) 4, 4 });
            }
            break;
        case 2:
            if (kind == 19 || kind == 18 || kind == 20
                    || kind == 17 || kind == 21 || kind == 16) {
                action = -1;
            } else {
                sprite.setProperty((byte) 3, new Object[] { (byte) 4, 2 });
            }
            break;
        case 3:
            // For kind 17 with stepCount 4 the frame becomes 4. At 10 or more, or for any other
            // kind, the frame is unchanged though action stays 3.
            if (kind == 17 && stepCount < 10) {
                sprite.setProperty((byte) 3, new Object[] { (byte) 4, stepCount });
            }
            break;
        case 4:
            if (kind == 21 && stepCount < 10) {
                sprite.setProperty((byte) 3, new Object[] { (byte) 4, stepCount });
            }
            break;
        case 5:
            if (kind == 16) {
                sprite.setProperty((byte) 3, new Object[] { (byte) 1, 0 });
            }
            break;
        case 6:
            // Each call with the flag set creates and attaches a new flash Node, and no earlier
            // one is detached here.
            if (showHint) {
                flashSprite = new Node(null);
                flashSprite.setAnimation(Animation.load("shuiguo", 22));
                flashSprite.setProperty((byte) 3, new Object[] { (byte) 1 });
                flashSprite.drawable.setSpeed(0.4f);
                flashSprite.attachTo(sprite);
            }
            break;
        case 7:
            if (showGlow) {
                glowSprite = new Node(null);
                glowSprite.setAnimation(Animation.load("shuiguo", 23));
                glowSprite.setProperty((byte) 3, new Object[] { (byte) 1 });
                glowSprite.drawable.setSpeed(0.4f);
                glowSprite.attachTo(sprite);
            }
            break;
        }
    }
}
