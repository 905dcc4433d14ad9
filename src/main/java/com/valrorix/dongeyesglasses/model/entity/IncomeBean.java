package com.valrorix.dongeyesglasses.model.entity;

/**
 * One point of a chart's first line: the date label of the x axis and its value.
 */
public class IncomeBean {
    private String tradeDate;
    private double value;

    public IncomeBean(String tradeDate, double value) {
        this.tradeDate = tradeDate;
        this.value = value;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public double getValue() {
        return value;
    }
}
