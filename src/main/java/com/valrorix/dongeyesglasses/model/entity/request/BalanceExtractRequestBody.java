/*
 * Holds the five values of a balance extract request, all as strings (money included). They are
 * set only by the constructor, with no checks, so null or empty values pass through unchanged.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

public class BalanceExtractRequestBody {
    private String userId;
    private String cardNumber;
    private String phoneNumber;
    private String realName;
    private String money;

    public BalanceExtractRequestBody(String userId, String cardNumber, String phoneNumber,
                                     String realName, String money) {
        this.userId = userId;
        this.cardNumber = cardNumber;
        this.phoneNumber = phoneNumber;
        this.realName = realName;
        this.money = money;
    }
}
