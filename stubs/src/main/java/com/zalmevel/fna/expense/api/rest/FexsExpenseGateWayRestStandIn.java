// Stand-in for the finance (expense) service; not this product's code. Service mode is off unless set.
package com.zalmevel.fna.expense.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import org.springframework.stereotype.Service;

@Service
public class FexsExpenseGateWayRestStandIn implements FexsExpenseGateWayRest {
    private volatile boolean serviceMode;

    @Override
    public WeaResult<Boolean> isServiceMode(Long userId, String tenantKey) {
        return WeaResult.success(serviceMode);
    }

    public void setServiceMode(boolean serviceMode) {
        this.serviceMode = serviceMode;
    }
}
