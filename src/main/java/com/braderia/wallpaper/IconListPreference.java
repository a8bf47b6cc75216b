/*
 * A preference row whose widget area shows a drawable: the constructor loads a default, the
 * setters replace it and call notifyChanged so the row is rebound, and onBindView copies the
 * current drawable into the widget's ImageView.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconListPreference extends Preference {
	private Drawable icon;

	public IconListPreference(Context context, AttributeSet attrs) {
		// The defStyle argument is accepted, but super receives only context and attrs.
		this(context,attrs,0);
	}
	public IconListPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.iconpeference);
		icon=context.getResources().getDrawable(R.drawable.android);
		System.out.println("---this.mIcon:"+icon);
	}
	@Override
	public Drawable getIcon(){
		return icon;
	}
	 
	@Override
	    protected void onBindView(View view) {
	        super.onBindView(view);
	        ImageView iconView=(ImageView)view.findViewById(R.id.myicon);
	        if (iconView != null && icon!=null){
	        	iconView.setImageDrawable(icon);
	        }
	        
	    }
	@Override
	public void setIcon(int iconResId) {
	
		// Passing R.drawable.icon leaves the current drawable unchanged.
		if (iconResId!= R.drawable.icon) {
			icon = getContext().getResources().getDrawable(iconResId);
			notifyChanged();
		}
	}
	@Override
	public void setIcon(Drawable icon) {
		// Updates only on a real change by equals, sparing needless rebinds.
		if (icon==null && this.icon!=null
			|| icon!=null && !icon.equals(this.icon) ) {
			this.icon = icon;
			notifyChanged();
		}

	}
}
