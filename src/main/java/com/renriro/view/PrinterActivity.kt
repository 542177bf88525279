/*
 * Shows one printer's screen, with the printer read from a JSON intent extra, in a four-page
 * ViewPager kept in step with a bottom navigation bar. onCreate registers with EventBus, fills the
 * title, wires both listeners, builds the pager and then requests the printer's connection
 * settings over REST, passing them to the page at index 2. EventBus events swap the printer
 * object, retitle the screen, or finish it when that printer's state says closed or error. Back
 * presses and activity results go to the pages, and the registration is dropped in onDestroy.
 */
package com.renriro.view

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.renriro.R
import com.renriro.component.BottomNavigationViewHelper
import com.renriro.constant.BundleKey
import com.renriro.helper.BaseCallback
import com.renriro.model.Printer
import com.renriro.model.event.PrinterEvent
import com.renriro.model.event.PrinterNameEvent
import com.renriro.model.event.StateEvent
import com.renriro.model.printer.ConnectionSettings
import com.renriro.rest.RestClient
import com.renriro.util.AppMethods
import com.renriro.view.adapter.ViewPagerAdapter
import com.renriro.view.fragment.ControlsFragment
import com.renriro.view.fragment.EditPrinterFragment
import com.renriro.view.fragment.LibraryFragment
import com.renriro.view.fragment.VideoFragment

import kotlinx.android.synthetic.main.activity_printer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Response

class PrinterActivity : BaseActivity() {

    /**
     * Assigned in onCreate, replaced whole by PrinterEvent, and its connectionSettings filled in
     * by the REST response.
     */
    lateinit var printer : Printer

    lateinit var adapter: ViewPagerAdapter

    /**
     * The bottom-bar item checked last, null until the first page change; onPageSelected uses it
     * to uncheck the old tab.
     */
    var prevMenuItem: MenuItem? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_printer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Matched by unregister in onDestroy, so the three subscribers below get events only while
        // the activity exists.
        EventBus.getDefault().register(this)

        val jsonPrinter = intent.getStringExtra(BundleKey.PRINTER)
        printer = AppMethods.getRealmGson().fromJson(jsonPrinter, Printer::class.java)

        // clear title
        toolbar.title = null
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = printer.name

