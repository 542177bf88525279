/*
 * Lists services of one fixed DNS-SD type on the local network so the user can pick a printer,
 * then returns the chosen service's name and IPv4 address to the caller as the activity result.
 * startBrowse cancels any earlier browse and chains browse, resolve and record queries on an IO
 * thread. It handles each result on the main thread, adding IPv4 services that match no saved
 * printer by name and removing lost ones. onStart starts a browse, onStop disposes it, and the
 * retry menu item restarts it. The NsdManager, handler, adapter and progress bar are also used by
 * the two listener classes.
 */
package com.renriro.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.nsd.NsdManager
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdBindable
import com.renriro.R
import com.renriro.component.CustomRecyclerView
import com.renriro.component.SimpleDividerItemDecoration
import com.renriro.view.adapter.ServiceRecyclerAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

private const val TAG = "BonjourServicesActivity"

class BonjourServicesActivity : BaseActivity() {

    companion object {
        val EXTRA_NAME = "extra_name"
        val EXTRA_IPADDRESS = "extra_ipaddress"
    }

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.rv)
    lateinit var rvItems: CustomRecyclerView
    lateinit var unbinder: Unbinder

    lateinit var rxDnssd: Rx2DnssdBindable
    private var browseDisposable: Disposable? = null
    private val SERVICE_TYPE = "_octoprint._tcp."

    val listAdapter = ServiceRecyclerAdapter()
    internal val handler = Handler()
    /**
     * This is replaced with a new instance before each resolveService call in the discovery
     * listener, because NsdManager rejects a listener that is still in use.
     */
    internal var resolveListener = BonjourResolveListener(this)
    internal lateinit var mNsdManager: NsdManager

    internal fun initializeResolveListener() {
        resolveListener = BonjourResolveListener(this)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_bonjour_services
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        unbinder = ButterKnife.bind(this)

        rvItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvItems.addItemDecoration(SimpleDividerItemDecoration(this))
        rvItems.setEmptyView(findViewById(R.id.progress_bar)) //set emptyView visibility
        rvItems.adapter = listAdapter

        rxDnssd = Rx2DnssdBindable(this)
        mNsdManager = getSystemService(Context.NSD_SERVICE) as NsdManager
    }

    fun navigateToAddPrinterActivity(bonjourService: BonjourService) {
        val returnIntent = Intent()
        returnIntent.putExtra(EXTRA_NAME, bonjourService.serviceName)
        returnIntent.putExtra(EXTRA_IPADDRESS, bonjourService.inet4Address.toString().replace("/", ""))
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun startBrowse() {
        listAdapter.clearItems()
        progressBar.visibility = View.VISIBLE
        // The list was already cleared, so results from the disposed earlier browse can't mix with
        // the new one.
        stopBrowse()

        // 6s timeout
        val browseObservable = rxDnssd.browse(
                SERVICE_TYPE,
                "local.").timeout(6, TimeUnit.SECONDS)

        val resolveObservable = browseObservable
                .compose(rxDnssd.resolve())

        val queryObservable = resolveObservable
                .compose(rxDnssd.queryRecords())

        browseDisposable = queryObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { s: BonjourService ->
                            progressBar.visibility = View.GONE

                            // A found service is listed only if it has an IPv4 address and no
                            // saved printer shares its service name.
                            if (!s.isLost) {
                                val printer = realmPrinters.firstOrNull { it.serviceName == s.serviceName }
                                if (printer == null && s.inet4Address != null) {
                                    // Results for a service can arrive more than once, so this
                                    // check stops duplicate rows.
                                    if (!listAdapter.containsItem(s)) {
                                        listAdapter.addItem(s)
                                    }
                                }
                            } else if (listAdapter.containsItem(s)) {
                                listAdapter.removeItem(s)
                            }
                        },
                        { e: Throwable ->
                            progressBar.visibility = View.GONE
                            // The 6 s browse timeout fires when no service arrives within 6 s of
                            // subscribing or of the last result. The alert appears only if nothing
                            // has been listed.
                            if (e is TimeoutException) {
                                if (listAdapter.itemCount == 0) {
                                    alertNoPrinterAvailable()
                                    // The chain has already ended with the error, so this only
                                    // clears browseDisposable.
                                    stopBrowse()
                                }
                            } else {
                                // Any other error is shown as a short toast with its message.
                                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                )
    }

    fun stopBrowse() {
        browseDisposable?.let {
            it.dispose()
            browseDisposable = null
        }
    }

    override fun onStart() {
        super.onStart()
        startBrowse()
    }

    override fun onStop() {
        super.onStop()
        // The field is not cleared here. On the next onStart, startBrowse calls stopBrowse, which
        // disposes it again with no effect and then nulls it.
        browseDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbinder.unbind()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_bonjour_services, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.retry -> startBrowse()
        }
        // The method reports every item as handled, including items it does not recognise.
        return true
    }

    fun discoverServices() {
        // Shows the no-printer alert after 6000 ms unless BonjourResolveListener first removes
        // this callback when a service resolves.
        handler.postDelayed({
            progressBar.visibility = View.GONE
            alertNoPrinterAvailable()
        }, 6000L)
    }

    fun alertNoPrinterAvailable() {
        AlertDialog.Builder(this).apply {
            setMessage(getString(R.string.no_printer_found))
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }
}
