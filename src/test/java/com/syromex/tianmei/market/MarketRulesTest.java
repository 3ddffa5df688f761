package com.syromex.tianmei.market;

import com.google.gson.JsonObject;

import backend.Backend;
import backend.Market;

import org.junit.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The backend's order rules: the sum from the prices, which orders may be cancelled, the automatic steps. */
public class MarketRulesTest {

    @Test
    public void sumsCashAndPointsFromThePrices() {
        BigDecimal postage = new BigDecimal("8.00");
        assertSum("606.00", 0, Market.sum(1, new BigDecimal("299.00"), 0, 2, postage, 100, 0));
        assertSum("198.00", 1000, Market.sum(3, new BigDecimal("99.00"), 500, 2, BigDecimal.ZERO, 100, 0));
        // Points goods: 1200 + 800 points of postage; paying 1500 leaves 500 points = 5.00 in cash.
        assertSum("5.00", 1500, Market.sum(2, BigDecimal.ZERO, 1200, 1, postage, 100, 1500));
        assertSum("0.00", 2000, Market.sum(2, BigDecimal.ZERO, 1200, 1, postage, 100, 2000));
    }

    @Test(expected = Backend.Fail.class)
    public void refusesMorePointsThanTheOrderCosts() {
        Market.sum(2, BigDecimal.ZERO, 1200, 1, BigDecimal.ZERO, 100, 1300);
    }

    @Test
    public void onlyUnpaidAndOwnGoodsToShipMayBeCancelled() {
        assertTrue(Market.canCancel(30, 2));
        assertTrue(Market.canCancel(1, 1));
        assertFalse(Market.canCancel(1, 2));
        assertFalse(Market.canCancel(2, 1));
        assertFalse(Market.canCancel(3, 1));
    }

    @Test
    public void shippedOrdersAreReceivedAfter15DaysAndDoneAfter7More() {
        assertEquals(2, advanced(2, 14));
        assertEquals(3, advanced(2, 16));
        assertEquals(3, advanced(3, 6));
        assertEquals(4, advanced(3, 8));
        assertEquals(1, advanced(1, 30));
    }

    private static int advanced(int status, int daysAgo) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        long then = System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L;
        o.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(then)));
        Market.autoAdvance(o, System.currentTimeMillis());
        return o.get("status").getAsInt();
    }

    private static void assertSum(String cash, int points, BigDecimal[] sum) {
        assertEquals(cash, sum[0].toPlainString());
        assertEquals(points, sum[1].intValue());
    }
}
