/*
 * Builds the live wallpaper's settings screen in code and binds it to the "christmaslivesettings"
 * shared preferences file. A SpotView overlay sits at the top and a banner AdView at the bottom;
 * both are layered over the preference list, not placed inside it. Most options are list or
 * checkbox preferences that save their own value under their key. The snowfall count and lights
 * count are integers edited in custom seek-bar dialogs opened through showDialog. Each count is
 * held in objectNumber or lightsNumber while its dialog is open and written to the file only when
 * OK is pressed. onDestroy unregisters the change listener and destroys both overlay views.
 */
package zenmelix.wallpaper.christmastree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ChristmasWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	Intent intent;
	EditTextPreference editTextPref;
	PreferenceScreen root;
	/**
	 * Request code that onActivityResult matches before it reads a picked image URI from the
	 * result intent.
	 */
	private static final int PICK_IMAGE = 10;
	ListPreference listPrefBack;
	private static final String URIMarket="market://details?id=zenmelix.wallpaper.christmastreepro";
	private static final String URIGlobe="market://details?id=zenmelix.wallpaper.globechristmastree";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog; they must
	 * stay distinct or one dialog would be built in place of another.
	 */
	private static final int DIALOG_PROGRESS = 30;
	private static final int DIALOG_PROGRESS_LIGHT = 40;
	private static final int DIALOG_CREDITS = 50;
	/**
	 * Lowest lights count offered. The lights seek bar stores progress 0..80, and this offset maps
	 * it to counts 20..100.
	 */
	private static final int MIN_LUCI = 20;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String OLD_MY_AD_UNIT_ID = "YOUR_OLD_AD_UNIT_ID";
	  /** The view to show the ad. */
	  private AdView adView;
	  /**
	   * Overlay view added above the list; a tap on it opens whatever market URI it reports
	   * through getUrlMarket.
	   */
	  private SpotView	spot;
	  /**
	   * Snowflake count mirrored from "num_object" (default 75). The snowfall dialog keeps it in
	   * 75..575 by adding 75 to a 0..500 seek bar.
	   */
	  private int objectNumber;
	  /**
	   * Lights count mirrored from "num_lights" (default 50), kept in 20..100 by the lights
	   * dialog.
	   */
	  private int lightsNumber;

	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The file name must be set before the hierarchy is built, so each keyed preference reads
        // and saves in the same file that the dialogs open by name.
        getPreferenceManager().setSharedPreferencesName("christmaslivesettings");
        setPreferenceScreen(createPreferenceHierarchy());
        // Registered after the screen is set and unregistered in onDestroy, so the listener lives
        // exactly as long as the activity.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
	/**
	 * Returns the root screen that onCreate installs. It also has side effects: it adds the two
	 * overlay views to the window, starts the ad request and loads both counts from the file.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		
		root=getPreferenceManager().createPreferenceScreen(this);
		// Top-centred, wrap-content placement for the spot view; the ad below uses the same size
		// but bottom gravity.
		FrameLayout.LayoutParams paramsSpot = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsSpot.gravity = Gravity.CENTER_HORIZONTAL| Gravity.TOP;
		spot = new SpotView(this);
		// addContentView layers the view over the activity content rather than adding it to the
		// preference list, so it does not scroll with the entries.
		addContentView(spot, paramsSpot);
		spot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Go to the ad.
		        Intent inte = new Intent(Intent.ACTION_VIEW, Uri
		                .parse(spot.getUrlMarket()));
		        // The target URI comes from the SpotView. If no installed app handles it,
		        // startActivity throws ActivityNotFoundException and the tap does nothing.
		        try {
		        	startActivity(inte);
		        } catch (ActivityNotFoundException e) {
		        	e.printStackTrace();
		        }
			}
		});
		// Untitled category that only supplies a custom layout; it opens the list, and pause2
		// closes it with the same layout.
		PreferenceCategory pause = new PreferenceCategory(this);
		pause.setLayoutResource(R.layout.my_preference_category);
		root.addPreference(pause);
		// One resource flag drives two choices: LARGE_BANNER versus SMART_BANNER for the ad here,
		// and whether the tablet-only app entry is added further down.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if (tabletSize) {
			 // Create an ad.
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.LARGE_BANNER);
		} else {
			 // Create an ad.
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		}
		 adView.setAdUnitId(MY_AD_UNIT_ID);
		// Create an ad request. Check logcat output for the hashed device ID to
		 // get test ads on a physical device.
		 AdRequest adRequest = new AdRequest.Builder()
		     .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		     .addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6")
		     .addTestDevice("963D6CFAFCEBBD671BB029407D0D2D15")
		     .addTestDevice("EDA0C8B0DD5D6AF91CA6610C765BF469")
		     .addTestDevice("90FED4E007F2F099845C1693AD86E7E0")
		     .addTestDevice("FF7B6B7EC05EE163F2158DF4945640E2")
		     .addTestDevice("53AF87D7DE6CBC3F128AC97F7C629B15")
		     .addTestDevice("02EFE5DBA2A8DA38650E9064A8324DCD")
		     .addTestDevice("306D894EBAD9E4BE801DE7ADF12F7352")
		     .build();
		
		// Start loading the ad in the background.
		
		try {
			// A failure while starting the request is only logged, so the settings screen still
			// opens without an ad.
			adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM;
		addContentView(adView, params);
		
		// Blank title and summary leave the custom layout to supply what is shown; a tap launches
		// the attached view intent through the preference's own click handling.
		PreferenceScreen nickyMyTree =  getPreferenceManager().createPreferenceScreen(this);
		nickyMyTree.setIntent(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=zenmelix.wallpaper.christmastreepro")));
		nickyMyTree.setTitle("");
		nickyMyTree.setSummary("");
		nickyMyTree.setLayoutResource(R.layout.ads_my_tree);
		root.addPreference(nickyMyTree);
		
		
		PreferenceCategory appPrefTree = new PreferenceCategory(this);
		appPrefTree.setTitle("Tree");
		appPrefTree.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(appPrefTree);
		
		TreeListPreference listPrefTree = new TreeListPreference(this);
		listPrefTree.setEntries(R.array.tree_entries_list_preference);
		listPrefTree.setEntryValues(R.array.tree_entryvalues_list_preference);
		listPrefTree.setDialogTitle("Trees");
		listPrefTree.setKey("default_tree");
		listPrefTree.setTitle("Tree");
		listPrefTree.setDefaultValue("tree");
		appPrefTree.addPreference(listPrefTree);
		
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle("Snow");
		dialogBasedPrefCat.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogBasedPrefCat);
		
		SnowListPreference listPrefSnow = new SnowListPreference(this);
		listPrefSnow.setEntries(R.array.snow_entries_list_preference);
		listPrefSnow.setEntryValues(R.array.snow_entryvalues_list_preference);
		listPrefSnow.setDialogTitle("Snow type");
		listPrefSnow.setKey("set_snow_type");
		listPrefSnow.setTitle("Type");
		listPrefSnow.setDefaultValue("white");
		dialogBasedPrefCat.addPreference(listPrefSnow);
		
		
		// Acts only as a button: its click handler opens the snowfall dialog, and the count is
		// saved under "num_object", not under this key.
		PreferenceScreen snowfallNumber = getPreferenceManager().createPreferenceScreen(this);
	    snowfallNumber.setKey("num_list_preference");
	    snowfallNumber.setTitle("Snowfall");
    	dialogBasedPrefCat.addPreference(snowfallNumber);	
    	
    	snowfallNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The first call builds the dialog in onCreateDialog; later calls reuse that same
				// instance, with onPrepareDialog run before each display.
				showDialog(DIALOG_PROGRESS);
				// Returning false reports the click as not consumed.
				return false;
			}
		});	
		
		// The speed, snow size and wind lists share CustomListPreference; each saves the chosen
		// entry value under its own key, falling back to the default given.
		CustomListPreference listPrefSpeed = new CustomListPreference(this);
		listPrefSpeed.setEntries(R.array.speed_entries_list_preference);
		listPrefSpeed.setEntryValues(R.array.speed_entryvalues_list_preference);
		listPrefSpeed.setDialogTitle("Snow Speed");
		listPrefSpeed.setKey("speed_list_preference");
		listPrefSpeed.setTitle("Speed");
		listPrefSpeed.setDefaultValue("N");
		dialogBasedPrefCat.addPreference(listPrefSpeed);
		
		CustomListPreference listPrefSnowSize = new CustomListPreference(this);
		listPrefSnowSize.setEntries(R.array.size_snow);
		listPrefSnowSize.setEntryValues(R.array.value_size_snow);
		listPrefSnowSize.setDialogTitle("Snow Size");
		listPrefSnowSize.setKey("size_snow_list_preference");
		listPrefSnowSize.setTitle("Size");
		listPrefSnowSize.setDefaultValue("S");
		dialogBasedPrefCat.addPreference(listPrefSnowSize);
		
		CustomListPreference listPrefWind = new CustomListPreference(this);
		listPrefWind.setEntries(R.array.snow_wind_entries_list_preference);
		listPrefWind.setEntryValues(R.array.snow_wind_entryvalues_list_preference);
		listPrefWind.setDialogTitle("Snow Wind");
		listPrefWind.setKey("snow_wind_list_preference");
		listPrefWind.setTitle("Wind");
		listPrefWind.setDefaultValue("N");
		dialogBasedPrefCat.addPreference(listPrefWind);
		
		PreferenceCategory dialogBasedPrefLights = new PreferenceCategory(this);
		dialogBasedPrefLights.setTitle("Lights");
		dialogBasedPrefLights.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogBasedPrefLights);
		
		PreferenceScreen lightNumber = getPreferenceManager().createPreferenceScreen(this);
	    lightNumber.setKey("num_list_preference");
	    lightNumber.setTitle("Number");
	    dialogBasedPrefLights.addPreference(lightNumber);	
	    
	    // Opens the lights count dialog; as with snowfall, the count itself is written under
	    // "num_lights" by that dialog's OK button.
	    lightNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(DIALOG_PROGRESS_LIGHT);
				return false;
			}
		});	
	    
	    
	    CustomListPreference luciPrefColor = new CustomListPreference(this);
	    luciPrefColor.setEntries(R.array.lights_entries_list_preference);
	    luciPrefColor.setEntryValues(R.array.lights_entryvalues_list_preference);
	    luciPrefColor.setDialogTitle("Lights Color");
	    luciPrefColor.setKey("light_color_preference");
	    luciPrefColor.setTitle("Color");
	    luciPrefColor.setDefaultValue("Multicolor");
	    dialogBasedPrefLights.addPreference(luciPrefColor);
		
		CustomListPreference luciPrefShape = new CustomListPreference(this);
		luciPrefShape.setEntries(R.array.lights_shape_entries_list_preference);
		luciPrefShape.setEntryValues(R.array.lights_shape_entryvalues_list_preference);
		luciPrefShape.setDialogTitle("Lights Shape");
		luciPrefShape.setKey("light_shape_preference");
		luciPrefShape.setTitle("Shape");
		luciPrefShape.setDefaultValue("Star");
		dialogBasedPrefLights.addPreference(luciPrefShape);

		// Uses the same effect entry arrays as the sparkling effect list below but is built with a
		// different second constructor argument and saves under its own key.
		LightListPreference luciPrefEffect = new LightListPreference(this, 1);
		luciPrefEffect.setEntries(R.array.sparkle_alpha_entries_list_preference);
		luciPrefEffect.setEntryValues(R.array.sparkle_alpha_entryvalues_list_preference);
		luciPrefEffect.setDialogTitle("Lights Effect");
		luciPrefEffect.setKey("lights_effect_type_preference");
		luciPrefEffect.setTitle("Effect");
		luciPrefEffect.setDefaultValue("SS");
		dialogBasedPrefLights.addPreference(luciPrefEffect);
		
		CustomListPreference luciPrefSize = new CustomListPreference(this);
		luciPrefSize.setEntries(R.array.size_diamonds);
		luciPrefSize.setEntryValues(R.array.value_size_diamonds);
		luciPrefSize.setDialogTitle("Lights Size");
		luciPrefSize.setKey("light_size_preference");
		luciPrefSize.setTitle("Size");
		luciPrefSize.setDefaultValue("M");
		dialogBasedPrefLights.addPreference(luciPrefSize);
		
		PreferenceCategory dialogBasedPrefSparkle = new PreferenceCategory(this);
		dialogBasedPrefSparkle.setTitle("Sparkling");
		dialogBasedPrefSparkle.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogBasedPrefSparkle);
		
		SparkleListPreference listPrefSparkle = new SparkleListPreference(this);
		listPrefSparkle.setEntries(R.array.sparkle_entries_list_preference);
		listPrefSparkle.setEntryValues(R.array.sparkle_entryvalues_list_preference);
		listPrefSparkle.setDialogTitle("Sparkling type");
		listPrefSparkle.setKey("set_sparkle");
		listPrefSparkle.setTitle("Type");
		listPrefSparkle.setDefaultValue("white");
		dialogBasedPrefSparkle.addPreference(listPrefSparkle);
		
		LightListPreference luciPrefSparkle = new LightListPreference(this, 2);
		luciPrefSparkle.setEntries(R.array.sparkle_alpha_entries_list_preference);
		luciPrefSparkle.setEntryValues(R.array.sparkle_alpha_entryvalues_list_preference);
		luciPrefSparkle.setDialogTitle("Sparkling effect");
		luciPrefSparkle.setKey("sparkle_type_preference");
		luciPrefSparkle.setTitle("Effect");
		luciPrefSparkle.setDefaultValue("SS");
		dialogBasedPrefSparkle.addPreference(luciPrefSparkle);
		
		CustomListPreference spPrefSize = new CustomListPreference(this);
		spPrefSize.setEntries(R.array.size_diamonds);
		spPrefSize.setEntryValues(R.array.value_size_diamonds);
		spPrefSize.setDialogTitle("Sparkle Size");
		spPrefSize.setKey("sparkle_size_preference");
		spPrefSize.setTitle("Size");
		spPrefSize.setDefaultValue("M");
		dialogBasedPrefSparkle.addPreference(spPrefSize);

		PreferenceCategory dialogBasedPrefPosition = new PreferenceCategory(this);
		dialogBasedPrefPosition.setTitle("Notification Bar Offset");
		dialogBasedPrefPosition.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogBasedPrefPosition);
		
		CheckBoxPreference positionCheckBoxPref = new CheckBoxPreference(this);
		positionCheckBoxPref.setKey("position_preference");
		positionCheckBoxPref.setTitle("Notification Bar Offset");
		positionCheckBoxPref.setSummary("Enable if you want see the top of the tree");
		positionCheckBoxPref.setChecked(true);
		dialogBasedPrefPosition.addPreference(positionCheckBoxPref);
		
		PreferenceCategory dialogBasedSound = new PreferenceCategory(this);
		dialogBasedSound.setTitle("Sound");
		dialogBasedSound.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogBasedSound);
		
		CheckBoxPreference soundCheckBoxPref = new CheckBoxPreference(this);
		soundCheckBoxPref.setKey("enable_sound_preference");
		soundCheckBoxPref.setTitle("Enable Sound");
		soundCheckBoxPref.setDefaultValue(false);
		dialogBasedSound.addPreference(soundCheckBoxPref);
		
		PreferenceCategory dialogCreditsAbout = new PreferenceCategory(this);
		dialogCreditsAbout.setTitle("Credits");
		dialogCreditsAbout.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(dialogCreditsAbout);
		
		PreferenceScreen intentCredits = getPreferenceManager().createPreferenceScreen(this);
		intentCredits.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(DIALOG_CREDITS);
				return false;
			}
		});	
		
		intentCredits.setTitle("Credits");
		dialogCreditsAbout.addPreference(intentCredits);
		
		PreferenceCategory appPrefCat = new PreferenceCategory(this);
		appPrefCat.setTitle("Other Acme Studio Applications");
		appPrefCat.setLayoutResource(R.layout.my_preference_category2);
		root.addPreference(appPrefCat);
		
		// This entry exists only on layouts where the isTablet resource is true, matching its
		// tablet-only summary.
		if(tabletSize){
			PreferenceScreen depinxi =  getPreferenceManager().createPreferenceScreen(this);
			depinxi.setIntent(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=zenmelix.app.depinxi")));
			depinxi.setTitle("Depinxi HD FREE");
			depinxi.setSummary("Only for android TABLET! Depinxi HD and the art will flow through your fingers!");
			appPrefCat.addPreference(depinxi);	
		}
		
		PreferenceScreen nickyGreetings =  getPreferenceManager().createPreferenceScreen(this);
		nickyGreetings.setIntent(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=zenmelix.app.nickygreetingspro")));
		nickyGreetings.setTitle("Nicky Greetings Pro");
		nickyGreetings.setSummary("Create your custom greeting cards for every recurrence and share them with your friends");
		appPrefCat.addPreference(nickyGreetings);
		
		PreferenceScreen nickyChristmas =  getPreferenceManager().createPreferenceScreen(this);
		nickyChristmas.setIntent(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=zenmelix.app.nickygreetings")));
		nickyChristmas.setTitle("Nicky Greetings Christmas");
		nickyChristmas.setSummary("Use Nicky Greetings Christmas to customize your Christmas day greeting cards (Free)");
		appPrefCat.addPreference(nickyChristmas);
		
		PreferenceScreen oneTouch =  getPreferenceManager().createPreferenceScreen(this);
		oneTouch.setIntent(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=zenmelix.widget.onetouch")));
		oneTouch.setTitle("One Touch Widget");
		oneTouch.setSummary("Call quickly your preferred contacts (SMS & mail too) with a single tap.\n A full set of nice icons to associate with your preferred contact.");
		appPrefCat.addPreference(oneTouch);
		
		PreferenceScreen nickyValentine =  getPreferenceManager().createPreferenceScreen(this);
		nickyValentine.setIntent(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=zenmelix.app.nickygreetingsvalentine")));
		nickyValentine.setTitle("Nicky Greetings Valentine");
		nickyValentine.setSummary("Use Nicky Greetings Valentine to customize your Valentine's day greeting cards (Free)");
		appPrefCat.addPreference(nickyValentine);
		
		PreferenceCategory pause2 = new PreferenceCategory(this);
		pause2.setLayoutResource(R.layout.my_preference_category);
		root.addPreference(pause2);
		
		// Seeds both counts before any dialog can open, since each dialog sets its seek bar from
		// these fields. The defaults 75 and 50 apply when nothing has been saved yet.
		SharedPreferences prefs = getSharedPreferences("christmaslivesettings", Context.MODE_PRIVATE);
		objectNumber = prefs.getInt("num_object", 75);
		lightsNumber = prefs.getInt("num_lights", 50);
        return root;
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (PICK_IMAGE):
			if (resultCode == Activity.RESULT_OK) {
				Uri selectedImage = data.getData();
				editTextPref.setText(selectedImage.getScheme() + "://"
			+ selectedImage.getAuthority() + selectedImage.getPath());
			editTextPref.getDialog().cancel();
			}
			break;
		}
	}
	@Override
	protected AlertDialog onCreateDialog(int id) { 
		AlertDialog dialog = null;
		LayoutInflater inflater;
		View layout;
		
		switch(id) {
		
		case 	DIALOG_PROGRESS: {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.seekbarproperties,
		                               (ViewGroup) findViewById(R.id.layout_back));
		        layout.setMinimumHeight(150);
		        layout.setMinimumWidth(220);
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(layout);
		        final AlertDialog alertDialog = builder.create();
		        
		        final TextView text = (TextView) layout.findViewById(R.id.textLabelNumber);
		        
		        SeekBar seekBarNumber = (SeekBar) layout.findViewById(R.id.seekrotate);
				// Progress 0..500 plus 75 gives 75..575 flakes. For example, a stored count of 300
				// sets progress 225, and progress 0 means 75. A stored count below 75 would give
				// negative progress, which SeekBar clamps to 0.
				seekBarNumber.setMax(500);
				seekBarNumber.setProgress(objectNumber - 75);
				
				// The label thresholds apply to the flake count, not to the bar progress: under
				// 200 is light, under 350 is moderate, and the rest, up to 575, is intense.
				if(objectNumber <200)
					text.setText("light snowfall");
				else if(objectNumber <350)
					text.setText("moderate snowfall");
				else
					text.setText("intense snowfall");
		        
				final ImageSnowView image = (ImageSnowView) layout.findViewById(R.id.snow);
				seekBarNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        		
						// Derives the count from the bar, not from objectNumber, so the label and
						// the preview follow the thumb live. Progress 130 gives 205, which is
						// labelled "moderate snowfall".
						if(seekBar.getProgress() + 75 <200)
			        		text.setText("light snowfall");
			        	 else if(seekBar.getProgress() + 75 <350)
			        		text.setText("moderate snowfall");
			        	 else
			        		text.setText("intense snowfall");
						image.setNumber(seekBar.getProgress() + 75);
			        }
	        
			        public void onStartTrackingTouch(SeekBar seekBar) {
			        	// At the start of a drag the preview is reset to the committed count; the
			        	// next progress change replaces it with the dragged value.
			        	image.setNumber(objectNumber);
			        }
	        
			        public void onStopTrackingTouch(SeekBar seekBar) {
	        		
	        			// objectNumber changes only when a drag ends, and it reaches the file only
	        			// when OK is pressed.
	        			objectNumber = seekBar.getProgress() + 75;
	        				
	        			if(objectNumber <200)
	        				text.setText("light snowfall");
			        	 else if(objectNumber <350)
			        		text.setText("moderate snowfall");
			        	 else
			        		text.setText("intense snowfall");
	        				
	    			}
				});
		        
			// Close dismisses without writing to the file.
			Button btnClose = (Button) layout.findViewById(R.id.buttonclose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					alertDialog.cancel();
					}
				});
			
			Button btnok = (Button) layout.findViewById(R.id.buttonok);
			btnok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// commit writes synchronously, so the new count is in the file before the
						// dialog closes.
						SharedPreferences.Editor prefs = getSharedPreferences("christmaslivesettings", Context.MODE_PRIVATE).edit();
						prefs.putInt("num_object", objectNumber);
						prefs.commit();
						alertDialog.dismiss();
						alertDialog.cancel();
					}
				});
			
			dialog = alertDialog;
			break;
			}
		case DIALOG_PROGRESS_LIGHT:
		{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.lights,
		                               (ViewGroup) findViewById(R.id.layout_back));
		        layout.setMinimumHeight(150);
		        layout.setMinimumWidth(220);
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(layout);
		        final AlertDialog alertDialog = builder.create();
		        
		        final TextView text = (TextView) layout.findViewById(R.id.textLabelNumber);
		        
		        SeekBar seekBarNumber = (SeekBar) layout.findViewById(R.id.seekrotate);
				// Max 80 plus MIN_LUCI gives counts 20..100. A stored count of 50 starts the bar
				// at 30, and a full bar means 100.
				seekBarNumber.setMax(80);
				seekBarNumber.setProgress(lightsNumber - MIN_LUCI);
				// Unlike the snowfall dialog, this one shows the count itself rather than a
				// descriptive label.
				text.setText(""+ lightsNumber);
		        
				seekBarNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        		
						text.setText(""+(seekBar.getProgress()  + MIN_LUCI ));	        		
			        }
	        
			        public void onStartTrackingTouch(SeekBar seekBar) {
			        	
			        }
	        
			        public void onStopTrackingTouch(SeekBar seekBar) {
	        		
	        			// lightsNumber is updated only when a drag ends; OK then saves it under
	        			// "num_lights".
	        			lightsNumber = seekBar.getProgress() + MIN_LUCI;
			        	
	    			}
				});
		        
			Button btnClose = (Button) layout.findViewById(R.id.buttonclose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					alertDialog.cancel();
					}
				});
			
			Button btnok = (Button) layout.findViewById(R.id.buttonok);
			btnok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						SharedPreferences.Editor prefs = getSharedPreferences("christmaslivesettings", Context.MODE_PRIVATE).edit();
						prefs.putInt("num_lights", lightsNumber);
						prefs.commit();
						alertDialog.dismiss();
						alertDialog.cancel();
					}
				});
			
			dialog = alertDialog;
			break;
		}
		
			
		// Shows the credits layout only; its single button closes the dialog.
		case DIALOG_CREDITS: {
			
		    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.credits,
		                               (ViewGroup) findViewById(R.id.layout_back));
		        layout.setMinimumHeight(150);
		        layout.setMinimumWidth(220);
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(layout);
		        final AlertDialog alertDialog = builder.create();
		        
			Button btnClose = (Button) layout.findViewById(R.id.buttonclose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();
					alertDialog.cancel();
					}
				});
					
					dialog = alertDialog;
					break;
			}
			
		}
		// Null for any id not handled above.
		return dialog;
	}
	@Override
	protected void onResume() {
	    super.onResume();
	}

	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}
	
	@Override
	protected void onDestroy() {
	    // Unregister the preference change listener
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		// Both overlay views were created in createPreferenceHierarchy; they are destroyed before
		// the superclass tears down the activity.
		adView.destroy();
		spot.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch(id) {
		
		case DIALOG_PROGRESS: {
			ImageSnowView image = (ImageSnowView) dialog.findViewById(R.id.snow);
			image.setNumber(objectNumber);
			break;
			}
		
		}
	}
}
