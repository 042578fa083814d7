/*
 * Opens the settings activity and drives it like a user. Helpers click a row, a dialog item, a
 * seek bar position or a dialog button, and then run the main looper for 10 ms so posted work
 * settles. Each test then reads the stored result back from the wallpaper's shared preferences
 * file opened in open(). Dialog helpers act on the latest dialog Robolectric saw, so each one
 * works on whatever the previous tap opened.
 */
package zenmelix.wallpaper.christmastree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen as Android starts it, tapped as a user taps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	ChristmasWallpaperSettings activity;
	SharedPreferences prefs;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(ChristmasWallpaperSettings.class);
		prefs = activity.getSharedPreferences(ChristmasWallpaper.SHARED_PREFS_NAME, 0);
	}

	/** Taps the list row whose preference has this key or title. */
	void tap(String keyOrTitle) {
		ListView list = activity.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference) rows.getItem(i);
			// Disabled rows are skipped, so a matching row that is disabled ends in the
			// AssertionError below; the first enabled match wins.
			if (row.isEnabled() && (keyOrTitle.equals(row.getKey()) || keyOrTitle.equals(row.getTitle()))) {
				// The list's click handling looks the preference up by position, so a null row
				// view is enough here.
				list.performItemClick(null, i, i);
				WallpaperTest.run(10);
				return;
			}
		}
		throw new AssertionError("no row " + keyOrTitle);
	}

	/** Taps the given row of the open list dialog. */
	static void pick(int position) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// getChildAt counts laid-out rows, so the position must be on screen; if the row's own
		// click is not handled, the list's item click is used instead.
		View row = list.getChildAt(position);
		if (!row.performClick())
			list.performItemClick(row, position, position);
		WallpaperTest.run(10);
	}

	/** Drags the open dialog's seek bar to the given share of its length. */
	static SeekBar drag(float share) {
		SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekrotate);
		// The touch lands at the given share of the track between the paddings: with a width of
		// 200 and paddings of 16, share 0.5 gives 16 + 0.5 × 168 = 100.
		float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// A DOWN followed by an UP at the same x sets the progress through SeekBar's own touch
		// handling.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
		return bar;
	}

	static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		WallpaperTest.run(10);
	}

	@Test
	public void eachListRowStoresItsPick() {
		// Each triple is a row key, the dialog item to pick, and the value that pick must store;
		// the dialog has to close itself after the pick.
		String[][] rows = {{"default_tree", "1", "tree_2"}, {"set_snow_type", "2", "snow"},
				{"speed_list_preference", "4", "FFF"}, {"lights_effect_type_preference", "1", "FF"},
				{"set_sparkle", "3", "puff"}};
		for (String[] row : rows) {
			tap(row[0]);
			pick(Integer.parseInt(row[1]));
			assertEquals(row[2], prefs.getString(row[0], null));
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}

	@Test
	public void snowfallDialogStoresOnOkOnly() {
		tap("Snowfall");
		drag(0.5f);
		press(R.id.buttonclose);
		// Closing without OK must leave num_object unset.
		assertFalse(prefs.contains("num_object"));

		tap("Snowfall");
		SeekBar bar = drag(0.5f);
		assertTrue(bar.getProgress() > 0);
		assertEquals("moderate snowfall",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textLabelNumber)).getText().toString());
		press(R.id.buttonok);
		// The stored count is the progress plus 75, so progress 0 means 75 flakes.
		assertEquals(bar.getProgress() + 75, prefs.getInt("num_object", 0));
	}

	@Test
	public void lightsDialogStoresTheNumberOnOk() {
		tap("Number");
		SeekBar bar = drag(0.9f);
		TextView label = ShadowDialog.getLatestDialog().findViewById(R.id.textLabelNumber);
		// The label shows the progress plus 20, the same number that OK stores: at progress 30,
		// both are 50.
		assertEquals("" + (bar.getProgress() + 20), label.getText().toString());
		press(R.id.buttonok);
		assertEquals(bar.getProgress() + 20, prefs.getInt("num_lights", 0));
	}

	@Test
	public void creditsDialogOpensAndCloses() {
		tap("Credits");
		Dialog credits = ShadowDialog.getLatestDialog();
		assertTrue(credits.isShowing());
		press(R.id.buttonclose);
		assertFalse(credits.isShowing());
	}

	@Test
	public void spotAndAppRowsOpenMarketLinks() {
		// spot is a private field read by reflection; run(10) first lets work posted during
		// start-up run.
		SpotView spot = ReflectionHelpers.getField(activity, "spot");
		WallpaperTest.run(10);
		spot.performClick();
		assertEquals("market://details?id=example.wallpaper.globechristmastree", startedLink());

		// Between clicks, 5 s of looper time must change the image's source resource, and the next
		// click must open a different link from the last one.
		WallpaperTest.run(5000);
		int image = shadowOf(spot.getDrawable()).getCreatedFromResId();
		spot.performClick();
		String link = startedLink();
		WallpaperTest.run(5000);
		assertNotEquals(image, shadowOf(spot.getDrawable()).getCreatedFromResId());
		spot.performClick();
		assertNotEquals(link, startedLink());

		// A row found by its title opens its own market page.
		tap("Nicky Greetings Pro");
		assertEquals("market://details?id=zenmelix.app.nickygreetingspro", startedLink());
	}

	String startedLink() {
		// getNextStartedActivity also removes the intent it returns, so each call sees only the
		// next start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
