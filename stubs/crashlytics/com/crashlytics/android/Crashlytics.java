// Stands in for Crashlytics (com.crashlytics.sdk.android:crashlytics): the crash-report kit; here it reports nowhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, whereas the library's class also offers static log calls.
 */
public class Crashlytics extends Kit {
}
