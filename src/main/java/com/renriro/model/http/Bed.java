/*
 * Holds one bed temperature reading with actual, offset and target values. The fields are boxed,
 * so a key missing from the JSON leaves null rather than 0.
 */
package com.renriro.model.http;

/**
 * {
 "actual": 22.43,
 "offset": 0,
 "target": 0.0
 },
 */
public class Bed {

    private Double actual;
    private Integer offset;
    private Double target;

    public Double getActual() {
        return actual;
    }

    public void setActual(Double actual) {
        this.actual = actual;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Double getTarget() {
        return target;
    }

    public void setTarget(Double target) {
        this.target = target;
    }
}
