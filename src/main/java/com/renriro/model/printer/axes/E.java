/*
 * Realm-persisted axis setting with an inverted flag and an integer speed; only the inverted flag
 * has accessors.
 */
package com.renriro.model.printer.axes;

import io.realm.RealmObject;

public class E extends RealmObject {
    private boolean inverted;
    private int speed;

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }
}
