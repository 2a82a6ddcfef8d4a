package com.garrilio.lib.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garrilio.lib.util.Tools;

import java.util.HashMap;

/**
 * A node's drawable: action `action` of a sheet (assets/anim/&lt;sheet&gt;.json and .png), each
 * action a list of frames {x, y, w, h[, offsetX, offsetY]} in the png and a time a frame. Play
 * modes: 4 shows frame a[0]; 1 plays once and holds the last frame; 2 plays a[0] times (0: for
 * ever); 8 plays once and rests on frame a[0]. A play that ends is reported once (takeEnd). Loading
 * reads data only; the texture is made when first drawn, on the render thread.
 */
public class Animation {
	private static final HashMap<String, Sheet> sheets = new HashMap<String, Sheet>();

	public short action;
	public int width, height;
	private final Sheet sheet;
	private int frame;
	private float time, speed;
	private byte mode = 2;
	private short arg = 1;
	private int passes;
	private boolean ended, endTold;

	private static final class Sheet {
		final String png;
		final JSONArray actions;
		Texture texture;

		Sheet(String png, JSONArray actions) {
			this.png = png;
			this.actions = actions;
		}
	}

	protected Animation() {
		sheet = null;
	}

	private Animation(Sheet sheet, short action) {
		this.sheet = sheet;
		setAction(action);
	}

	public static Animation load(String sheetName, int action) {
		Sheet sheet;
		synchronized (sheets) {
			sheet = sheets.get(sheetName);
			if (sheet == null) {
				JSONObject data = JSON.parseObject(Tools.loadText("anim/" + sheetName + ".json"));
				sheet = new Sheet(data.getString("png"), data.getJSONArray("actions"));
				sheets.put(sheetName, sheet);
			}
		}
		return new Animation(sheet, (short) action);
	}

	private JSONArray frames() {
		return sheet.actions.getJSONObject(action).getJSONArray("frames");
	}

	public void setAction(short action) {
		this.action = action;
		speed = sheet.actions.getJSONObject(action).getFloatValue("dur");
		JSONArray first = frames().getJSONArray(0);
		width = first.getIntValue(2);
		height = first.getIntValue(3);
		restart();
	}

	private void restart() {
		frame = mode == 4 ? Math.min(Math.max(arg, 0), frames().size() - 1) : 0;
		time = 0f;
		passes = 0;
		ended = endTold = false;
	}

	/** Setting the mode it already plays changes nothing. */
	public void setPlayMode(byte mode, short[] a) {
		short arg = a.length > 0 ? a[0] : 0;
		if (mode != this.mode || arg != this.arg) {
			this.mode = mode;
			this.arg = arg;
			restart();
		}
	}

	public void setSpeed(float secondsPerFrame) {
		speed = secondsPerFrame;
	}

	public Animation copy() {
		Animation copy = new Animation(sheet, action);
		copy.setPlayMode(mode, new short[] { arg });
		copy.speed = speed;
		return copy;
	}

	/** Whether a play ended since the last call; told once a play. */
	boolean takeEnd() {
		if (ended && !endTold) {
			endTold = true;
			return true;
		}
		return false;
	}

	private void advance() {
		int count = frames().size();
		if (mode == 4 || ended) {
			return;
		}
		time += Gdx.graphics.getDeltaTime();
		while (time >= speed && !ended) {
			time -= speed;
			if (frame + 1 < count) {
				frame++;
			} else if (mode == 2 && (arg <= 0 || ++passes < arg)) {
				frame = 0;
			} else {
				ended = true;
				frame = mode == 8 ? Math.min(Math.max(arg, 0), count - 1) : count - 1;
			}
		}
	}

	public void draw(SpriteBatch batch, float x, float y) {
		draw(batch, x, y, null);
	}

	void draw(SpriteBatch batch, float x, float y, Node node) {
		if (sheet.texture == null) {
			sheet.texture = new Texture(Gdx.files.internal("anim/" + sheet.png));
		}
		JSONArray f = frames().getJSONArray(frame);
		TextureRegion region = new TextureRegion(sheet.texture, f.getIntValue(0), f.getIntValue(1), f.getIntValue(2),
				f.getIntValue(3));
		region.flip(false, true);
		float left = x + (f.size() > 4 ? f.getIntValue(4) : 0), top = y + (f.size() > 5 ? f.getIntValue(5) : 0);
		if (node == null) {
			batch.draw(region, left, top);
		} else {
			batch.setColor(1f, 1f, 1f, node.alpha);
			batch.draw(region, left, top, node.originX, node.originY, region.getRegionWidth(),
					region.getRegionHeight(), node.scaleX, node.scaleY, node.rotation);
			batch.setColor(1f, 1f, 1f, 1f);
		}
		advance();
	}
}
