/*
 * baseX is the resting left edge, and the scroller's x moves left by one width for each page.
 * Clipping and hit tests use baseX, so the visible window stays fixed while the strip slides. A
 * press inside the window claims the touch, so the moves and the release come back here.
 */
package com.garrilio.lib.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.Engine;
import com.garrilio.lib.ui.Node;

/**
 * A strip of pages, one scroller width each, 12 children a page laid out from the first child's
 * place. A drag moves the strip; on release it snaps to the nearest page and tells the listener.
 */
public class PageScroller extends Node {
	private static final int PER_PAGE = 12;
	private PageListener listener;
	private int page;
	private float baseX, pressX, lastX;
	private boolean dragged;

	public PageScroller(Node owner) {
		super(owner);
		setTouchable(true);
	}

	/** Takes the place and size of the node. */
	public void alignTo(Node node) {
		setBounds(node.x, node.y, node.width, node.height);
		baseX = node.x;
	}

	public void setPageListener(PageListener listener) {
		this.listener = listener;
	}

	public void arrange() {
		Node first = children.get(0);
		// Integer division: a 480-wide scroller with 120-wide cells gives 4 columns and 3 rows a
		// page, so child 13 lands one page to the right, in the second column.
		int columns = Math.max(1, width / Math.max(1, first.width));
		for (int i = 0; i < children.size(); i++) {
			int k = i % PER_PAGE;
			children.get(i).setPosition(first.x + i / PER_PAGE * width + k % columns * first.width,
					first.y + k / columns * first.height);
		}
	}

	private int pageCount() {
		// Rounds up: 25 children make 3 pages.
		return (children.size() + PER_PAGE - 1) / PER_PAGE;
	}

	public void showPage(int page) {
		// With no children pageCount is 0, and the clamp still gives page 0.
		this.page = Math.max(0, Math.min(page, pageCount() - 1));
		x = baseX - this.page * width;
		if (listener != null) {
			listener.onPageChanged(this.page);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float x, float y) {
		float left = parent.getAbsoluteX() + baseX, top = getAbsoluteY();
		Engine.beginClip(batch, left, top, left + width, top + height);
		super.draw(batch, x, y);
		Engine.endClip(batch);
	}

	@Override
	public Node pickNode(float x, float y) {
		float left = parent.getAbsoluteX() + baseX, top = getAbsoluteY();
		if (x >= left && x <= left + width && y >= top && y <= top + height) {
			pressX = lastX = x;
			dragged = false;
			return this;
		}
		return null;
	}

	@Override
	public boolean onTouchMove(float x, float y) {
		this.x += x - lastX;
		lastX = x;
		// Stays true once the finger has moved more than 10 units from the press.
		dragged |= Math.abs(x - pressX) > 10;
		return true;
	}

	@Override
	public boolean onTouchEnd(float x, float y) {
		if (dragged) {
			// For example, baseX 40, x -300 and width 480 give (40 + 300) / 480 ≈ 0.71, which
			// rounds to page 1.
			showPage(Math.round((baseX - this.x) / width));
			return true;
		}
		Node hit = super.pickNode(x, y);
		return hit != null && hit != this && hit.onTouchEnd(x, y);
	}
}
