/*
 * Wires six buttons to six picture screens through two parallel arrays, where the button at index
 * i opens the screen at index i. Both arrays must keep the same order and length.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The six-photo tab of SelectPhotos: one button for each face opens that face's picture screen.
 */
public class Tab1 extends Activity implements OnClickListener {
	private static final int[] BUTTONS = { R.id.btnFront, R.id.btnBack, R.id.btnLeft, R.id.btnRight,
			R.id.btnTop, R.id.btnBottom };
	private static final Class<?>[] SCREENS = { PhotoFront.class, PhotoBack.class, PhotoLeft.class,
			PhotoRight.class, PhotoTop.class, PhotoBottom.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1);
		for (int button : BUTTONS) {
			findViewById(button).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// A click scans for the matching id; an id found in neither array starts nothing.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (view.getId() == BUTTONS[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}
}
