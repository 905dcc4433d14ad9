package com.valrorix.dongeyesglasses.model.entity;

/**
 * One point of a chart's further lines: the date label of the x axis and its value.
 */
public class CompositeIndexBean {
    private String tradeDate;
    private double rate;

    public CompositeIndexBean(String tradeDate, double rate) {
        this.tradeDate = tradeDate;
        this.rate = rate;
    }

    public double getRate() {
        return rate;
    }
}
