/*
 * Shows the four model screens, Model1 to Model4, as tabs switched by radio buttons rather than
 * tab indicators. Checking a button saves "model1" to "model4" under "model" in the "base64"
 * preferences and shows the matching tab. onCreate reads that key to reopen the saved tab and
 * checks its button.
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

public class SelectModel extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	
	RadioGroup modelGroup;
	RadioButton[] radioButtons;
	TabHost tabHost;
	Intent tab0Intent, tab1Intent, tab2Intent,tab3Intent;
	SharedPreferences prefs;
	/**
	 * Holds the last model name written by onCheckedChanged and is used only there.
	 */
	String selectedModel=null;
	/**
	 * Tags tab0 to tab3 follow the order of adding, so each index used in onCreate matches its
	 * tag.
	 */
	private void setupTabs() {
		tabHost.clearAllTabs();
		
		tabHost.addTab(tabHost
				           .newTabSpec("tab0")
				           .setIndicator("tab")
				           .setContent(tab0Intent));
		
		tabHost.addTab(tabHost
		           .newTabSpec("tab1")
		           .setIndicator("tab")
		           .setContent(tab1Intent));
		
		tabHost.addTab(tabHost
				           .newTabSpec("tab2")
				           .setIndicator("tab")
				           .setContent(tab2Intent));
		tabHost.addTab(tabHost
		           .newTabSpec("tab3")
		           .setIndicator("tab")
		           .setContent(tab3Intent));
	}

	private void initRadioButtons() {
		radioButtons = new RadioButton[5];
		// Expects four buttons tagged radio_button0 to radio_button3 in modelGroup.
		for (int i = 0; i < 4; i++) {
			radioButtons[i] = (RadioButton) modelGroup.findViewWithTag("radio_button"
					+ i);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (tabHost != null) {
				if (buttonView == radioButtons[0]) {
					// Each branch commits the model name before switching the tab; an unchecking
					// event changes nothing.
					SharedPreferences.Editor editor = prefs.edit();
					selectedModel = "model1";
					editor.putString("model",selectedModel);
					editor.commit();
					tabHost.setCurrentTabByTag("tab0");
				} else if (buttonView == radioButtons[1]) {
					SharedPreferences.Editor editor = prefs.edit();
					selectedModel = "model2";
					editor.putString("model",selectedModel);
					editor.commit();
					tabHost.setCurrentTabByTag("tab1");
				} else if (buttonView == radioButtons[2]) {
					SharedPreferences.Editor editor = prefs.edit();
					selectedModel = "model3";
					editor.putString("model",selectedModel);
					editor.commit();
					tabHost.setCurrentTabByTag("tab2");
				} else if (buttonView == radioButtons[3]) {
					SharedPreferences.Editor editor = prefs.edit();
					selectedModel = "model4";
					editor.putString("model",selectedModel);
					editor.commit();
					tabHost.setCurrentTabByTag("tab3");
				} 
			}
		}
	}
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_model);
		tabHost = getTabHost();
		modelGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tab0Intent = new Intent(this, Model1.class);
		tab1Intent = new Intent(this, Model2.class);
		tab2Intent = new Intent(this, Model3.class);
		tab3Intent = new Intent(this, Model4.class);
		initRadioButtons();
		setupTabs();
		// Must be set before the setChecked call below, since that call can fire onCheckedChanged,
		// which writes through prefs.
		prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
		// An empty or unknown value keeps the first tab. Checking its button then lets the
		// listener store "model1".
		String model = prefs.getString("model", "");
		if("model1".equals(model)){
			tabHost.setCurrentTab(0);
		}else if("model2".equals(model)){
			tabHost.setCurrentTab(1);
		}else if("model3".equals(model)){
			tabHost.setCurrentTab(2);
		}else if("model4".equals(model)){
			tabHost.setCurrentTab(3);
		}
		
		radioButtons[tabHost.getCurrentTab()].setChecked(true);
		FrameUtils.showBanner(this, (LinearLayout) findViewById(R.id.selectmodelparent));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
}
