/*
 * Shows a list preference as a dialog of rows, each with the entry text, a radio button and an
 * icon chosen by row position. The choice is stored as a string under the preference key in a
 * private shared preferences file. onPrepareDialogBuilder reads the entries, finds the stored
 * value's position for the initial check and installs the adapter. Each row the adapter builds
 * registers its radio button in rButtonList. Tapping a row or checking its button unchecks the
 * others, writes the value, dismisses the dialog and commits.
 */
package zenmelix.wallpaper.christmastree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class SparkleListPreference extends ListPreference {

	/**
	 * String form of the default, used as the fallback when the key has no stored value.
	 */
	String defaultValue;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ArrayList<RadioButton> rButtonList;
    private LayoutInflater mInflater;
	Context mContext;
	
	// CustomListPreferenceAdapter è l'adapter usato dal dialog
	CustomListPreferenceAdapter customListPreferenceAdapter = null;
	CharSequence[] entries; 
	CharSequence[] entryValues;
	/**
	 * Row checked when the dialog opens; it stays 0 when the stored value matches no entry value.
	 */
	private Integer positionDefault;
    
	public SparkleListPreference(Context ctx) {
		this(ctx,null);
		
	}
	
	public SparkleListPreference(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mContext = ctx;    		
    	mInflater = LayoutInflater.from(mContext); 
		rButtonList = new ArrayList<RadioButton>();
		// Every selection made in this dialog is committed to this file through the editor.
		prefs = mContext.getSharedPreferences("christmaslivesettings", Context.MODE_PRIVATE); 
    	editor = prefs.edit();
	}

	
	@Override
	public void setDefaultValue(Object defaultValue) {
		
		super.setDefaultValue(defaultValue);
		
		// String concatenation turns any default into text, so a null default becomes the text
		// null.
		this.defaultValue = "" + defaultValue;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {			
    	// Richiede entries e entryValues da XML 
    	entries = getEntries(); 
    	entryValues = getEntryValues();
    	// Each showing binds new rows, so the buttons of the one before go.
    	rButtonList.clear();
		
		// Reads the current choice from the same file the rows write to, falling back to the
		// default.
		String lPos = prefs.getString(getKey(),defaultValue);

        
    	// Trova la posizione corrente
    	positionDefault = 0;
    	// The first matching value wins if values repeat; e.g. a stored "2" with values
    	// {"1","2","3"} checks row 1.
    	for (int i = 0; i < entryValues.length; i++) {
    		if (entryValues[i].equals(lPos)) {
    			positionDefault = i;
    			break;
    		}
    	}
    	
    	// The equal-length rule lets rows index entries and entryValues by the same position.
    	if ((entries == null) || (entryValues == null) || (entries.length != entryValues.length) ) {
    		throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
    	}
    	customListPreferenceAdapter = new CustomListPreferenceAdapter(mContext);
    	// Rows are clickable and handle their own clicks, so selection runs through the listeners
    	// set in getView.
    	builder.setAdapter(customListPreferenceAdapter, this);
        // No confirm button is shown, because picking a row saves and closes the dialog itself.
        builder.setPositiveButton(null,null);
    	
	}
	
	/**
	 * The adapter reads entries, entryValues and positionDefault from the enclosing preference at
	 * bind time, so onPrepareDialogBuilder must set them first.
	 */
	private class CustomListPreferenceAdapter extends BaseAdapter {

    	public CustomListPreferenceAdapter(Context context) {
    		
    	}
    	
		public int getCount() {
			return entries.length;
		}

		/**
		 * Items are identified only by their position, for both getItem and getItemId.
		 */
		public Object getItem(int position) {
			
			return position;
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
    		
			View row;
			
			// convertView is not reused, and every bind builds a new holder that adds its button
			// to rButtonList, which is cleared when the dialog is next shown.
			row = mInflater.inflate(R.layout.sparkle_list_row, parent, false);
			CustomHolder holder = new CustomHolder(row, position);
			
			row.setTag(holder);
			
			row.setClickable(true);
			row.setOnClickListener(new View.OnClickListener() {
				
				 public void onClick(View v) {
					 //Resetta tutti gli altri RadioButton
                      
                     for (RadioButton rb: rButtonList) {
                         // Each radio button's id is its row position, so comparing ids singles
                         // out the tapped row's button.
                         if (rb.getId() != position) {
                             rb.setChecked(false);
                         }
                     } 

                    int index = position;
                          
                    // Concatenation stores the CharSequence value as a String.
                    String value = "" + entryValues[index];
                    
                    // Salva il valore selezionato prima di chiudere la dialog
                    editor.putString(getKey(), value);
                    
                    // Chiude la dialog
                    Dialog mDialog = getDialog();
        	    	// The value is already staged in the editor, so dismissing before commit still
        	    	// saves it.
        	    	if (mDialog != null) {
        	    		mDialog.dismiss();
        	    	}
        	    	
        	        editor.commit();
					 
				 }
			  });
			
			return row;
		}
		
		
		////////////////////////////////////////////////////////////////////
		class CustomHolder {
    		
    		private TextView text = null;
    		private RadioButton rButton = null;
            private ImageView image = null;
    		
    		/**
    		 * Binds one row: it sets the text, gives the radio button and image the row position
    		 * as id, picks the icon, registers the button and checks it when this is the stored
    		 * position.
    		 */
    		CustomHolder(View row, final int position) {
    			
    			
    			text = (TextView)row.findViewById(R.id.custom_list_view_row_text_view);
    			text.setText(entries[position]);
    			text.setTextColor(Color.WHITE);
    			rButton = (RadioButton)row.findViewById(R.id.custom_list_view_row_radio_button);
    		    rButton.setId(position);
                
    		    // Aggiunge l'immagine della sparkle a seconda della posizione
                image = (ImageView) row.findViewById(R.id.iconsparkle);
                image.setId(position);
                
                // Passa il resource id della bitmap della sparkle
                switch (position) {
                   // Icons exist for positions 0 to 6; later rows keep whatever image the layout
                   // defines.
                   case 0:
                      image.setImageResource(R.drawable.sparkle);
                      break;
                   case 1:  
                      image.setImageResource(R.drawable.e_icon2);
                      break;
                   case 2:
                      image.setImageResource(R.drawable.e_icon4);
                      break;
                   case 3:
                      image.setImageResource(R.drawable.e_icon9);
                      break;
                   case 4:
                      image.setImageResource(R.drawable.e_icon10);
                      break;
                   case 5:
                      image.setImageResource(R.drawable.e_icon11);
                      break;
                   case 6:  
                      image.setImageResource(R.drawable.e_icon12);
                      break;
                }
                
   		    	// Registering before any listener fires lets the unchecking loops reach this
   		    	// button.
   		    	rButtonList.add(rButton);
   		    	   		    	
   		    	// The initial check happens before the listener is attached, so opening the dialog
   		    	// neither saves nor dismisses.
   		    	if (positionDefault.intValue() == position) {
  		    		rButton.setChecked(true);
   		    	}
   		    	
   		    	rButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
   					
   					@Override
   					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
   						
   						 if (isChecked) {	 
   							 
                             //Resetta tutti gli altri RadioButton
                              
                             for (RadioButton rb: rButtonList) {
                                 // Buttons are compared by identity, and unchecking the others
                                 // calls their listeners with isChecked false, which do nothing.
                                 if (rb != buttonView) {
                                    rb.setChecked(false);
                                 }
                             } 
                 
        					 // The id is the row position set in the holder, which indexes
        					 // entryValues.
        					 int index = buttonView.getId();
                                 
   	                         String value = "" + entryValues[index];
   	                    
   	                         // Salva il valore selezionato prima di chiudere la dialog
   	                         editor.putString(getKey(), value);
   	                    
   	                         // Chiude la dialog
   	                         Dialog mDialog = getDialog();
   	        	             if (mDialog != null) {
   	        	        	     mDialog.dismiss();
   	        	             }
   	        	             
   	        	             editor.commit();
                     
   						 }
   						
   					}
   				});
   		    	
    		}
    		
     	}
		
		/////////////////////////////////////////////////////////////////////
		
	}

}
