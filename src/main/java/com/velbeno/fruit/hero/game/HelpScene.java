/*
 * Paged help form. A horizontal drag of 300 or more pixels steps the static pageIndex back for a
 * rightward drag or forward for a leftward one. On touch up the index wraps within 0..pageCount
 * and is passed to the helpC drawable as play mode 4.
 */
package com.velbeno.fruit.hero.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.ui.Animation;
import com.garrilio.lib.ui.Node;

/**
 * HELP场景,页数从0开始
 * 
 */
public final class HelpScene extends Form {

    /**
     * Static, so it is shared by every HelpScene; onCreate resets it to 0.
     */
    public static int pageIndex = 0; // 帮助页数

    Node helpButton, closeButton; // 帮助关闭按钮
    public int pageCount = 3; // 帮助的最大页数 (总页数-1)

    /**
     * 一些定位标识
     */
    private float touchStartX;

    public HelpScene(Node parent) {
        super(parent);
    }

    @Override
    public final void draw(SpriteBatch sb, float x, float y) {
        super.draw(sb, x, y);
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        // Example: touch down at 400, drag to 90 gives 400 - 90 = 310, so pageIndex rises by one
        // and the origin moves to 90. One long drag can step several pages.
        if (x - touchStartX >= 300) {
            pageIndex--;
            touchStartX = x;
        }
        if (touchStartX - x >= 300) {
            pageIndex++;
            touchStartX = x;
        }
        return super.touchDragged(x, y, pointer);
    }

    @Override
    public final boolean touchDown(float x, float y, int pointer, int button) {
        touchStartX = x;

        return super.touchDown(x, y, pointer, button);
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        // Wrapping happens only here, so during a drag pageIndex can leave the range. With
        // pageCount 3, going past 3 returns to 0 and going below 0 returns to 3.
        if (pageIndex > pageCount) {
            pageIndex = 0;
        } else if (pageIndex < 0) {
            pageIndex = pageCount;
        }
        helpButton.drawable.setPlayMode((byte) 4, new short[] { (short) pageIndex });
        return super.touchUp(x, y, pointer, button);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();

        closeButton = findChild("close");
        helpButton = findChild("helpC");

        pageIndex = 0;
        helpButton.drawable.setPlayMode((byte) 4, new short[] { 0 });
    }
    
}
