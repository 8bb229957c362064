/*
 * Every setter stores its value and rebuilds the background from all four fields, so the setters
 * may run in any order.
 */
package com.dorteno.mobile.bolosdk.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A button drawn in its back colour, another colour while pressed, with corners rounded by the
 * radius when fillet is on.
 */
public class Button extends android.widget.Button {
	private boolean fillet = false;
	private float radius = 0f;
	private int backColor = 0xFFCCCCCC;
	private int backColorSelected = 0xFFFFFFFF;

	public Button(Context context) {
		super(context);
		updateBackground();
	}

	public void setFillet(boolean fillet) {
		this.fillet = fillet;
		updateBackground();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		updateBackground();
	}

	public void setBackColor(int color) {
		backColor = color;
		updateBackground();
	}

	public void setBackColorSelected(int color) {
		backColorSelected = color;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, shape(backColorSelected));
		// The empty state set matches every state, so it must follow the pressed entry, since
		// StateListDrawable takes the first match.
		states.addState(new int[0], shape(backColor));
		setBackground(states);
	}

	private GradientDrawable shape(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		// With fillet off the radius is kept but unused, so turning fillet on later applies the
		// radius set before.
		d.setCornerRadius(fillet ? radius : 0f);
		return d;
	}
}
