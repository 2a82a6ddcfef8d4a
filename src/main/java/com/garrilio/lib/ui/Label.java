/*
 * Draws text with BitmapFont after reading an optional style header for font, size, colour and
 * alignment. Fonts are cached by name and shared, so each draw resets their scale and colour. Play
 * mode, speed and end events have no meaning here, so those overrides do nothing.
 */
package com.garrilio.lib.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;

/**
 * A text drawable. Markup: "{i:&lt;font&gt;:&lt;n&gt;:&lt;align&gt;}digits" in an image font
 * (assets/font/&lt;font&gt;.fnt), or "{f::&lt;size&gt;:#AARRGGBB::&lt;align&gt;}text" in the
 * default font. Text without a header keeps the style it had.
 */
public class Label extends Animation {
	private static final HashMap<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	private String font = "";
	private float size = 15f;
	private Color color = Color.WHITE;
	private boolean centred;
	private String text = "";

	public static Label parse(String markup) {
		Label label = new Label();
		label.setText(markup);
		return label;
	}

	public void setText(String markup) {
		if (markup.startsWith("{") && markup.indexOf('}') > 0) {
			// The -1 limit keeps empty fields, so "{f::20:#FF00FF00::center}" gives six parts:
			// size at 2, colour at 3 and "center" last.
			String[] style = markup.substring(1, markup.indexOf('}')).split(":", -1);
			boolean image = style[0].equals("i");
			font = image ? style[1] : "";
			if (!image && style.length > 3) {
				size = Float.parseFloat(style[2]);
				// Reorders #AARRGGBB into the RRGGBBAA int that Color expects: #80FF0000 becomes
				// FF000080, which is red at about half alpha.
				color = new Color(Long.valueOf(style[3].substring(3) + style[3].substring(1, 3), 16).intValue());
			}
			centred = style[style.length - 1].equals("center");
			markup = markup.substring(markup.indexOf('}') + 1);
		}
		text = markup;
	}

	public String getText() {
		return text;
	}

	@Override
	public Animation copy() {
		Label copy = new Label();
		copy.font = font;
		copy.size = size;
		copy.color = color;
		copy.centred = centred;
		copy.text = text;
		return copy;
	}

	@Override
	boolean takeEnd() {
		return false;
	}

	@Override
	public void setPlayMode(byte mode, short[] a) {
	}

	@Override
	public void setSpeed(float secondsPerFrame) {
	}

	@Override
	void draw(SpriteBatch batch, float x, float y, Node node) {
		BitmapFont bitmapFont = fonts.get(font);
		if (bitmapFont == null) {
			// Flipped fonts match the y-down camera; an empty name selects the default font.
			bitmapFont = font.isEmpty() ? new BitmapFont(true)
					: new BitmapFont(Gdx.files.internal("font/" + font + ".fnt"), true);
			fonts.put(font, bitmapFont);
		}
		// Size is relative to 15, so size 30 draws the default font at scale 2.
		bitmapFont.getData().setScale(font.isEmpty() ? size / 15f : 1f);
		bitmapFont.setColor(color.r, color.g, color.b, color.a * (node == null ? 1f : node.alpha));
		GlyphLayout layout = new GlyphLayout(bitmapFont, text);
		// Centring needs the node's width, so without a node the text starts at x.
		float left = centred && node != null ? x + (node.width - layout.width) / 2 : x;
		bitmapFont.draw(batch, layout, left, y);
	}
}
