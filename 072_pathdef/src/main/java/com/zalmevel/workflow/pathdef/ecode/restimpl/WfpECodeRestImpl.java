/*
 * Answers permission-set checks from the ecode auth interface by decoding a prefixed tableId. A
 * global id carries a tenant key, which must match the user's tenant before the APPLYSET_EDIT menu
 * right is checked through PathAuthUtil. A path id carries a numeric workflow id, which goes to
 * the view-permission check for that workflow. Any other id shape is logged and denied. The
 * four-argument overload always reports success with a false value.
 */
package com.zalmevel.workflow.pathdef.ecode.restimpl;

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

/**
 * 流程路径权场规范RestImpl
 */
@Service("workflowPath_WfpECodeRest")
public class WfpECodeRestImpl implements EcodeAuthService {
    private static final Logger LOGGER = LoggerFactory.getLogger(WfpECodeRestImpl.class);

    @Autowired
    private PathAuthUtil authUtil;

    /**
     * @param employeeId = 用户的id
     * @param tableId    = 表示的是
     *                   当涉及到全局时，前缀不变，格式如下：(tenantKey)为租户唯一标识
     *                   流程路径权场设置界面,全局类型： wffp_global_(tenantKey)
     *                   <p>
     *                   当涉及到单个路径时，前缀不变，格式如下：(pathId)为流程路径id
     *                   流程路径权场设置界面,路径类型： wffp_path_(pathId)
     */
    @Override
    public Boolean checkPermissionSet(Long employeeId, String tableId, Map otherParams) {
        // Rejects a null or empty tableId and non-positive employee ids up front, so the prefix
        // branches below never see a missing id.
        if (tableId == null || "".equals(tableId) || employeeId <= 0) {
            throw new IllegalArgumentException("tableId and userId was illegal, tableId: " + tableId + ", employeeId: " + employeeId);
        }

        if (tableId.startsWith("wffp_global_")) {
            // replaceAll removes every occurrence of the prefix, not only the leading one, so
            // "wffp_global_t1" yields the tenant key "t1".
            String realTableId = tableId.replaceAll("wffp_global_", "");
            WeaUser user = OrgUtil.getUser(employeeId);
            // The tenant match ignores case, and an unknown user is denied here before any menu
            // check runs.
            if (user == null || !realTableId.equalsIgnoreCase(user.getTenantKey())) {
                LOGGER.warn("userId's tenantKey not equal tableId's tenantKey,tableId:{},user:{}", tableId, JSON.toJSONString(user));
                return false;
            }

            return authUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT, user);
        } else if (tableId.startsWith("wffp_path_")) {
            String realTableId = tableId.replaceAll("wffp_path_", "");
            // A non-numeric suffix makes parseLong throw NumberFormatException; "wffp_path_123"
            // gives workflow id 123.
            long workflowId = Long.parseLong(realTableId);
            WeaUser user = OrgUtil.getUser(employeeId);
            return authUtil.judgeMenuViewAuth(workflowId, user);
        } else {
            LOGGER.warn("The tableId does not conform to the specification; tableId:" + tableId);
            return false;
        }
    }


    @Override
    public WeaResult<Boolean> checkPermissionSet(String tenantKey, Long employeeId, String menuCode, String permissionSetCode) {
        // Returns a successful result carrying false, whatever the arguments.
        return WeaResult.success(false);
    }
}
