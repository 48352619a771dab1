package com.obvonix.xylc.utils;

import static org.junit.Assert.assertEquals;

import com.obvonix.xylc.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The money rules every amount on the screens goes through. */
@RunWith(RobolectricTestRunner.class)
public class MoneyFormatUtilTest {

    /** The host, so that this app instance is forgotten after the test like every other's. */
    @Rule
    public Phone phone = new Phone();

    @Test
    public void formatsGroupsAndRoundsOrFloors() {
        assertEquals("1,234,567.89", MoneyFormatUtil.format(1234567.891));
        assertEquals("0.00", MoneyFormatUtil.format(null));
        assertEquals("1.23", MoneyFormatUtil.formatWithoutRound(1.239));
        assertEquals("1234.50", MoneyFormatUtil.format2("1,234.5"));
        assertEquals(1234.5, MoneyFormatUtil.getMoneyToDouble("1,234.50"), 0);
    }

    @Test
    public void convertsToThousandsAndTenThousands() {
        assertEquals("5千", MoneyFormatUtil.formatW(5600));
        assertEquals("1.2万", MoneyFormatUtil.formatW(12345));
        assertEquals("9,876元", MoneyFormatUtil.formatW3(9876.4));
        assertEquals("2.0万", MoneyFormatUtil.formatW3(20000));
    }
}
