/*
 * Hosts the dashboard, with a drawer menu, a printer list fed by DNS-SD browsing for SERVICE_TYPE,
 * and a back stack of fragments in the content holder. While the activity is started it browses
 * and writes each resolved IPv4 address into the printer adapter. On stop it disposes the browse
 * and disconnects the collected web sockets on a background thread. getPrinterState records a
 * responding printer in printers by IP address, opens a slicing-progress web socket for it and
 * hands every known printer to one shared PrinterManager. When started with a data URI, it copies
 * the file into the cache and offers printer selection, then forwards both to
 * GCodeSettingsActivity.
 */
package com.renriro.view

import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.net.nsd.NsdManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdBindable
import com.google.gson.Gson
import com.renriro.R
import com.renriro.component.SimpleDividerItemDecoration
import com.renriro.constant.BundleKey
import com.renriro.constant.FragmentTag
import com.renriro.constant.PrinterModel
import com.renriro.helper.AvailablePrintersExtractor
import com.renriro.helper.BaseCallback
import com.renriro.model.MenuItem
import com.renriro.model.Printer
import com.renriro.model.event.CurrentEvent
import com.renriro.model.event.PrinterEvent
import com.renriro.model.event.PrinterNameEvent
import com.renriro.model.event.StateEvent
import com.renriro.model.http.TemperatureAndState
import com.renriro.model.printer.PrinterManager
import com.renriro.model.websocket.Current
import com.renriro.model.websocket.WebSocketConnection
import com.renriro.rest.RestClient
import com.renriro.util.AppMethods
import com.renriro.util.AppSettings
import com.renriro.util.IOUtils
import com.renriro.view.adapter.MenuAdapter
import com.renriro.view.adapter.PrinterAdapter
import com.renriro.view.adapter.ViewPagerAdapter
import com.renriro.view.dialog.PrinterSelectingDialog
import com.renriro.view.fragment.DashboardItemFragment

import io.fabric.sdk.android.Fabric
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.json.JSONObject

import okhttp3.WebSocket
import okhttp3.WebSocketListener

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Response

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Registers itself as the printer-selecting dialog's listener target; a choice is only accepted
 * once any shared-file copy has finished.
 */
@Suppress("DEPRECATION")
class MainActivity : BaseActivity(), FragmentManager.OnBackStackChangedListener, PrinterSelectingDialog.OnPrinterSelectedListener {

    /**
     * Stays null until the first successful state response creates and starts it; onDestroy stops
     * its updates.
     */
    internal var printerManager: PrinterManager? = null
    lateinit var printerAdapter: PrinterAdapter
    lateinit var menuAdapter: MenuAdapter
    /**
     * Maps back stack tags to title strings; a tag missing from this map leaves the title
     * unchanged in tweakUi.
     */
    private var fragmentTitles: HashMap<String, Int>? = null
    internal var handler: Handler? = null
    /**
     * Printers keyed by IP address, filled by successful state responses and read by the event
     * handlers and the selection dialog.
     */
    var printers: HashMap<String, Printer>? = null
    /**
     * Filled on the main thread by getPrinterState and drained by onStop, so only connections made
     * since the last stop are disconnected there.
     */
    internal var webSocketConnections: ArrayList<WebSocketConnection>? = null
    lateinit var rxDnssd: Rx2DnssdBindable
    private var browseDisposable: Disposable? = null
    /**
     * Non-null while the shared file is being copied; volatile because the copy thread clears it
     * and the main thread reads it in onPrinterSelected.
     */
    @Volatile
    private var sharedFileSavingThread: Thread? = null
    /**
     * DNS-SD service type browsed in the "local." domain by startBrowse.
     */
    private val SERVICE_TYPE = "_octoprint._tcp."
    /**
     * Used by the NSD listeners; initializeResolveListener replaces mResolveListener before each
     * resolve.
     */
    internal lateinit var mNsdManager: NsdManager
    internal lateinit var mResolveListener: NsdManager.ResolveListener