        // With four pages, a limit of 3 keeps every other page's fragment alive whatever page is
        // shown, so no page is rebuilt on a swipe.
        viewPager.offscreenPageLimit = 3

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView)

        bottomNavigationView.setOnNavigationItemSelectedListener(object: BottomNavigationView.OnNavigationItemSelectedListener{

            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when(item.itemId){

                    R.id.navigation_controls ->{
                        viewPager.currentItem = 0
                    }

                    R.id.navigation_video ->{
                        viewPager.currentItem = 1
                    }

                    R.id.navigation_settings -> {
                        viewPager.currentItem = 2
                    }

                    R.id.navigation_library ->{
                        viewPager.currentItem = 3
                    }

                }

                // Returning false tells BottomNavigationView not to check the tapped item itself;
                // onPageSelected checks it once the pager has moved.
                return false

            }

        })

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Example: the first swipe from page 0 to page 2 finds prevMenuItem null, unchecks
                // item 0, checks item 2 and stores it for the next change.
                if (prevMenuItem != null){
                    prevMenuItem!!.isChecked = false
                }
                else{
                    bottomNavigationView.menu.getItem(0).isChecked = false
                }

                bottomNavigationView.menu.getItem(position).isChecked = true
                prevMenuItem = bottomNavigationView.menu.getItem(position)

            }

        })

        // Must run before the fetch and before any back press, because both read the lateinit
        // adapter that setupViewPager assigns.
        setupViewPager(viewPager)
        getPrinterConnectionSettings(printer)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home){
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /*********************************
     * onBackPressed
     *********************************/

    override fun onBackPressed() {
        // A page that implements MainActivity.OnBackPressedListener gets the back press first; the
        // activity closes only if that page returns false.
        val currentFragment = adapter.getItem(viewPager.currentItem)
        if (currentFragment is MainActivity.OnBackPressedListener) {
            if (!currentFragment.onBackPressed()){
                super.onBackPressed()
            }
        }
        else{
            super.onBackPressed()
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        adapter = ViewPagerAdapter(supportFragmentManager)

        // Order sets the page index: 0 controls, 1 video, 2 edit printer, 3 library, the same
        // indices the navigation listener uses.
        adapter.addFragment(ControlsFragment())

        adapter.addFragment(VideoFragment.newInstance())
        adapter.addFragment(EditPrinterFragment.newInstance())
        adapter.addFragment(LibraryFragment.newInstance())

        viewPager.adapter = adapter
        // The caller can open a chosen page through EXTRA_POSITION; the default is 0, the controls
        // page.
        viewPager.currentItem  = intent.getIntExtra(EXTRA_POSITION, 0)
    }

    fun getPrinterConnectionSettings(printer : Printer){
        val client = RestClient().getClient(this, printer.ipAddress)
        val req = client.getConnection(printer.apiKey)
        req.enqueue(object : BaseCallback<ConnectionSettings>(this) {
            override fun onResponse(call: Call<ConnectionSettings>, response: Response<ConnectionSettings>) {
                if (response.isSuccessful) {
                    printer.connectionSettings = response.body()

                    // The cast depends on setupViewPager adding EditPrinterFragment third.
                    val fragment = adapter.getItem(2)
                    (fragment as EditPrinterFragment).setConnection(printer.connectionSettings)
                }
                else{
                    // Non-success HTTP responses go to BaseCallback's handler; the printer keeps
                    // its current connectionSettings.
                    onUnsuccessfulResponse(response)
                }
            }

            override fun onFailure(call: Call<ConnectionSettings>, t: Throwable) {
                Toast.makeText(this@PrinterActivity, t.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun navigateToBonjourServicesActivity(){
        val i = Intent(this@PrinterActivity, BonjourServicesActivity::class.java)
        startActivityForResult(i, RC_BONJOUR_SERVICE)
    }

    /**
     * EasyPermissions calls this method again once the RC_CAMERA request is granted, so the QR
     * screen opens without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA)
    fun navigateToQRCodeActivity(){
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this@PrinterActivity, getString(R.string.permission_camera),
                RC_CAMERA, *perms
            )
        }
        else{
            val i = Intent(this, QRCodeActivity::class.java)
            startActivityForResult(i, RC_API_KEY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for requests started from this activity, such as RC_API_KEY or
        // RC_BONJOUR_SERVICE, are passed to every page, each receiving the same request code.
        for (index in 0.until(adapter.count)) {
            val fragment = adapter.getItem(index)
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }


    /*************************************************
     * Events
     *************************************************/

    @Subscribe
    fun onMessageEvent(printerEvent: PrinterEvent) {
        // Has no thread mode, so it runs on the posting thread and only swaps the reference; the
        // title is left unchanged.
        printer = printerEvent.printer
    }

    /**
     * Runs on the main thread because it touches the title view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(printerNameEvent: PrinterNameEvent) {
        findViewById<TextView>(R.id.tvTitle).text = (printerNameEvent.printer.name)
    }

    @Subscribe
    fun onMessageEvent(stateEvent: StateEvent) {
        // Events for other printers are ignored; a null state counts as closed, so the screen then
        // finishes as well.
        if (printer.ipAddress.equals(stateEvent.getPrinterIpAddress())){
            // Close this screen once the printer connection is closed or in error
            var isClosed = true
            val state = stateEvent.getState()
            if (state != null){
                isClosed = state.getFlags().isClosedOrError()
            }

            if (isClosed){
                this@PrinterActivity.finish()
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows the controls guide as an untitled, full-screen dialog with a white background, filled
     * from HTML text and closed by its close icon.
     */
    fun alertPrinterControlsInfo(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.alert_printer_controls_info)
        val window = dialog.window!!
        window.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    android.R.color.white
                )
            )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val tvGuide = dialog.findViewById<TextView>(R.id.tv_guide)
        tvGuide.text = AppMethods.fromHtml(context.getString(R.string.printer_controls_guide))
        val ivBtnClose = dialog.findViewById<ImageView>(R.id.btn_close)
        ivBtnClose.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    companion object{
        /**
         * The three request codes differ so that the permission callback and the two activity
         * results can be told apart.
         */
        private const val RC_CAMERA = 111
        val RC_API_KEY = 112
        val RC_BONJOUR_SERVICE = 113

        val EXTRA_POSITION = "extra_position"

    }

}
