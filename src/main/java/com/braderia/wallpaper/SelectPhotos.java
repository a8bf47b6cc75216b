/*
 * Hosts three tabbed activities, the third from another package, switched through a radio group
 * instead of the tab widget. Radio buttons tagged "radio_button0" to "radio_button2" map to tabs
 * tagged "tab0" to "tab2"; checking one switches the tab and saves its tag under "tab" in the
 * "base64" preferences with "isTabChanged" set. On create the saved tag selects the starting tab,
 * an empty or unknown value leaves the tab set up last, and the matching button is then checked. A
 * banner is requested and attached on create.
 */
package com.braderia.wallpaper;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.manager.AdViewBannerManager;

public class SelectPhotos extends TabActivity implements CompoundButton.OnCheckedChangeListener,AdViewBannerListener{
	
	TabHost tabHost;
	Intent tab0Intent,tab1Intent,tab2Intent;
	RadioGroup radioGroup;
	RadioButton[] radioButtons;
	
	SharedPreferences prefs;
	private LinearLayout adLayout,adLayoutParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_photos);
				
		tabHost = this.getTabHost();
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        
        tab0Intent = new Intent(this, Tab0.class);
        tab1Intent = new Intent(this, Tab1.class);
        tab2Intent = new Intent(this, com.bramerel.easyphotoplayer.PhotoPlayerMain.class);
       
        setupRadioButtons();
        
        setupTabs();
        
    	// prefs has to be assigned here, before a button is checked, because onCheckedChanged
    	// opens an editor on it.
    	prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
    	String currentTab = prefs.getString("tab", "");
    	
    	if("tab0".equals(currentTab))
    	{
    		tabHost.setCurrentTab(0);
    	}
    	else if ("tab1".equals(currentTab)) 
    	{
    		tabHost.setCurrentTab(1);
		}
    	else if ("tab2".equals(currentTab))
    	{
    		tabHost.setCurrentTab(2);
    	}
    	
    	// The current tab index 0..2 doubles as the button index; checking it fires
    	// onCheckedChanged, which saves the same tab again.
    	radioButtons[tabHost.getCurrentTab()].setChecked(true);
    	
		AdViewBannerManager.getInstance(this).requestAd(this, "YOUR_ADVIEW_SDK_KEY", this);
		
		loadAd("YOUR_ADVIEW_SDK_KEY");
	}
	
	private void setupTabs() {
		tabHost.clearAllTabs();
		// These tags must match those used in onCheckedChanged and the values saved under "tab";
		// all three indicators carry the same label.
		tabHost.addTab(tabHost.newTabSpec("tab0").setIndicator("tab").setContent(tab0Intent));
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab").setContent(tab1Intent));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab").setContent(tab2Intent));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void setupRadioButtons()
	{
		// Only indexes 0..2 get filled below, one per tab, in the same order as the tabs.
		radioButtons = new RadioButton[5];
		
		for(int i = 0; i < 3; i++)
		{
			// Looks up the button whose tag equals "radio_button" plus i; if none matches, the
			// next line throws.
			RadioButton radioButton = (RadioButton) radioGroup.findViewWithTag("radio_button" + i);
			radioButton.setOnCheckedChangeListener(this);
			radioButtons[i] = radioButton;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		String selectedTab = null;
		SharedPreferences.Editor prefsEditor = prefs.edit();
		// The button being unchecked also reports here with false; skipping it means only the
		// newly checked button writes.
		if(isChecked && tabHost != null)
		{
			if(buttonView == radioButtons[0])
			{
				selectedTab = "tab0";
				tabHost.setCurrentTabByTag("tab0");
			}
			else if (buttonView == radioButtons[1]) 
			{
				selectedTab = "tab1";
				tabHost.setCurrentTabByTag("tab1");
			}
			else if (buttonView == radioButtons[2]) 
			{
				selectedTab = "tab2";
				tabHost.setCurrentTabByTag("tab2");
			}
			
			// selectedTab stays null if the view is not one of the three buttons, and null is
			// saved.
			prefsEditor.putString("tab", selectedTab);
			prefsEditor.putString("isTabChanged", "true");
			prefsEditor.commit();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			if (adLayout != null) {
				adLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	public void loadAd(final String key) {
		adLayoutParent = (LinearLayout) findViewById(R.id.adLayout_parent);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		if (adLayout != null) {
			View adViewLayout = AdViewBannerManager.getInstance(this).getAdViewLayout(this, key);

			if (adViewLayout != null) {
				ViewGroup parent = (ViewGroup) adViewLayout.getParent();

				if (parent != null) {
					parent.removeAllViews();
				}
				adViewLayout.setTag(key);
				adLayout.addView(adViewLayout);
				adLayout.invalidate();
			}
		}
	}
	
	public void onAdClick(String key) {
		Log.i("AdBannerActivity", "onAdClick");
	}

	public void onAdClose(String key) {
		Log.i("AdBannerActivity", "onAdClose");
		
		if(adLayoutParent != null) adLayoutParent.removeAllViews();
	}

	public void onAdDisplay(String key) {
		Log.i("AdBannerActivity", "onDisplayAd");
	}

	@Override
	public void onAdFailed(String key) {
		Log.i("AdBannerActivity", "onAdFailed");
		
	}

	@Override
	public void onAdReady(String key) {
		Log.i("AdBannerActivity", "onAdReady");
	}
}
