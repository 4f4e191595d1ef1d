// Stand-in for the SMS service's cost RPC service (kept in this process); not this product's code.
package com.zalmevel.sms.api.rest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps each tenant's SMS balance in memory; a tenant with none set has 0 and no own channel. */
@Service
public class SmsApiCostRestStandIn implements SmsApiCostRest {

    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, Boolean> selfChannels = new ConcurrentHashMap<>();

    @Override
    public Map<String, Object> getBalanceParams(String tenantKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("isSelfChannel", selfChannels.getOrDefault(String.valueOf(tenantKey), false));
        params.put("balanceCount", balances.getOrDefault(String.valueOf(tenantKey), 0));
        return params;
    }

    public void setBalance(String tenantKey, int balanceCount, boolean selfChannel) {
        balances.put(String.valueOf(tenantKey), balanceCount);
        selfChannels.put(String.valueOf(tenantKey), selfChannel);
    }

    @Override
    public int getBalance(String tenantKey) {
        return balances.getOrDefault(tenantKey, 0);
    }
}
