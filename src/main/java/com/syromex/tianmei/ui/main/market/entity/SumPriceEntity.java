/*
 * Pairs a cash total (exact BigDecimal, null until set) with a points total (int, 0 until set) as
 * a plain value holder.
 */
package com.syromex.tianmei.ui.main.market.entity;

import java.math.BigDecimal;

public class SumPriceEntity {
    private BigDecimal totalCash;
    private int totalIntegral;

    public BigDecimal getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(BigDecimal totalCash) {
        this.totalCash = totalCash;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }
}
