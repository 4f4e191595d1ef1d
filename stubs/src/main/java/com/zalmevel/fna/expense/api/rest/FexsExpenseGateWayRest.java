// Stand-in for the finance (expense) service's RPC interface; not this product's code.
package com.zalmevel.fna.expense.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface FexsExpenseGateWayRest {
    WeaResult<Boolean> isServiceMode(Long userId, String tenantKey);
}
