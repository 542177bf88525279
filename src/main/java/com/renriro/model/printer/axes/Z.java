/*
 * Realm-persisted axis setting holding an inverted flag and an integer speed, each reached through
 * a plain getter and setter.
 */
package com.renriro.model.printer.axes;

import io.realm.RealmObject;

public class Z extends RealmObject {
    private boolean inverted;
    private int speed;

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
