/*
 * Adds nothing to ListPreference; with only the context constructor it can be built in code, but
 * not inflated from XML.
 */
package zenmelix.wallpaper.christmastree;

import android.content.Context;
import android.preference.ListPreference;

/**
 * A list row of the settings screen. The platform's list dialog stores the pick in the screen's
 * preferences file.
 */
public class TreeListPreference extends ListPreference {

	public TreeListPreference(Context context) {
		super(context);
	}
}
