// Stands in for the kotlin-android-extensions synthetic views of layout activity_printer (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_printer

import android.app.Activity
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import com.renriro.R

/**
 * The view is looked up on each access, not cached as the plugin does.
 */
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!

val Activity.bottomNavigationView: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
