// Stand-in for the low-code platform's permission-check RPC interface (implemented by the product); not this product's code.
package com.zalmevel.ecode.api.rpc;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

public interface EcodeAuthService {

    /** Whether the employee may edit the permission settings of the given table id. */
    Boolean checkPermissionSet(Long employeeId, String tableId, Map otherParams);

    /** Whether the employee holds the permission set of the given menu. */
    WeaResult<Boolean> checkPermissionSet(String tenantKey, Long employeeId, String menuCode, String permissionSetCode);
}
