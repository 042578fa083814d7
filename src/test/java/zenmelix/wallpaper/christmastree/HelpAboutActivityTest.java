/*
 * Clicks the help activity's buttons and checks the effect of each. The go button starts the live
 * wallpaper chooser, shows a toast, and finishes the activity once the chooser returns. The
 * app-web button opens a market search. When no activity can take the web button's link, that
 * button shows an error dialog whose button dismisses it. The close button finishes the activity.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's help screen as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAboutActivityTest {

	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own activity,
	 * already created, started and resumed.
	 */
	HelpAboutActivity activity = Robolectric.setupActivity(HelpAboutActivity.class);

	@Test
	public void goOpensTheChooserAndClosesWhenItReturns() {
		activity.findViewById(R.id.buttongoto).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertTrue(toast.getText().toString().startsWith("Choose"));

		// Even a canceled result must finish the activity.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksOpenTheMarketOrShowTheErrorAndCloseFinishes() {
		activity.findViewById(R.id.buttonappweb).performClick();
		assertEquals("market://search?q=examplestudio", shadowOf(activity).getNextStartedActivity().getDataString());

		// From here on, starting an intent that nothing resolves throws ActivityNotFoundException
		// in Robolectric; the web button has to answer that with its error dialog instead of
		// crashing.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.buttonweb).performClick();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("No network Connection!", ((TextView) error.findViewById(R.id.textDialog)).getText().toString());
		error.findViewById(R.id.buttDialog).performClick();
		assertFalse(error.isShowing());

		activity.findViewById(R.id.buttonclose).performClick();
		assertTrue(activity.isFinishing());
	}
}
