/*
 * Shows the app's preference screen inside a custom layout with a banner. Three checkboxes are
 * mirrored into the "base64" preferences as booleans under "seeThrough", "showBgimage" and
 * "showPhotoFrame" as they change. The rotate list's value is copied there under "Rotate" only
 * when the activity is destroyed, through the editor made in onCreate. A share entry sends a link
 * through FrameUtils, and several icon list entries get their icons set in onCreate.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.manager.AdViewBannerManager;

public class Setting extends PreferenceActivity implements
Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener,AdViewBannerListener
{
	private CheckBoxPreference seeThroughPref;
	private CheckBoxPreference showBgImagePref;
	private CheckBoxPreference photoFramePref;
	private ListPreference rotatePref;
	private PreferenceScreen sharePref;
	
	 private SharedPreferences prefs;
	 /**
	  * Created once in onCreate and used again in onDestroy, so onCreate must have run first.
	  */
	 private SharedPreferences.Editor prefsEditor;
	 private LinearLayout adLayout,adLayoutParent;
	 @Override
    public void onDestroy() 
    {
		 // Copies the rotate list's current value into the "base64" file before super.onDestroy
		 // runs.
		 String value = rotatePref.getValue();
		 prefsEditor.putString("Rotate", value);
		 prefsEditor.commit();
		 System.out.println("onDestroy()Rotate value:"+value);
		super.onDestroy();
		
		try {
			if (adLayout != null) {
				adLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The preference hierarchy is loaded first; the custom layout set next must hold the list
        // view a PreferenceActivity shows it in.
        addPreferencesFromResource(R.layout.setting);
        setContentView(R.layout.top_preference);
        prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        
		
         // Each key must exist in the preference resource, or the setter calls below throw.
         showBgImagePref = (CheckBoxPreference) findPreference("showBgimage");
         photoFramePref = (CheckBoxPreference) findPreference("photoframe");
         seeThroughPref = (CheckBoxPreference) findPreference("seeThrough");
         rotatePref = (ListPreference) findPreference("Rotate");
         
         showBgImagePref.setOnPreferenceChangeListener(this);
         photoFramePref.setOnPreferenceChangeListener(this);
         
         seeThroughPref.setOnPreferenceChangeListener(this);
         
         rotatePref.setOnPreferenceChangeListener(this);
         rotatePref.setOnPreferenceClickListener(this);
         
         sharePref = (PreferenceScreen) findPreference("settingshareapp");
         sharePref.setOnPreferenceClickListener(this);
         
		 // The cast throws if the key's type differs.
		 IconListPreference hotspotPref = (IconListPreference) findPreference("androidhotspot");
		 hotspotPref.setIcon(R.drawable.androidhotspot_icon);
		 
		 IconListPreference hotspotProPref = (IconListPreference) findPreference("androidhotspotpro");
		 hotspotProPref.setIcon(R.drawable.androidhotspotpro_icon);
		 
		 IconListPreference hotspotGuarderPref = (IconListPreference) findPreference("androidhotspotguarder");
		 hotspotGuarderPref.setIcon(R.drawable.androidhotspotguarder_icon);
		 
		 IconListPreference hotspotTrafficPref = (IconListPreference) findPreference("androidhotspottraffic");
		 hotspotTrafficPref.setIcon(R.drawable.androidhotspottraffic_icon);
		 
		 IconListPreference filemanagerPref = (IconListPreference) findPreference("androidfilemanager");
		 filemanagerPref.setIcon(R.drawable.filemanager_icon);
		 
		 IconListPreference bubblePref = (IconListPreference) findPreference("bubblelivewallpaper");
		 bubblePref.setIcon(R.drawable.bubble_icon);
		 
		 IconListPreference fishTankPref = (IconListPreference) findPreference("fishtanklivewallpaper");
		 fishTankPref.setIcon(R.drawable.fishtank_icon);
		 
		 IconListPreference rosePref = (IconListPreference) findPreference("3Droselivewallpaper");
		 rosePref.setIcon(R.drawable.rose3d_icon); 
		
		// Registers this activity as the banner listener before loadAd places the banner view.
		AdViewBannerManager.getInstance(this).requestAd(this, "YOUR_ADVIEW_SDK_KEY", this);

		loadAd("YOUR_ADVIEW_SDK_KEY");
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
			// Reassigns the field, and this local editor hides the field editor used by onDestroy.
			prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
		    SharedPreferences.Editor prefsEditor = prefs.edit();
			// Called before the checkbox toggles, so the stored value is the inverse of the current state
			if (preference == seeThroughPref) 
			{
				prefsEditor.putBoolean("seeThrough", !seeThroughPref.isChecked());
				prefsEditor.commit();
			}
			else if (preference == showBgImagePref) 
			{
				prefsEditor.putBoolean("showBgimage", !showBgImagePref.isChecked());
				prefsEditor.commit();
			}
			else if (preference == photoFramePref) 
			{
				prefsEditor.putBoolean("showPhotoFrame", !photoFramePref.isChecked());
				prefsEditor.commit();
			}
			
	    // Returning true lets each preference store newValue in its own storage as well.
	    return true;
	} 
	
	public boolean onPreferenceClick(Preference preference) 
	{
		if(preference == sharePref)
		{
			
			// Hands a fixed share link to FrameUtils.shareText with this activity as context.
			com.braderia.wallpaper.util.FrameUtils.shareText(this,"http://a.app.qq.com/o/simple.jsp?pkgname=com.braderia.wallpaper");
		}
		
		// Returning false keeps the default click handling, so the rotate list still opens its
		// dialog.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Same as the other screens: the banner view is detached from any earlier parent before
	 * adLayout adopts it, since a view may have only one parent.
	 */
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

	/**
	 * Empties the whole parent container when the banner is closed.
	 */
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
