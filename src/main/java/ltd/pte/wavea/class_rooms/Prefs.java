/*
 * A PreferenceActivity with a static helper. isMusicEnabled reads the "music" flag from the
 * default shared preferences and returns true when the flag has never been stored.
 */
package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

    public static boolean isMusicEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("music", true);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
