/*
 * Shadows Activity wherever a test's configuration names this class. It forwards showDialog(int,
 * Bundle) to the framework's own method through a @Direct reflector, so managed dialogs are built
 * in Android's order. Every other Activity method keeps ShadowActivity's behaviour.
 */
package zenmelix.wallpaper.christmastree;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Runs Android's own Activity.showDialog, which creates a managed dialog's content before
 * onPrepareDialog, where Robolectric's shadow calls onPrepareDialog first.
 */
@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// The reflector calls the real Activity code and bypasses this shadow, so the call does
		// not come back into this method.
		return reflector(ActivityDirect.class, activity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ActivityDirect {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
