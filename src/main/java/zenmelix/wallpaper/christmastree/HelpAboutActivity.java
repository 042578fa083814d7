/*
 * Shows a full-screen help screen whose buttons open the system live-wallpaper chooser, open one
 * of two store pages by market URI, or close the screen. Launch failures are reported through a
 * managed error dialog: showDialogError stores the text in msgerror, then showDialog builds the
 * dialog once through onCreateDialog or reuses it, and onPrepareDialog refreshes the text before
 * each showing. Coming back from the chooser closes this activity.
 */
package zenmelix.wallpaper.christmastree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class HelpAboutActivity extends Activity
{
	/**
	 * Matched in onActivityResult so the screen closes once the wallpaper chooser returns.
	 */
	protected static final int REQUEST_CODE = 10;
	private String msgerror;
	private AlertDialog alertErrorDialog;
	/**
	 * Id of the managed error dialog; onCreateDialog and onPrepareDialog both switch on it.
	 */
	private static final int DIALOG_ERROR = 120;
	String url="market://details?id=zenmelix.wallpaper.christmastreepro";
	String urlapp="market://search?q=examplestudio";
	
	  
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);  
	    Window win= getWindow();
	    // Window flags and the no-title feature must be set before setContentView, since
	    // requestWindowFeature throws once content has been added.
	    win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    this.setContentView(R.layout.help);
	    Button  lButtgoto=(Button)findViewById(R.id.buttongoto);
	    lButtgoto.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{			  
				try 
				{
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					// The toast is shown before the launch, so it still appears if the chooser
					// then fails to start.
					showToast("Choose \"Christmas Tree Live Wallpaper\" in the list to start the Live Wallpaper.");
					// Started for a result only so onActivityResult can close this screen when the
					// user returns from the chooser.
					startActivityForResult(intent,REQUEST_CODE);		
				} 
				catch (Exception e) 
				{
					// Reached when starting the chooser throws, for example when no installed
					// activity handles the chooser action.
					showDialogError("Sorry, but your phone doesn't support the Live Wallpapers.");
				}
			}
		});
	   
	    Button  btnClose=(Button)findViewById(R.id.buttonclose);
	    btnClose.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				finish();				
			}
		});
	    Button  lButt=(Button)findViewById(R.id.buttonweb);
	    lButt.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{			  
				// startActivity throws when no installed app handles the market URI, and that
				// failure is shown in the error dialog.
				try 
				{
					 Intent myIntent=new Intent("android.intent.action.VIEW",Uri.parse(url));
					 startActivity(myIntent);
				} 
				catch (Exception e) 
				{
					showDialogError("No network Connection!");
				}
			}
		});
	    Button  lButtw=(Button)findViewById(R.id.buttonappweb);
	    lButtw.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{			  
				try 
				{
					 Intent myIntent=new Intent("android.intent.action.VIEW",Uri.parse(urlapp));
					 startActivity(myIntent);
				} 
				catch (Exception e) 
				{
					showDialogError("No network Connection!");
				}
			}
		});
	}	
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	 {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the chooser request closes the screen; the result code is not checked.
        if (requestCode == REQUEST_CODE) 
        {        	
        	finish();
        }        
	 }
	 
	/**
	 * Builds a long, vertically centred toast from the toast_layout view and puts the message in
	 * its text view.
	 */
	public void showToast(String string)
	{
		LayoutInflater inflater = getLayoutInflater();
  		View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
  		TextView text = (TextView) layout.findViewById(R.id.text);
  		text.setGravity(Gravity.CENTER_VERTICAL);
  		text.setText(string);
  		Toast toastmess = new Toast(getApplicationContext());
  		toastmess.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
  		toastmess.setDuration(Toast.LENGTH_LONG);
  		toastmess.setView(layout);
  		toastmess.show();
	}
	
	public void showDialogError(String message)
	{
		// The message must be stored before showDialog, because onCreateDialog or onPrepareDialog
		// reads msgerror for the dialog text.
		msgerror=message;
		showDialog(DIALOG_ERROR);
	}
	

	/**
	 * Runs only on the first showDialog for DIALOG_ERROR; later showings reuse this dialog and
	 * only its text is updated in onPrepareDialog.
	 */
	private AlertDialog getDialogError()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layoutSimple = inflater.inflate(R.layout.simpledialog, (ViewGroup) findViewById(R.id.layout_root));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layoutSimple);
		// Kept in a field so the Ok button's listener can close this dialog.
		alertErrorDialog = builder.create();
		TextView lText = (TextView) layoutSimple.findViewById(R.id.textDialog);
		lText.setText(msgerror);
		Button lButt = (Button) layoutSimple.findViewById(R.id.buttDialog);
		lButt.setText("Ok");
		lButt.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				alertErrorDialog.cancel();
				alertErrorDialog.dismiss();
			}
		});
		return alertErrorDialog;
	}	
	
	@Override
	protected AlertDialog onCreateDialog(int id) 
	{
		// Any id other than DIALOG_ERROR returns null.
		AlertDialog dialog = null;
		switch (id)
		{
		case DIALOG_ERROR:
			dialog = getDialogError();
			break;			
		}	
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id,Dialog dialog) 
	{
		switch (id) 
		{
		case DIALOG_ERROR:
			// Needed because a reused dialog still holds the earlier message; a second failure
			// with different text would otherwise show the first text again.
			TextView text = (TextView) dialog.findViewById(R.id.textDialog);
			text.setText(msgerror);
			break;		
		}
	}
	  
}
