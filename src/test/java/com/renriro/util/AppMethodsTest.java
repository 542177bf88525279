/*
 * Checks the formatting helpers in AppMethods against fixed strings: byte counts, millisecond
 * durations, Unix-second dates and percentages. Locale and time zone are pinned to US and UTC
 * around each test, so month names, separators and the day a timestamp falls on don't depend on
 * the host.
 */
package com.renriro.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The sizes, times and percentages the app shows. */
public class AppMethodsTest {

    /**
     * JUnit builds a new instance for every test, before setUp runs, so these fields hold the
     * JVM-wide defaults that tearDown puts back.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void byteCountsInDecimalAndBinaryUnits() {
        assertEquals("999 B", AppMethods.humanReadableByteCount(999, true));
        assertEquals("1023 B", AppMethods.humanReadableByteCount(1023, false));
        assertEquals("1.0 kB", AppMethods.humanReadableByteCount(1000, true));
        // Binary units divide by 1024, so 1536 bytes is 1536 / 1024 = 1.5 KiB.
        assertEquals("1.5 KiB", AppMethods.humanReadableByteCount(1536, false));
        assertEquals("5.0 GB", AppMethods.humanReadableByteCount(5_000_000_000L, true));
        // 5,000,000,000 / 1024³ ≈ 4.66, which is shown with one decimal as 4.7.
        assertEquals("4.7 GiB", AppMethods.humanReadableByteCount(5_000_000_000L, false));
    }

    @Test
    public void durationsDropSecondsAndEmptyHours() {
        assertEquals("1h 30m", AppMethods.getDurationBreakdown(5_400_000));
        // 3,659,999 ms is 60 min 59.999 s. The seconds are cut rather than rounded, and the zero
        // minutes still show after an hour.
        assertEquals("1h 0m", AppMethods.getDurationBreakdown(3_659_999));
        assertEquals("1m", AppMethods.getDurationBreakdown(90_000));
        // Under a minute gives 0m, not an empty string.
        assertEquals("0m", AppMethods.getDurationBreakdown(59_999));
    }

    @Test
    public void datesFromUnixSeconds() {
        assertEquals("Jul 14, 2017", AppMethods.formatDate(1_500_000_000L));
        assertEquals("Jan 1, 1970", AppMethods.formatDate(0));
    }

    @Test
    public void percentagesRoundHalfUpWithoutGrouping() {
        // Rounding is half-up, so 12.5 becomes 13 where half-even would give 12.
        assertEquals("13%", AppMethods.formatDecimal(new BigDecimal("12.5")));
        assertEquals("12%", AppMethods.formatDecimal(new BigDecimal("12.49")));
        // There is no thousands separator, so the result is 1234 and not 1,234.
        assertEquals("1234%", AppMethods.formatDecimal(new BigDecimal("1234.4")));
    }
}
