/*
 * Declares a get and set accessor pair for each of four properties, typed E, X, Y and Z, which
 * implementing classes must provide.
 */
package io.realm;

import com.renriro.model.printer.axes.E;
import com.renriro.model.printer.axes.X;
import com.renriro.model.printer.axes.Y;
import com.renriro.model.printer.axes.Z;

public interface AxesRealmProxyInterface {
    E realmGet$e();

    void realmSet$e(E e);

    X realmGet$x();

    void realmSet$x(X x);

    Y realmGet$y();

    void realmSet$y(Y y);

    Z realmGet$z();

    void realmSet$z(Z z);
}
