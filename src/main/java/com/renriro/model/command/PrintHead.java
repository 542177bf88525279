/*
 * Holds a print head command whose name is meant to be one of the two constants, with optional
 * axis positions, an axis list and a speed. Each field is only stored and returned, and nothing
 * here checks which fields go with which command.
 */
package com.renriro.model.command;

public class PrintHead {

    public static final String COMMAND_HOME = "home";
    public static final String COMMAND_JOG = "jog";

    private String command;
    /**
     * Boxed Doubles, so null marks an axis with no value rather than a zero.
     */
    private Double x;
    private Double y;
    private Double z;
    private Double e;

    /**
     * The setter keeps the passed array itself, so later changes by the caller show through
     * getAxes.
     */
    private String[] axes;

    private String speed;

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }


    public void setX(Double x) {
        this.x = x;
    }

    public Double getX() {
        return x;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Double getY() {
        return y;
    }

    public void setZ(Double z) {
        this.z = z;
    }

    public Double getZ() {
        return z;
    }

    public void setE(Double e) {
        this.e = e;
    }

    public Double getE() {
        return e;
    }


    public void setAxes(String[] axes) {
        this.axes = axes;
    }

    public String[] getAxes() {
        return axes;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }

}
