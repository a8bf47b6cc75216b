/*
 * Dialog preference showing an integer seek bar, an optional message, and a live value label. The
 * constructor reads its settings from android-namespace attributes. onCreateDialogView builds the
 * views and loads the persisted value. onProgressChanged updates the label and persists each move
 * into progressValue. When the dialog is confirmed, onDialogClosed copies progressValue under
 * "CubeSize" in the "base64" preferences. The value lives in two stores: the preference's own key,
 * written on each move, and "CubeSize", written only on OK.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference 
    extends DialogPreference
    implements SeekBar.OnSeekBarChangeListener 
{
    private SeekBar seekBar;
    private TextView messageText;
    private TextView valueText;
    private Context context;
    
    private String dialogMessage;
    private String label;
    private int defaultValue;
    private int maxValue;
    private int progressValue;
    
    private int currentValue = 0;
    
    /**
     * Missing attributes fall back as follows: dialogMessage and label become null, defaultValue
     * becomes 0, and max becomes 100.
     */
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context,attrs); 
        
        this.context = context;
        
        String namespace = "http://schemas.android.com/apk/res/android";

        dialogMessage = attrs.getAttributeValue(namespace, "dialogMessage");
        label = attrs.getAttributeValue(namespace, "text");
        defaultValue = attrs.getAttributeIntValue(namespace, "defaultValue",0);
        maxValue = attrs.getAttributeIntValue(namespace, "max",100);


    }

    @Override 
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
       // Reapplies range and position whenever the view is bound, using currentValue from
       // onCreateDialogView or onSetInitialValue.
       seekBar.setMax(maxValue);
       seekBar.setProgress(currentValue);
    }
    
    @Override 
    protected View onCreateDialogView() 
    {       
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6,6,6,6);
		
		 // the message text is shown above the value only when the preference declares one
		 messageText = new TextView(context);
		 if(dialogMessage!=null)
		 {
			 messageText.setText(dialogMessage);
			 layout.addView(messageText);
		 }
	        
		    valueText = new TextView(context);
			valueText.setGravity(Gravity.CENTER_HORIZONTAL);
	        valueText.setTextSize(22);
	        valueText.setTextColor(context.getResources().getColor(android.R.color.white));
	        params = new LinearLayout.LayoutParams(
	                   LinearLayout.LayoutParams.FILL_PARENT, 
	                   LinearLayout.LayoutParams.WRAP_CONTENT);
	        layout.addView(valueText, params);    
	        
	        seekBar = new SeekBar(context);
	        // The listener is attached before setProgress below, so valueText must already exist
	        // when the callback fires.
	        seekBar.setOnSeekBarChangeListener(this);
	        layout.addView(seekBar, new LinearLayout.LayoutParams(
	              LinearLayout.LayoutParams.FILL_PARENT, 
	              LinearLayout.LayoutParams.WRAP_CONTENT));  
	        
	        if (shouldPersist())
	            currentValue = getPersistedInt(defaultValue);
	        
	        seekBar.setMax(maxValue);
	        seekBar.setProgress(currentValue);
	        // Seeds progressValue so that confirming without touching the bar writes back the
	        // loaded value.
	        progressValue = currentValue;
	        
	        
	        
        return layout;
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {

            	
            SharedPreferences prefs = context.getSharedPreferences("base64", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            // Cancelling skips this write, but moves made while the dialog was open have already
            // been persisted to the preference's own key.
            editor.putInt("CubeSize", progressValue);
        	editor.commit();
        }
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) 
    {
    	
    	String t = String.valueOf(value);
    	// The label is a suffix: value 40 with label "%" shows "40%".
    	if(label!=null)
    	{
    		t = t.concat(label);
    	}
        valueText.setText(t);
        

        // progressValue follows the thumb only when the preference persists; otherwise it keeps
        // the value loaded when the dialog opened.
        if (shouldPersist())
        {
            persistInt(value);
            System.out.println("onprogress==================================="+value);
            progressValue = value;
        }
        
        callChangeListener(value);
    }
    
    public void onStartTrackingTouch(SeekBar seek) {}
    public void onStopTrackingTouch(SeekBar seek) {}
 
    
    @Override 
    protected void onSetInitialValue(boolean restore, Object defaultValue) 
    {
        super.onSetInitialValue(restore, defaultValue);
        // On restore, the persisted int is read with the XML defaultValue as fallback, or 0
        // without persistence. Otherwise the supplied default is unboxed, which requires it to be
        // an Integer.
        if (restore) 
        	this.currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        else 
            currentValue = (Integer) defaultValue;
    }

}
