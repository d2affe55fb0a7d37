/*
 * Declares an activity that has no behavior beyond the platform Activity.
 */
package com.alvilio.activities;

import android.app.Activity;

public class FakeLauncherActivity extends Activity {
}
