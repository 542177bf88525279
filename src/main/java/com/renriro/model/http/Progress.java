/*
 * Holds job progress: a completion value plus the file position, elapsed print time and remaining
 * print time.
 */
package com.renriro.model.http;

import java.math.BigDecimal;

public class Progress {

    /**
     * BigDecimal keeps the completion value exactly as parsed instead of rounding it to a double.
     */
    private BigDecimal completion;

    /**
     * Primitive int, like the two time fields, so a missing key reads as 0, and a value beyond the
     * int range cannot be held.
     */
    private int filepos;

    private int printTime;

    private int printTimeLeft;

    public BigDecimal getCompletion() {
        return completion;
    }

    public void setCompletion(BigDecimal completion) {
        this.completion = completion;
    }

    public int getFilepos() {
        return filepos;
    }

    public void setFilepos(int filepos) {
        this.filepos = filepos;
    }

    public int getPrintTime() {
        return printTime;
    }

    public void setPrintTime(int printTime) {
        this.printTime = printTime;
    }

    public int getPrintTimeLeft() {
        return printTimeLeft;
    }

    public void setPrintTimeLeft(int printTimeLeft) {
        this.printTimeLeft = printTimeLeft;
    }
}
