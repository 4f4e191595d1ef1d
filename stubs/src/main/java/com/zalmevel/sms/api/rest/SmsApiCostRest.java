// Stand-in for the SMS service's cost RPC interface; not this product's code.
package com.zalmevel.sms.api.rest;

public interface SmsApiCostRest {

    /** The tenant's SMS balance: "isSelfChannel" (Boolean, the tenant sends through its own channel) and "balanceCount" (Integer). */
    java.util.Map<String, Object> getBalanceParams(String tenantKey);

    /** The tenant's SMS balance (messages left). */
    int getBalance(String tenantKey);
}
