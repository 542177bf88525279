/*
 * Groups the bed reading and the readings for two tools. Any part missing from the source stays
 * null, so callers must check before reading through it.
 */
package com.renriro.model.http;

public class Temperature {

    private Bed bed;

    private Tool0 tool0;

    private Tool1 tool1;

    public Bed getBed() {
        return bed;
    }

    public void setBed(Bed bed) {
        this.bed = bed;
    }

    public Tool0 getTool0() {
        return tool0;
    }

    public void setTool0(Tool0 tool0) {
        this.tool0 = tool0;
    }

    public Tool1 getTool1() {
        return tool1;
    }

    public void setTool1(Tool1 tool1) {
        this.tool1 = tool1;
    }

}
