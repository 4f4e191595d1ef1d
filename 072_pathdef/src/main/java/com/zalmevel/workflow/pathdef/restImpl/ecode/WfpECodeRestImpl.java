/*
 * Decides whether an employee may use a permission-set table by reading the table id's prefix. Ids
 * starting "wffp_global_" are global permissions: the rest of the id must match the user's tenant
 * key, case ignored, and then the user needs edit rights on the apply-set menu. Ids starting
 * "wffp_path_" are per-path permissions: the rest is parsed as a workflow id and menu view rights
 * on that workflow decide. Any other id is logged and refused. The four-argument overload returns
 * a successful result holding false whatever it is given.
 */
package com.zalmevel.workflow.pathdef.restImpl.ecode;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ecode.api.rpc.EcodeAuthService;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpECodeRest")

public class WfpECodeRestImpl implements EcodeAuthService {

    /**
     * 日志
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WfpECodeRestImpl.class);

    @Autowired
    private PathAuthUtil authUtil;

    public Boolean checkPermissionSet(Long employeeId, String tableId, Map otherParams) {
        // Rejects an empty table id or a non-positive employee id before any prefix is examined.
        if (tableId == null || "".equals(tableId) || employeeId <= 0) {
            throw new IllegalArgumentException("tableId and userId was illegal, tableId: " + tableId + ", employeeId: " + employeeId);
        }
        if (tableId.startsWith("wffp_global_")) {//权限集合-全局权限
            // Removes every occurrence of the prefix, so "wffp_global_t1" gives tenant key "t1".
            String tenantKey = tableId.replaceAll("wffp_global_", "");
            WeaUser user = OrgUtil.getUser(employeeId);
            //支持本租户
            if (user != null && tenantKey.equalsIgnoreCase(user.getTenantKey())) {
                return authUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT, user);
            } else {
                // A missing user also ends here, and is logged as "null" JSON.
                LOGGER.warn("userId's tenantKey not equal tableId's tenantKey,tableId:{},user:{}", tableId, JSON.toJSONString(user));
                return false;
            }
        } else if (tableId.startsWith("wffp_path_")) {//权限集合-个别权限
            // "wffp_path_123" yields workflow 123. A non-numeric rest throws NumberFormatException
            // out of this method.
            long workflowId = Long.parseLong(tableId.replaceAll("wffp_path_", ""));
            return authUtil.judgeMenuViewAuth(workflowId, OrgUtil.getUser(employeeId));
        } else {
            LOGGER.warn("The tableId does not conform to the specification; tableId:" + tableId);
        }
        return false;
    }

    public WeaResult<Boolean> checkPermissionSet(String tenantKey, Long employeeId, String menuCode, String permissionSetCode) {
        return WeaResult.success(false);
    }

}
