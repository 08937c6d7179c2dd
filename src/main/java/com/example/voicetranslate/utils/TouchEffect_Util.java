/*
 * Builds touch listeners that give views visual press feedback: scaling, text colour, background
 * resource or colour, or a colour-matrix darkening. It caches them in one static map keyed by a
 * string made from the arguments, so equal arguments share one listener instance. Each listener
 * applies the pressed look on ACTION_DOWN and restores the released look on ACTION_UP or
 * ACTION_CANCEL. Each returns false, so the view's own click handling still receives the events.
 * Two listeners keep a saved background in instance fields between down and up.
 */
package com.example.voicetranslate.utils;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import java.util.HashMap;

public class TouchEffect_Util {
	/**
	 * Shared cache for all factory methods. Each effect type puts its own tag in the key (e.g.
	 * "scale0.9", "3color5", "3back"), so different effects with the same numbers do not share an
	 * entry. It is a plain HashMap with no locking.
	 */
	static HashMap<String, OnTouchListener> map = new HashMap<String, OnTouchListener>();

	/**
	 * Returns the cached scale listener for this factor, creating and storing it on the first
	 * request. For example, c=0.9f gives the key "scale0.9" and shrinks the view to 90% while it
	 * is pressed.
	 */
	public static OnTouchListener getTouchScaleEffect(float c) {
		final String key = "scale" + c;
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyTouchScaleEffect(c);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * down and up are colour ints passed to setTextColor. The view the listener is attached to
	 * must be a TextView, or onTouch throws ClassCastException.
	 */
	public static OnTouchListener getTouchColorEffect(int down, int up) {
		final String key = down + "color" + up;
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyTouchColorEffect(down, up);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * down is a drawable resource id. The released background is not passed in; it is captured
	 * from the view at each ACTION_DOWN.
	 */
	public static OnTouchListener getPressEffect(int down) {
		final String key = down + "back";
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyPressEffect(down);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * down and up are resource ids for setBackgroundResource, unlike the colour ints taken as
	 * downback and upback by getTouchColorAndBackgroundEffect.
	 */
	public static OnTouchListener getTouchBackEffect(int down, int up) {
		final String key = down + "back" + up;
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyTouchBackEffect(down, up);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * The key joins both pairs with a space, e.g. "1color2 3back4", so it differs from the keys of
	 * the text-only and background-only effects.
	 */
	public static OnTouchListener getTouchColorAndBackgroundEffect(int down,
			int up, int downback, int upback) {
		final String key = down + "color" + up + " " + downback + "back"
				+ upback;
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyTouchColorAndBackgroundEffect(down, up, downback,
					upback);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * Colours the given TextView v rather than the touched view. The key appends v's toString, so
	 * each target view gets its own listener.
	 */
	public static OnTouchListener getTouchColorEffectOther(int down, int up,
			View v) {
		final String key = down + "color" + up + v;
		OnTouchListener result;
		if (map.containsKey(key)) {
			result = map.get(key);
		} else {
			result = new MyTouchColorEffectOther(down, up, v);
			map.put(key, result);
		}
		return result;
	}

	/**
	 * Unlike the other factories, this never reads the cache. Every call builds a new listener and
	 * overwrites any entry stored under the same key.
	 */
	public static OnTouchListener getTouchDarkEffect(float x, float y, float z,
			float c) {
		final String key = "x" + x + "y" + y + "z" + z + "c" + c;
		OnTouchListener result;
		result = new MyTouchDarkEffect(x, y, z, c);
		map.put(key, result);
		return result;
	}

	// 点击缩放效果
	private static class MyTouchScaleEffect implements OnTouchListener {
		private float c;

		public MyTouchScaleEffect(float c) {
			this.c = c;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The down animation runs from full size to c around the view's centre. setFillAfter
			// keeps the view at scale c until the up animation runs from c back to 1.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ScaleAnimation sa = new ScaleAnimation(1.0f, c, 1.0f, c,
						v.getWidth() / 2f, v.getHeight() / 2f);
				sa.setFillAfter(true);
				v.setAnimation(sa);
				v.startAnimation(sa);

			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ScaleAnimation sa = new ScaleAnimation(c, 1.0f, c, 1.0f,
						v.getWidth() / 2f, v.getHeight() / 2f);
				sa.setFillAfter(true);
				v.setAnimation(sa);
				v.startAnimation(sa);
			}
			return false;
		}
	}

	// 点击按下和松开字体渐变效果
	private static class MyTouchColorEffect implements OnTouchListener {
		private int downColor;
		private int upColor;

		public MyTouchColorEffect(int downColor, int upColor) {
			this.downColor = downColor;
			this.upColor = upColor;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((TextView) v).setTextColor(downColor);
				break;

			case MotionEvent.ACTION_UP:
				((TextView) v).setTextColor(upColor);
				break;

			// ACTION_CANCEL restores the same colour as ACTION_UP, so a touch that is dragged away
			// still ends in the released state.
			case MotionEvent.ACTION_CANCEL:
				((TextView) v).setTextColor(upColor);
				break;
			}
			return false;
		}
	}

	// 监听背景色
	private static class MyTouchBackEffect implements OnTouchListener {
		private int downColor;
		private int upColor;

		public MyTouchBackEffect(int downColor, int upColor) {
			this.downColor = downColor;
			this.upColor = upColor;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(downColor);
				break;

			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(upColor);
				break;

			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundResource(upColor);
				break;
			}
			return false;
		}
	}

	// 监听字体和背景色变化
	private static class MyTouchColorAndBackgroundEffect implements
			OnTouchListener {
		private int downColor;
		private int upColor;
		private int downBack;
		private int upBack;

		public MyTouchColorAndBackgroundEffect(int downColor, int upColor,
				int downBack, int upBack) {
			this.downColor = downColor;
			this.upColor = upColor;
			this.downBack = downBack;
			this.upBack = upBack;
		}

		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((TextView) view).setTextColor(downColor);
				view.setBackgroundColor(downBack);
				break;

			case MotionEvent.ACTION_UP:
				((TextView) view).setTextColor(upColor);
				view.setBackgroundColor(upBack);
				break;

			case MotionEvent.ACTION_CANCEL:
				((TextView) view).setTextColor(upColor);
				view.setBackgroundColor(upBack);
				break;
			}
			return false;
		}
	}

	// 点击按下和松开字体渐变效果——用于改变另一个视图的字体颜色
	private static class MyTouchColorEffectOther implements OnTouchListener {
		private int downColor;
		private int upColor;
		private View view;

		public MyTouchColorEffectOther(int downColor, int upColor, View v) {
			this.downColor = downColor;
			this.upColor = upColor;
			this.view = v;
		}

		/**
		 * v is the touched view. Only the stored view's text colour changes, and that stored view
		 * must be a TextView.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((TextView) view).setTextColor(downColor);
				break;

			case MotionEvent.ACTION_UP:
				((TextView) view).setTextColor(upColor);
				break;

			case MotionEvent.ACTION_CANCEL:
				((TextView) view).setTextColor(upColor);
				break;
			}
			return false;
		}
	}

	// 点击按下背景色改变
	private static class MyPressEffect implements OnTouchListener {
		private int downColor;
		/**
		 * Background saved at the last ACTION_DOWN and put back on ACTION_UP or ACTION_CANCEL. It
		 * stays null until the first press.
		 */
		Drawable upColor;

		public MyPressEffect(int downColor) {
			this.downColor = downColor;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Saving the current background before replacing it lets release restore whatever
				// the view had, including a drawable set elsewhere.
				upColor = v.getBackground();
				v.setBackgroundResource(downColor);
				break;

			case MotionEvent.ACTION_UP:
				v.setBackgroundDrawable(upColor);
				break;

			case MotionEvent.ACTION_CANCEL:
				v.setBackgroundDrawable(upColor);
				break;
			}
			return false;
		}
	}

	// 暗色点击特效
	private static class MyTouchDarkEffect implements OnTouchListener {
		private Drawable d;
		/**
		 * Field initialisers run before the constructor body, so x, y, z and c are still 0 here.
		 * The constructor rebuilds the array with the real values.
		 */
		public float[] BT_SELECTED = new float[] { this.x, 0, 0, 0, 0, 0, this.y, 0, 0,
				0, 0, 0, this.z, 0, 0, 0, 0, 0, this.c, 0 };
		private float c;
		private float x;
		private float y;
		private float z;

		public MyTouchDarkEffect(float x, float y, float z, float c) {
			this.c = c;
			this.x = x;
			this.y = y;
			this.z = z;
			// A 4x5 ColorMatrix in row order: entries 0, 6, 12 and 18 scale red, green, blue and
			// alpha, with no offsets. With (1, 1, 1, 0.5) the colours are kept and alpha is
			// halved, so the pressed background shows at half opacity.
			BT_SELECTED = new float[] { x, 0, 0, 0, 0, 0, y, 0, 0, 0, 0, 0, z,
					0, 0, 0, 0, 0, c, 0 };
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				d = v.getBackground();
				if (d != null) {
					// mutate gives this drawable its own state, so the colour filter does not
					// spread to other drawables loaded from the same resource.
					d.mutate();
					d.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(d);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (d != null) {
					// Clearing the filter on the drawable saved at down restores its original
					// colours. If the background was null at down, nothing changes.
					d.clearColorFilter();
					v.setBackgroundDrawable(d);
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (d != null) {
					d.clearColorFilter();
					v.setBackgroundDrawable(d);
				}
				break;
			}
			return false;
		}
	}
}
