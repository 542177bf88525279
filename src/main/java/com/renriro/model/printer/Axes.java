/*
 * Realm model that groups four objects, of types E, X, Y and Z, into one record. Each public
 * getter and setter goes through the matching realmGet$ or realmSet$ accessor rather than the
 * field. A managed proxy subclass generated by Realm can override those accessors, while on an
 * unmanaged instance they simply read and write the fields below.
 */
package com.renriro.model.printer;

import com.renriro.model.printer.axes.E;
import com.renriro.model.printer.axes.X;
import com.renriro.model.printer.axes.Y;
import com.renriro.model.printer.axes.Z;

import io.realm.AxesRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class Axes extends RealmObject implements AxesRealmProxyInterface {

    private E e;
    private X x;
    private Y y;
    private Z z;

    public Axes() {
        // Only a Realm proxy subclass passes this check, and it then binds the object to its
        // database context; a plain new Axes() skips the call.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public E getE() {
        return realmGet$e();
    }


    public void setE(E e) {
        realmSet$e(e);
    }

    public void setX(X x) {
        realmSet$x(x);
    }

    public X getX() {
        return realmGet$x();
    }

    public void setY(Y y) {
        realmSet$y(y);
    }

    public Y getY() {
        return realmGet$y();
    }

    public void setZ(Z z) {
        realmSet$z(z);
    }

    public Z getZ() {
        return realmGet$z();
    }

    @Override
    public E realmGet$e() {
        return e;
    }

    @Override
    public X realmGet$x() {
        return x;
    }

    @Override
    public Y realmGet$y() {
        return y;
    }

    @Override
    public Z realmGet$z() {
        return z;
    }

    @Override
    public void realmSet$e(E e) {
        this.e = e;
    }

    @Override
    public void realmSet$x(X x) {
        this.x = x;
    }

    @Override
    public void realmSet$y(Y y) {
        this.y = y;
    }

    @Override
    public void realmSet$z(Z z) {
        this.z = z;
    }
}