    override fun getLayoutResource(): Int {
        return R.layout.activity_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Crash reporting starts only when the user has allowed sharing app data.
        if (AppSettings(this).isShareAppData())
            Fabric.with(this, Crashlytics())

        // Enables the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this)
        rxDnssd = Rx2DnssdBindable(this)
        mNsdManager = getSystemService(Context.NSD_SERVICE) as NsdManager
        printers = HashMap()
        webSocketConnections = ArrayList()
        // Created on the main thread, so runnables posted from web socket callbacks run there.
        handler = Handler()
        fragmentTitles = HashMap()
        fragmentTitles!![FragmentTag.ACCOUNTS] = R.string.settings
        fragmentTitles!![FragmentTag.STORAGE_SELECTING] = R.string.select_storage
        // A non-null data URI means the activity was started with a file to send to a printer.
        val sharedFileUri = intent.data
        if (sharedFileUri != null) {
            // copy the shared file into the cache directory and point the intent at the copy
            sharedFileSavingThread = object : Thread() {
                override fun run() {
                    try {
                        contentResolver.openInputStream(sharedFileUri).use { sharedFileInputStream ->
                            val sharedFile = File(sharedFileUri.path)
                            // The copy keeps the source path's file name inside cacheDir; an older
                            // copy with that name is deleted first so createNewFile can succeed.
                            val savedFile = File(cacheDir, sharedFile.name)
                            savedFile.delete()
                            if (savedFile.createNewFile()) {
                                IOUtils.toFile(sharedFileInputStream, savedFile)
                                // The intent is only pointed at the copy when the file was
                                // created; otherwise it keeps the original URI.
                                intent.data = Uri.fromFile(savedFile)
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // Reached after success or a caught IOException; clearing the field lets
                    // onPrinterSelected accept a printer.
                    sharedFileSavingThread = null
                }
            }
            sharedFileSavingThread!!.start()
        }
        setupMenu()
        findViewById<View>(R.id.openDrawerButton).setOnClickListener { findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START) }
        findViewById<View>(R.id.closeDrawerButton).setOnClickListener {
            // The main list has 7 items and the submenu 3, so a size other than 7 means the
            // submenu is showing and the button returns to the main menu instead of closing.
            if (menuAdapter.menuItems!!.size == mainMenuList.size) findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START) else {
                setupMenu()
                resolveCloseDrawerButtonDrawable()
            }
        }
        // Needs menuAdapter, so it must follow setupMenu.
        resolveCloseDrawerButtonDrawable()
        setupViewPager()
        // Initializes printerAdapter, which onStart's browse and every event handler write into.
        setupPrinters()
        tweakUi()
        // Keeps the title and pager visibility in step with the support back stack.
        supportFragmentManager.addOnBackStackChangedListener { tweakUi() }
    }

    override fun onStart() {
        super.onStart()
        // Browsing runs only between onStart and onStop.
        startBrowse()
    }

    override fun onStop() {
        super.onStop()
        stopBrowse()
        // The list is taken and emptied here, on the main thread that adds to it.
        val connections = ArrayList(webSocketConnections!!)
        webSocketConnections!!.clear()
        // Disconnects run on a separate thread over the copy, so the live list is already empty
        // for new connections.
        object : Thread() {
            override fun run() {
                for (webSocketConnection in connections) {
                    webSocketConnection.disconnect()
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager only exists if some state request succeeded.
        if (printerManager != null) {
            printerManager!!.stopUpdatesForPrinters()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onBackStackChanged() {
        tweakUi()
    }

    /**
     * Returns false, and does nothing, while the copy thread is still running; otherwise it passes
     * the file URI and the printer as realm-Gson JSON to the settings screen.
     */
    override fun onPrinterSelected(printer: Printer?): Boolean {
        val isSelected = sharedFileSavingThread == null
        if (isSelected) {
            val intent = Intent(this, GCodeSettingsActivity::class.java)
            intent.data = this.intent.data
            intent.putExtra(BundleKey.PRINTER, AppMethods.getRealmGson().toJson(printer))
            startActivity(intent)
            // Clearing the data stops showPrinterSelectingDialogIfNeeded and
            // BrowseCompletionAction from offering the dialog again.
            this.intent.data = null
        }

        return isSelected
    }

    /**
     * Fragments implement this to handle the back press themselves; returning true consumes it.
     */
    interface OnBackPressedListener {
        fun onBackPressed(): Boolean
    }

    /**
     * With an empty back stack the dashboard pager shows under a transparent header; otherwise the
     * pager is hidden, the header gets the activity background and the title comes from the top
     * fragment's tag.
     */
    private fun tweakUi() {
        // The pager is reached as the printer list's grandparent view.
        val viewPager = findViewById<View>(R.id.recyclerView).parent.parent as View
        val drawerButtonAndTitle = findViewById<View>(R.id.drawerButtonAndTitle)
        val titleStringId: Int?
        if (supportFragmentManager.backStackEntryCount == 0) {
            titleStringId = R.string.dashboard
            viewPager.visibility = View.VISIBLE
            drawerButtonAndTitle.setBackgroundColor(Color.TRANSPARENT)
        } else {
            titleStringId = fragmentTitles!![currentFragment.getTag()]
            viewPager.visibility = View.GONE
            drawerButtonAndTitle.setBackgroundColor(resources.getColor(R.color.bg_activity))
        }

        // Tags absent from fragmentTitles give null, which keeps the previous title.
        if (titleStringId != null) {
            setTitle(titleStringId)
        }
    }

    /**
     * Mirrors the title into the custom header label.
     */
    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        findViewById<TextView>(R.id.titleLabel).setText(titleId)
    }

    /**
     * Swaps the drawer list to the getting-started items; each click opens a video page chosen by
     * the model name in the item's text.
     */
    private fun setupSubmenu() {
        menuAdapter = MenuAdapter(this, this.submenuList)
        findViewById<ListView>(R.id.menuList).adapter = this.menuAdapter
        findViewById<ListView>(R.id.menuList).onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
            val clickedMenuItem = adapterView.getItemAtPosition(position) as MenuItem
            val menuItemName = clickedMenuItem.name
            val url: String
            // Checked in order, R1 then C2; text containing neither gets the last URL.
            if (menuItemName!!.contains(PrinterModel.R1)) {
                url = "www.youtube.com/watch?v=ZMom8oGhd4c"
            } else if (menuItemName!!.contains(PrinterModel.C2)) {
                url = "www.youtube.com/watch?v=J4ru9woAYso"
            } else {
                url = "www.youtube.com/watch?v=EcG8SlRbCJI"
            }

            launchBrowser(url)
        }
    }

    /**
     * Installs a fresh main-menu adapter and its click handling; the close button also calls this
     * to leave the submenu.
     */
    private fun setupMenu() {
        menuAdapter = MenuAdapter(this, this.mainMenuList)
        findViewById<ListView>(R.id.menuList).adapter = this.menuAdapter
        findViewById<ListView>(R.id.menuList).onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, l ->
            val clickedMenuItem = adapterView.getItemAtPosition(position) as MenuItem
            val menuItemName = clickedMenuItem.name
            if (menuItemName == getString(R.string.menu_item_display_mode)) {
                menuAdapter.toggle()
                val appSettings = AppSettings(this@MainActivity)
                appSettings.setDisplayMode(menuAdapter.isChecked(position))
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
                if (appSettings.isDisplayModeOn()) {
                    printerAdapter.addDisplayPrinter(realmDisplayPrinter)
                } else {
                    printerAdapter.removeDisplayPrinter()
                }
            } else {
                if (menuItemName == getString(R.string.menu_item_dashboard)) {
                    // popBackStack is asynchronous, so the entry count is read once and counted
                    // down rather than re-read inside the loop.
                    var backStackEntryCount = supportFragmentManager.backStackEntryCount
                    while (backStackEntryCount != 0) {
                        supportFragmentManager.popBackStack()
                        backStackEntryCount--
                    }
                } else if (menuItemName == getString(R.string.menu_item_report_issue)) {
                    // Opens a mail chooser addressed to the support address, with the bundled
                    // letter body as text.
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "engineering@printco.example", null))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Issue with PrintCo Android app")
                    emailIntent.putExtra(Intent.EXTRA_TEXT, AppMethods.fromHtml(letterBody))
                    startActivity(Intent.createChooser(emailIntent, "Send Email"))
                } else if (menuItemName == getString(R.string.menu_item_store)) {
                    launchBrowser("printco.example")
                } else if (menuItemName == getString(R.string.menu_item_help_center)) {
                    launchBrowser("help.printco.example")
                } else if (menuItemName == getString(R.string.menu_item_getting_started)) {
                    // Returns early, so the drawer stays open on the submenu and no row is marked
                    // selected.
                    setupSubmenu()
                    resolveCloseDrawerButtonDrawable()
                    return@OnItemClickListener
                } else if (menuItemName == getString(R.string.menu_item_settings)) {
                    onMenuItemClicked(AccountsFragment(), FragmentTag.ACCOUNTS)
                } else if (menuItemName == getString(R.string.menu_item_storage)) {
                    onMenuItemClicked(StorageSelectingFragment(), FragmentTag.STORAGE_SELECTING)
                }
                // Reached by every other item, including names matched by no branch: the row is
                // marked selected and the drawer closes.
                menuAdapter.select(position)
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
            }
        }
        try {
            // Shows the installed version name in the drawer footer; a missing package only prints
            // the stack trace.
            val pInfo = this.packageManager.getPackageInfo(packageName, 0)
            findViewById<TextView>(R.id.appVersionNameLabel).text = "Ver " + pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    /**
     * Uses the back icon when the list size equals the submenu's 3 and the close icon otherwise,
     * since the main list has 7 items.
     */
    private fun resolveCloseDrawerButtonDrawable() {
        val menuItemList = menuAdapter.menuItems
        val drawableResId = if (menuItemList!!.size == submenuList.size)
            R.drawable.back_icon_white
        else
            R.drawable.close_icon_white

        findViewById<ImageView>(R.id.closeDrawerButton).setImageResource(drawableResId)
    }

    /**
     * Pushes the fragment when the stack is empty or holds no fragment with this tag; if the tag
     * is already present it pops down to it and discards the new instance, and does nothing if it
     * is already on top.
     */
    private fun onMenuItemClicked(fragment: Fragment, fragmentTag: String) {
        val fragmentCount = supportFragmentManager.backStackEntryCount
        if (fragmentCount == 0) {
            showFragment(fragment, fragmentTag)
        } else if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            showFragment(fragment, fragmentTag)
        } else {
            val currentFragment = currentFragment
            if (currentFragment.tag == fragmentTag) {
                //stay on same fragment
            } else {
                // Counts entries from the top down to index 1. With the stack ["A", "s_s"] and "A"
                // clicked, i=1 is "s_s", so popCount=1 and one pop leaves "A" on top. If the match sits
                // at index 0, count-1 entries are popped.
                var popCount = 0
                for (i in fragmentCount - 1 downTo 1) {
                    val entryAt = supportFragmentManager.getBackStackEntryAt(i)
                    if (entryAt.name == fragmentTag) {
                        break
                    }
                    popCount++
                }

                // Pops are counted out from the loop's result because the stack itself does not
                // shrink until the pops execute.
                while (popCount != 0) {
                    supportFragmentManager.popBackStack()
                    popCount--
                }
            }
        }
    }

    /**
     * The pager holds a single dashboard page built with index 0.
     */
    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(DashboardItemFragment.newInstance(0))

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
    }

    /**
     * Rows are built as [display printer if display mode is on, stored printers, add-printer row].
     */
    private fun setupPrinters() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SimpleDividerItemDecoration(this))
        val appSettings = AppSettings(this)
        // The list returned by realmPrinters is added to directly before the adapter takes it.
        val printerList = realmPrinters
        val addPrinter = Printer()
        addPrinter.setType(PrinterAdapter.TYPE_ADD_PRINTER)
        printerList.add(addPrinter)
        if (appSettings.isDisplayModeOn()) {
            printerList.add(0, realmDisplayPrinter)
        }
        printerAdapter = PrinterAdapter(this, printerList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = printerAdapter
    }

