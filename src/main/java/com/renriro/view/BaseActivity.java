/*
 * Common base of the app's screens. onCreate opens the default Realm, sets the subclass's layout
 * and adopts its toolbar. onPostCreate keeps the toolbar's title, and onDestroy closes the Realm.
 * The helpers read and write saved printers through that one Realm, so they may be used only
 * between onCreate and onDestroy.
 */
package com.renriro.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renriro.R;
import com.renriro.model.Printer;

import java.util.List;

import io.realm.Realm;

/**
 * Base of every screen: shows the layout of getLayoutResource, makes its Toolbar the action bar
 * where it has one, and holds a Realm from onCreate until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The layout's R.id.toolbar, or null when it has none.
     */
    protected Toolbar toolbar;

    private Realm realm;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the layout is set, so a subclass can use getRealm as soon as
        // super.onCreate returns.
        realm = Realm.getDefaultInstance();
        setContentView(getLayoutResource());
        // findViewById returns null when the layout has no such id, which leaves the screen
        // without an action bar.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * The activity's title reaches the action bar here, after onCreate: the title that the screen
     * gave its Toolbar in onCreate is put back, so that it stays.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        CharSequence title = toolbar != null ? toolbar.getTitle() : null;
        super.onPostCreate(savedInstanceState);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, so fragments torn down inside it can still use the Realm.
        realm.close();
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Unmanaged copies of the saved printers, in the order they were first saved, without the
     * display printer. The list is the caller's to change.
     */
    public List<Printer> getRealmPrinters() {
        return realm.where(Printer.class).equalTo(Printer.IS_DISPLAY, false).findAll();
    }

    /**
     * The printer shown first in display mode. It is saved with display set the first time it is
     * asked for, and again after it was deleted. Its empty API key matches no printer's events.
     */
    public Printer getRealmDisplayPrinter() {
        // findFirst gives null when no display printer has been saved yet, or after it was
        // deleted.
        Printer printer = realm.where(Printer.class).equalTo(Printer.IS_DISPLAY, true).findFirst();
        if (printer == null) {
            printer = new Printer();
            printer.setDisplay(true);
            printer.setName(getString(R.string.display_printer));
            printer.setServiceName(getString(R.string.display_printer));
            printer.setApiKey("");
            // Realm writes must happen inside a transaction.
            realm.beginTransaction();
            // The managed copy that Realm returns is the one handed back, so later changes to it
            // need a transaction too.
            printer = realm.copyToRealmOrUpdate(printer);
            realm.commitTransaction();
        }
        return printer;
    }

    public void alert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Deletes the saved printer with the same service name.
     */
    public void removePrinterFromRealm(Printer printer) {
        realm.beginTransaction();
        // Matched by service name, so any Printer object carrying that name deletes the saved one.
        realm.where(Printer.class).equalTo(Printer.SERVICE_NAME, printer.getServiceName()).findFirst().deleteFromRealm();
        realm.commitTransaction();
    }
}
