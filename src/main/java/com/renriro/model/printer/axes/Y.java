/*
 * Realm-persisted axis setting holding an inverted flag and an integer speed, each reached through
 * a plain getter and setter.
 */
package com.renriro.model.printer.axes;

import io.realm.RealmObject;

public class Y extends RealmObject {
    private boolean inverted;
    private int speed;

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }
}