    /**
     * Disposes any running subscription first, so repeated calls leave one active browse. Each
     * service is resolved and its records queried on the io scheduler, then handled on the main
     * thread. Lost services and those without an IPv4 address are skipped.
     */
    fun startBrowse() {
        stopBrowse()
        // An error ends this stream, so browsing stays stopped until startBrowse runs again.
        browseDisposable = rxDnssd.browse(SERVICE_TYPE, "local.")
                .compose(rxDnssd.resolve())
                .compose(rxDnssd.queryRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BonjourService> { service ->
                    if (!service.isLost() && service.inet4Address != null) {
                        printerAdapter.setPrinterIPAddress(service.serviceName, service.inet4Address.hostAddress.replace("/", ""))
                    }
                }, Consumer<Throwable> { t ->
                    t.printStackTrace()
                    // The error message is also shown to the user as a short toast.
                    Toast.makeText(this@MainActivity, t.message, Toast.LENGTH_SHORT).show()
                }, BrowseCompletionAction(this))
    }

    /**
     * Does nothing when no browse is active; nulling the field makes the next call a no-op.
     */
    fun stopBrowse() {
        if (browseDisposable != null) {
            browseDisposable!!.dispose()
            browseDisposable = null
        }
    }

    /**
     * Gives each resolve its own listener instance.
     */
    internal fun initializeResolveListener() {
        mResolveListener = NsdResolveListener(this)
    }

