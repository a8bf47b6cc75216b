/*
 * Hosts three background sources as tabs (bundled images, a custom photo, and a photo player) and
 * switches them with radio buttons instead of tab indicators. The chosen tab's tag is saved as
 * "backgroundtab", with "isBackgroundTabChanged" set to "true", in the "base64" preferences.
 * onCreate reads that tag back to reopen the same tab.
 */
package com.braderia.wallpaper;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.braderia.wallpaper.util.FrameUtils;

public class SelectBackgroundPhotos extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	
	RadioGroup tabGroup;
	RadioButton[] radioButtons;
	TabHost tabHost;
	Intent tab0Intent, tab1Intent, tab2Intent;
	SharedPreferences prefs;
	/**
	 * Tags bgtab0 to bgtab2 match tab indexes 0 to 2, which onCreate relies on when restoring by
	 * index and when choosing radioButtons[getCurrentTab()].
	 */
	private void setupTabs() {
		tabHost.clearAllTabs();
		
		tabHost.addTab(tabHost
				           .newTabSpec("bgtab0")
				           .setIndicator("tab")
				           .setContent(tab0Intent));
		
		tabHost.addTab(tabHost
		           .newTabSpec("bgtab1")
		           .setIndicator("tab")
		           .setContent(tab1Intent));
		
		tabHost.addTab(tabHost
				           .newTabSpec("bgtab2")
				           .setIndicator("tab")
				           .setContent(tab2Intent));
	}

	/**
	 * Buttons are found by tags "radio_button0" to "radio_button2" inside the radio group, so the
	 * layout must carry those tags.
	 */
	private void initRadioButtons() {
		radioButtons = new RadioButton[5];
		for (int i = 0; i < 3; i++) {
			radioButtons[i] = (RadioButton) tabGroup.findViewWithTag("radio_button"
					+ i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String tab=null;
		SharedPreferences.Editor editor = prefs.edit();
		if (isChecked) {
			if (tabHost != null) {
				if (buttonView == radioButtons[0]) {
					
					tabHost.setCurrentTabByTag("bgtab0");
					tab = "bgtab0";
				} else if (buttonView == radioButtons[1]) {
					tabHost.setCurrentTabByTag("bgtab1");
					tab = "bgtab1";
				} else if (buttonView == radioButtons[2]) {
					tabHost.setCurrentTabByTag("bgtab2");
					tab = "bgtab2";
				} 
				// Every check rewrites the tab name and raises the change flag, including a check
				// made while onCreate restores the tab.
				editor.putString("backgroundtab",tab);
				editor.putString("isBackgroundTabChanged","true");
				editor.commit();
			}
		}
	}
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_background_photos);
		tabHost = getTabHost();
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tab0Intent = new Intent(this, SelectBgimage.class);
		tab1Intent = new Intent(this, CustomBackgroundPhoto.class);
		tab2Intent = new Intent(this, com.bramerel.easyphotoplayer.PhotoPlayerMain.class);
		initRadioButtons();
		setupTabs();
		// Assigned before the setChecked call below, because that call can fire onCheckedChanged,
		// which edits prefs.
		prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
		String tabname = prefs.getString("backgroundtab", "");
		if("bgtab0".equals(tabname)){
			tabHost.setCurrentTab(0);
		}else if("bgtab1".equals(tabname)){
			tabHost.setCurrentTab(1);
		}else if("bgtab2".equals(tabname)){
			tabHost.setCurrentTab(2);
		}
		// With a missing or unknown saved name, the first added tab stays current, so the first
		// button is checked.
		radioButtons[tabHost.getCurrentTab()].setChecked(true);
		FrameUtils.showBanner(this, (LinearLayout) findViewById(R.id.selectbackgroundphotosparent));
		
	}
    @Override
    protected void onResume() {
    	super.onResume();
    	
    }
}
