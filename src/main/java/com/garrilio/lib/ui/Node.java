package com.garrilio.lib.ui;

import aurelienribon.tweenengine.TweenAccessor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garrilio.lib.HlgeActivity;
import com.garrilio.lib.actor.ActorListener;
import com.garrilio.lib.screen.Form;
import com.garrilio.lib.util.Tools;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The one display node: position (relative to the parent, y down), size, a drawable, children
 * drawn in order, and an event-2 listener told when the drawable finishes playing. Every node is
 * its own tween target: type 0 moves it, 1 scales it, 3 fades it.
 */
public class Node implements TweenAccessor<Node> {
	public Node parent;
	public float x, y;
	public int width, height;
	public float scaleX = 1f, scaleY = 1f, originX, originY, rotation, alpha = 1f;
	public String name = "";
	public int layer;
	public Animation drawable;
	public final Vector<Node> children = new Vector<Node>();
	/** Layout action: the method run when a press on this node ends inside it. */
	public String action;
	public Object actionArg;
	private boolean visible = true, touchable, flashing;
	private float flashTime;
	private ActorListener listener;

	public Node(Node parent) {
		this.parent = parent;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setBounds(float x, float y, float width, float height) {
		setPosition(x, y);
		this.width = (int) width;
		this.height = (int) height;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	public void setRotation(float originX, float originY, float degrees) {
		setOrigin(originX, originY);
		rotation = degrees;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void hide() {
		setVisible(false);
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isFlashing() {
		return flashing;
	}

	public void setFlashing(boolean flashing) {
		this.flashing = flashing;
		flashTime = 0f;
	}

	public void addChild(Node child) {
		child.parent = this;
		children.add(child);
	}

	public void removeChild(Node child) {
		children.remove(child);
	}

	public void attachTo(Node parent) {
		parent.addChild(this);
	}

	/** The first node of that name below this one, depth first. */
	public Node findChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			Node child = children.get(i);
			Node found = name.equals(child.name) ? child : child.findChild(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void setAnimation(Animation animation) {
		drawable = animation;
		if (animation != null && animation.width > 0) {
			width = animation.width;
			height = animation.height;
		}
	}

	/**
	 * 1: the number or text a label shows; 2: the drawable's action; 3: its play mode {mode,
	 * argument}; 4: its speed, in seconds a frame.
	 */
	public void setProperty(byte key, Object[] args) {
		switch (key) {
		case 1:
			((Label) drawable).setText(String.valueOf(args[0]));
			break;
		case 2:
			drawable.setAction(((Number) args[0]).shortValue());
			break;
		case 3:
			drawable.setPlayMode(((Number) args[0]).byteValue(),
					args.length > 1 ? new short[] { ((Number) args[1]).shortValue() } : new short[0]);
			break;
		case 4:
			drawable.setSpeed(((Number) args[0]).floatValue());
			break;
		}
	}

	public Object getProperty(byte key) {
		return key == 1 ? ((Label) drawable).getText() : Short.valueOf(drawable.action);
	}

	/** One listener a node, for event 2; a new one replaces the old. */
	public void setListener(int event, ActorListener listener) {
		this.listener = listener;
	}

	public void setListener(ActorListener listener) {
		setListener(2, listener);
	}

	public void draw(SpriteBatch batch) {
		draw(batch, x, y);
	}

	/** Draws the drawable at (x, y), tells the listener once it ends, then the children. */
	public void draw(SpriteBatch batch, float x, float y) {
		if (!visible) {
			return;
		}
		if (flashing) {
			flashTime += com.badlogic.gdx.Gdx.graphics.getDeltaTime();
		}
		Animation shown = drawable;
		if (shown != null && (!flashing || (int) (flashTime * 4) % 2 == 0)) {
			shown.draw(batch, x, y, this);
		}
		if (shown != null && shown.takeEnd() && listener != null) {
			ActorListener told = listener;
			listener = null;
			told.onEvent();
		}
		for (int i = 0; i < children.size(); i++) {
			Node child = children.get(i);
			child.draw(batch, x + child.x, y + child.y);
		}
	}

	public void update() {
	}

	public float getAbsoluteX() {
		return parent == null ? x : parent.getAbsoluteX() + x;
	}

	public float getAbsoluteY() {
		return parent == null ? y : parent.getAbsoluteY() + y;
	}

	public void dispose() {
		drawable = null;
		for (int i = 0; i < children.size(); i++) {
			children.get(i).dispose();
		}
	}

	/** Takes the place, size, name, look and action of src, with a drawable of its own. */
	public void cloneFrom(Node src) {
		setBounds(src.x, src.y, src.width, src.height);
		name = src.name;
		visible = src.visible;
		touchable = src.touchable;
		action = src.action;
		actionArg = src.actionArg;
		drawable = src.drawable == null ? null : src.drawable.copy();
	}

	/**
	 * The topmost visible, touchable node at the point (absolute layout units), or null; a child
	 * is asked only when the point lies in it.
	 */
	public Node pickNode(float x, float y) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Node child = children.get(i);
			Node hit = child.visible && child.contains(x, y) ? child.pickNode(x, y) : null;
			if (hit != null) {
				return hit;
			}
		}
		return touchable && contains(x, y) ? this : null;
	}

	private boolean contains(float x, float y) {
		float left = getAbsoluteX(), top = getAbsoluteY();
		return Tools.inRect(x, y, left, top, left + width, top + height);
	}

	public boolean onTouchMove(float x, float y) {
		return false;
	}

	/** A press ends: runs the layout action if it ends inside this node. */
	public boolean onTouchEnd(float x, float y) {
		if (action != null && contains(x, y)) {
			runAction(action, actionArg);
		}
		return true;
	}

	/** Calls the action on the form that holds this node, or else on the setup's action class. */
	private boolean runAction(String name, Object arg) {
		Node root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return call(root, name, arg) || call(HlgeActivity.actions, name, arg);
	}

	public static boolean call(Object target, String name, Object arg) {
		for (Method method : target.getClass().getMethods()) {
			int count = method.getParameterTypes().length;
			if (method.getName().equals(name) && count == (arg == null ? 0 : 1)) {
				try {
					method.invoke(target, arg == null ? new Object[0] : new Object[] { cast(arg, method.getParameterTypes()[0]) });
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(name, e);
				}
				return true;
			}
		}
		return false;
	}

	private static Object cast(Object arg, Class<?> type) {
		Number number = (Number) arg;
		if (type == byte.class) {
			return number.byteValue();
		}
		if (type == short.class) {
			return number.shortValue();
		}
		return type == int.class ? number.intValue() : arg;
	}

	protected void onCreate() {
	}

	public static Node createForm(String form) {
		JSONObject layout = JSON.parseObject(Tools.loadText("ui/" + form + ".json"));
		Form root = (Form) build(layout, null, Form.class);
		root.name = form;
		root.type = (byte) layout.getIntValue("type");
		root.popup = layout.getBooleanValue("popup");
		return root;
	}

	/** Packages are not needed to find a form: its layout is named by the form alone. */
	public static Object openPackage(Object context, String packageName) {
		return packageName;
	}

	public static Node createFormFrom(Object pkg, String form) {
		return createForm(form);
	}

	/**
	 * Builds a node and its children from a layout, then runs onCreate, children first. A node's
	 * "action" runs when a press on it ends, its "end" when its drawable finishes playing.
	 */
	public static Node build(JSONObject layout, Node parent, Class<?> defaultClass) {
		Node node;
		try {
			String className = layout.getString("class");
			Class<?> type = className == null ? defaultClass : Class.forName(className);
			node = (Node) type.getConstructor(Node.class).newInstance(parent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(layout.getString("class"), e);
		}
		node.name = layout.getString("name") == null ? "" : layout.getString("name");
		JSONArray img = layout.getJSONArray("img");
		if (img != null) {
			node.setAnimation(Animation.load(img.getString(0), img.getIntValue(1)));
			if (layout.containsKey("frame")) {
				node.drawable.setPlayMode((byte) 4, new short[] { layout.getShortValue("frame") });
			}
			if (layout.containsKey("speed")) {
				node.drawable.setSpeed(layout.getFloatValue("speed"));
			}
		} else if (layout.containsKey("text")) {
			node.setAnimation(Label.parse(layout.getString("text")));
		}
		node.setBounds(layout.getFloatValue("x"), layout.getFloatValue("y"),
				layout.containsKey("w") ? layout.getIntValue("w") : node.width,
				layout.containsKey("h") ? layout.getIntValue("h") : node.height);
		node.visible = !Boolean.FALSE.equals(layout.getBoolean("visible"));
		node.action = layout.getString("action");
		node.actionArg = layout.get("arg");
		node.touchable = layout.getBooleanValue("touch") || node.action != null;
		String end = layout.getString("end");
		if (end != null) {
			node.setListener(() -> node.runAction(end, null));
		}
		JSONArray children = layout.getJSONArray("children");
		for (int i = 0; children != null && i < children.size(); i++) {
			node.addChild(build(children.getJSONObject(i), node, Node.class));
		}
		node.onCreate();
		return node;
	}

	@Override
	public int getValues(Node target, int type, float[] values) {
		switch (type) {
		case 0:
			values[0] = target.x;
			values[1] = target.y;
			return 2;
		case 1:
			values[0] = target.scaleX;
			values[1] = target.scaleY;
			return 2;
		default:
			values[0] = target.alpha;
			return 1;
		}
	}

	@Override
	public void setValues(Node target, int type, float[] values) {
		switch (type) {
		case 0:
			target.setPosition(values[0], values[1]);
			break;
		case 1:
			target.setScale(values[0], values[1]);
			break;
		default:
			target.setAlpha(values[0]);
		}
	}
}
