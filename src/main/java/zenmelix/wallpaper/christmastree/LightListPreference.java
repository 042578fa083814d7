/*
 * Shows a list preference dialog with one custom row per entry: its text, a radio button and an
 * optional animated icon chosen by IMAGE. The current choice is read from and written to the
 * christmaslivesettings preferences file. onPrepareDialogBuilder finds the stored value's index
 * first, then the adapter builds rows that check that index. Tapping a row or checking a radio
 * button saves the matching entry value, unchecks the other buttons and closes the dialog.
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
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class LightListPreference extends ListPreference
{
	CustomListPreferenceAdapter customListPreferenceAdapter = null;
	Context mContext;
	CharSequence[] entries;
	CharSequence[] entryValues;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;	
	String defaultValue;		
	/**
	 * 1 puts the alpha drawable in each row and 2 the sparkle drawable; any other value leaves the
	 * icon unset. Only the int constructor sets it.
	 */
	private int IMAGE;
	ArrayList<RadioButton> rButtonList;
	private LayoutInflater mInflater;
	/**
	 * Index of the stored value within entryValues, or 0 when none matches; CustomHolder reads it
	 * to check one button.
	 */
	private Integer positionDefault;
		
	public LightListPreference(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		rButtonList=new ArrayList<RadioButton>();
		prefs = mContext.getSharedPreferences("christmaslivesettings",Context.MODE_PRIVATE);		
		editor = prefs.edit();
	}
	
	public LightListPreference(Context context, int n)
	{
		this(context, null);
		IMAGE=n;		
	}
	
	@Override
    public void setDefaultValue(Object defaultValue)
    {
        super.setDefaultValue(defaultValue);
        // Kept as text so it can be the fallback when the key is missing from the preferences
        // file; a null default becomes the string "null".
        this.defaultValue = defaultValue + "";
    }
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		entries = getEntries();
		entryValues = getEntryValues();
		// Each showing binds new rows, so the buttons of the one before go.
		rButtonList.clear();
			// Example: with entryValues {"0","1","2"} and a stored "2", positionDefault becomes 2;
			// a stored value not in the list leaves it at 0.
			String lPos=prefs.getString(getKey(),defaultValue);
			positionDefault=0;
			for(int i=0;i<entryValues.length;i++)
			{
				if(entryValues[i].equals(lPos))
				{
					positionDefault=i;
					break;
				}
			}		
		if (entries == null || entryValues == null || entries.length != entryValues.length )
		{
			throw new IllegalStateException(
					"ListPreference requires an entries array and an entryValues array which are both the same length");
		}
		customListPreferenceAdapter = new CustomListPreferenceAdapter(mContext);
		builder.setAdapter(customListPreferenceAdapter, this);
		// No positive button, because a choice is saved and the dialog dismissed as soon as a row
		// or radio button is picked.
		builder.setPositiveButton(null, null);
	}

	private class CustomListPreferenceAdapter extends BaseAdapter
	{
		public CustomListPreferenceAdapter(Context context)
		{
		}

		@Override
		public int getCount()
		{
			return entries.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,ViewGroup parent)
		{
			// A new row is inflated on every call, ignoring convertView, so each call creates a
			// new holder whose radio button is added to rButtonList.
			final View row = mInflater.inflate(R.layout.light_list_row, parent, false);
			CustomHolder holder = new CustomHolder(row, position);
			row.setTag(holder);
			row.setClickable(true);			 
			row.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{						
					for(RadioButton rb:rButtonList)
					{
						// Radio buttons carry their row position as id, so this unchecks every
						// button except the tapped row's one.
						if(rb.getId()!=position)
							rb.setChecked(false);	
					}	
					int index=position;					
					// Appending "" turns the CharSequence value into the String that putString
					// needs.
					editor.putString(getKey(),entryValues[index]+"");					
					Dialog mDialog = getDialog();
                    if (mDialog != null)
                    	mDialog.dismiss();					
                    // The value is staged before the dialog closes; commit then writes it to the
                    // preferences file synchronously.
                    editor.commit();
				}
			});				
			return row;
		}
		
		class CustomHolder
		{
			private TextView text = null;
			private RadioButton rButton = null;	
			private ImageIconView image = null;
 
			CustomHolder(View row, int position)
			{
				text = (TextView) row.findViewById(R.id.custom_list_view_row_text_view);
				text.setText(entries[position]);				
				text.setTextColor(Color.WHITE);
				rButton = (RadioButton) row.findViewById(R.id.custom_list_view_row_radio_button);
				// The row position becomes the button id, so the listeners can map a button back
				// to its entry value.
				rButton.setId(position);
				image=(ImageIconView)row.findViewById(R.id.iconsparkle);
				// The icon gets the same position as id; ImageIconView gives id 0 and id 2 random
				// alphas at different frame intervals and fades id 1 up and down.
				image.setId(position);
				if(IMAGE==1)//alpha
					image.setImageResource(R.drawable.alpha);
				else if(IMAGE==2)//sparkle
					image.setImageResource(R.drawable.sparkle);
				rButtonList.add(rButton);
				// The Integer is unboxed for the comparison with the int position, so values are
				// compared, not references.
				if(positionDefault==position)
				{
					// The stored choice is checked before the listener is attached, so it is not
					// saved again and the dialog does not close.
					rButton.setChecked(true);
				}						
				rButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
					{						
						if(isChecked)
						{
							for(RadioButton rb:rButtonList)
							{
								// Unchecking the other buttons calls this listener with isChecked
								// false for each one, which does nothing.
								if(rb!=buttonView)
									rb.setChecked(false);	
							}					
							//----SI SALVA LA SELEZIONE----							
							int index=buttonView.getId();					
							editor.putString(getKey(),entryValues[index]+"");							
							Dialog mDialog = getDialog();
                            if (mDialog != null)
                            	mDialog.dismiss();
                            editor.commit();
						}	
					}
				});			
			}
		}
	}	
}