    /**
     * The one discovery is the browse: asking for a fresh one restarts it.
     */
    fun discoverServices() {
        startBrowse()
    }

    /**
     * Acts only while intent data is set, and builds the list of available printers from printers.
     */
    internal fun showPrinterSelectingDialogIfNeeded() {
        if (intent.data != null) {
            val availablePrinterExtractor = AvailablePrintersExtractor()
            val availablePrinters = availablePrinterExtractor.extract(printers, true)
            val printerSelectingDialog = supportFragmentManager.findFragmentByTag(FragmentTag.PRINTER_SELECTING)
            // A dialog already shown under this tag is reused, so repeated browse completions and
            // state responses refresh one dialog instead of stacking new ones.
            if (printerSelectingDialog is PrinterSelectingDialog) {
                val gson = Gson()
                // Overwrites the PRINTER argument with the new list as plain Gson JSON before the
                // dialog re-reads it.
                printerSelectingDialog.arguments!!.putString(BundleKey.PRINTER, gson.toJson(availablePrinters))
                printerSelectingDialog.refreshPrintersList()
            } else {
                PrinterSelectingDialog.createAndShow(supportFragmentManager, null, availablePrinters)
            }
        }
    }

    /**
     * Requests temperature and state from the printer's REST API with its API key. A successful
     * reply updates the printer and its row, stores it in printers, refreshes the selection
     * dialog, opens a progress web socket and republishes all printers to PrinterManager.
     */
    fun getPrinterState(printer: Printer) {
        val call = RestClient().getClient(this, printer.ipAddress).retrieveTemperatureAndState(printer.apiKey)
        call.enqueue(object : BaseCallback<TemperatureAndState>(this) {
            override fun onResponse(call: Call<TemperatureAndState>?, response: Response<TemperatureAndState>?) {
                if (response!!.isSuccessful()) {
                    val temperatureAndState = response.body()
                    printer.setState(temperatureAndState!!.state)
                    val currentTemperature = Current()
                    currentTemperature.temperature = temperatureAndState.temperature
                    printer.setCurrent(currentTemperature)
                    printerAdapter.updatePrinterState(findViewById<RecyclerView>(R.id.recyclerView), printer.apiKey, printer.state)
                    // Keyed by IP address, so a later response for the same address replaces the
                    // earlier entry.
                    printers!![printer.ipAddress] = printer
                    showPrinterSelectingDialogIfNeeded()

                    val webSocketConnection = WebSocketConnection(printer.ipAddress, object : WebSocketListener() {

                        override fun onMessage(webSocket: WebSocket?, text: String?) {
                            // Web socket messages are posted through handler so the adapter is
                            // only touched on the main thread.
                            handler!!.post {
                                try {
                                    val jsonObject = JSONObject(text)
                                    // Messages that are not a JSON object or have no
                                    // "slicingProgress" throw here and are ignored.
                                    val progressJSONObject = jsonObject.getJSONObject("slicingProgress")
                                    val progress = progressJSONObject.getInt("progress")
                                    // The printer is found by the socket's request host, which
                                    // matches the IP address keys of printers; an unknown host
                                    // gives null, passed on as is.
                                    val request = webSocket!!.request()
                                    val url = request.url()
                                    val printer = printers!![url.host()]
                                    printerAdapter.updatePrinterSlicingProgress(findViewById<RecyclerView>(R.id.recyclerView), printer, progress)
                                } catch (e: Exception) {

                                }

                            }
                        }
                    })
                    // Stored so that onStop can disconnect it.
                    webSocketConnections!!.add(webSocketConnection)


                    // connect is called from a new thread rather than from this callback.
                    val webSocketThread = object : Thread() {
                        override fun run() {
                            webSocketConnection.connect()
                        }
                    }
                    webSocketThread.start()

                    // The manager is created and started once; later responses only replace its
                    // address list.
                    if (printerManager == null) {
                        printerManager = PrinterManager(this@MainActivity)
                        printerManager!!.beginUpdatesForPrinters()
                    }

                    // Rebuilds the whole (IP address, API key) list from printers on every
                    // response, so the manager gets every known printer, not just this one.
                    val ipAddressesAndApiKeys = ArrayList<Pair<String, String>>()
                    val iterator = printers!!.values.iterator()
                    while (iterator.hasNext()) {
                        val connectedPrinter = iterator.next()
                        val pair = Pair<String, String>(connectedPrinter.ipAddress, connectedPrinter.apiKey)
                        ipAddressesAndApiKeys.add(pair)
                    }
                    printerManager!!.setIpAddressesAndApiKeys(ipAddressesAndApiKeys)
                } else {
                    // Non-success replies go to onUnsuccessfulResponse from BaseCallback.
                    onUnsuccessfulResponse(response)
                }
            }

            override fun onFailure(call: Call<TemperatureAndState>?, t: Throwable?) {
                // Transport failures only show a toast; the printer is not added to printers.
                Toast.makeText(this@MainActivity, t!!.localizedMessage, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Builds a fresh list of seven items on each read, with dashboard as the one created with the
     * fourth flag set.
     */
    private val mainMenuList: List<MenuItem>
        get() {
            val menuList = ArrayList<MenuItem>()

            val dashboard = MenuItem(getString(R.string.menu_item_dashboard), false, false, true)
            val settings = MenuItem(getString(R.string.menu_item_settings), false, false)
            val storage = MenuItem(getString(R.string.menu_item_storage), false, false)
            val gettingStarted = MenuItem(getString(R.string.menu_item_getting_started), false, false)
            val helpCenter = MenuItem(getString(R.string.menu_item_help_center), false, false)
            val reportIssue = MenuItem(getString(R.string.menu_item_report_issue), false, false)
            val store = MenuItem(getString(R.string.menu_item_store), false, false)
            val displayMode = MenuItem(getString(R.string.menu_item_display_mode), true, AppSettings(this).isDisplayModeOn())

            menuList.add(dashboard)
            menuList.add(settings)
            menuList.add(storage)
            menuList.add(gettingStarted)
            menuList.add(helpCenter)
            menuList.add(reportIssue)
            menuList.add(store)

            return menuList
        }

    /**
     * Three getting-started items from one string template, one per model;
     * resolveCloseDrawerButtonDrawable tests for this size of 3.
     */
    private val submenuList: List<MenuItem>
        get() {
            val menuList = ArrayList<MenuItem>()

            val r1item = MenuItem(getString(R.string.getting_started_template, PrinterModel.R1), false, false, false)
            val c2item = MenuItem(getString(R.string.getting_started_template, PrinterModel.C2), false, false, false)
            val r2item = MenuItem(getString(R.string.getting_started_template, PrinterModel.R2), false, false, false)

            menuList.add(r1item)
            menuList.add(c2item)
            menuList.add(r2item)

            return menuList
        }

    /**
     * The result comes back to onActivityResult under RC_PRINTER.
     */
    fun navigateToAddPrinterActivity() {
        val intent = Intent(this, AddPrinterActivity::class.java)
        startActivityForResult(intent, RC_PRINTER)
    }

    fun alertPrinterWifi() {
        WifiWizardShower().show(this)
    }

    /**
     * Event handlers run on the main thread; this one replaces the row with the event's printer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(printerEvent: PrinterEvent) {
        printerAdapter.updatePrinter(findViewById<RecyclerView>(R.id.recyclerView), printerEvent.printer)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(printerNameEvent: PrinterNameEvent) {
        Log.e("onMessageEvent", printerNameEvent.printer.name)
        printerAdapter.updatePrinterName(findViewById<RecyclerView>(R.id.recyclerView), printerNameEvent.printer)
    }

    /**
     * Events for addresses not in printers are dropped; otherwise the stored printer takes the new
     * current values before its row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(currentEvent: CurrentEvent) {
        val printer = printers!![currentEvent.printerIpAddress]

        if (printer != null) {
            printer.setCurrent(currentEvent.current)
            printerAdapter.updatePrinter(findViewById<RecyclerView>(R.id.recyclerView), printer)
        }
    }

    /**
     * Only the row changes: it is found by the printer's API key and given the event's state,
     * while the stored printer's own state is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(stateEvent: StateEvent) {
        val printer = printers!![stateEvent.printerIpAddress]

        if (printer != null) {
            printerAdapter.updatePrinterState(findViewById<RecyclerView>(R.id.recyclerView), printer.apiKey, stateEvent.state)
        }
    }

    /**
     * Passes the results to EasyPermissions with this activity as the receiver.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Add-printer results carry the printer as realm-Gson JSON under the PRINTER key; a cancelled
     * or data-less result adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_PRINTER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val printerJSONString = data.getStringExtra(BundleKey.PRINTER)
                val addedPrinter = AppMethods.getRealmGson().fromJson(printerJSONString, Printer::class.java)
                printerAdapter.addPrinter(addedPrinter)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // Other request codes also reach the top back stack fragment, which currentFragment
            // needs at least one entry to find.
            currentFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Lets Calligraphy apply its custom fonts to views in this activity.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    /**
     * Checked in order: an open drawer closes first, then an empty stack leaves the activity.
     * After that, a top fragment implementing OnBackPressedListener may consume the press, and the
     * default handling pops the stack otherwise.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            val fragment = currentFragment

            if (fragment is OnBackPressedListener) {
                if (!fragment.onBackPressed()) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Looks up the fragment tagged with the top entry's name; this works because showFragment uses
     * the same string for both tag and entry name.
     */
    private val currentFragment: Fragment
        get() {
            val backStackEntryCount = supportFragmentManager.backStackEntryCount
            val lastBackStackEntry = supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
            return supportFragmentManager.findFragmentByTag(lastBackStackEntry.name)
        }

    /**
     * Read again from the bundled asset on every access.
     */
    private val letterBody: String
        get() {
            val inputStream = assets.open("letter_body.txt")
            return IOUtils.toString(inputStream)
        }

    /**
     * Callers pass a host and path with no scheme; the http scheme is prepended here.
     */
    private fun launchBrowser(urlString: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("http://$urlString")
        startActivity(intent)
    }

    /**
     * Replaces the holder's content and pushes a back stack entry named like the tag, which
     * currentFragment and onMenuItemClicked rely on.
     */
    fun showFragment(fragment: Fragment, fragmentTag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentHolder, fragment, fragmentTag)
        fragmentTransaction.addToBackStack(fragmentTag)
        fragmentTransaction.commit()
    }

    companion object {

        /**
         * Request code for the add-printer screen, matched in onActivityResult.
         */
        private const val RC_PRINTER = 111
    }
}
