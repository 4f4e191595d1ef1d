/*
 * Looks up matters-group data for a request through two commands: one returns role responses for a
 * module, request and user, and the other returns a page of group personnel for given roles.
 */
package com.zalmevel.workflow.core.services.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.common.GetRequestOperatorPageCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestOperatorRoleCmd;
import com.zalmevel.workflow.core.services.RequestMattersGroupService;

import java.util.List;

/**
 * @ClassName RequestMattersGroupServiceImpl
 */
public class RequestMattersGroupServiceImpl extends WeaService implements RequestMattersGroupService {

    @Override
    public List<ModuleRoleResponse> getMattersGroupRole(String module, String requestId, String tenantKey, long userId) {
        // All four arguments are passed to GetRequestOperatorRoleCmd unchanged.
        return commandExecutor
                .execute(new GetRequestOperatorRoleCmd(module, requestId, tenantKey, userId));
    }

    @Override
    public Page<EntityGroupPersonnelResponse> getMattersGroupOperator(String tenantKey, List<String> roles, long requestId, long userId) {
        // The command receives the tenant key, the roles and the request id, together with the
        // fixed values 1 and 1000.
        return commandExecutor.execute(new GetRequestOperatorPageCmd(tenantKey, roles, DataTransUtil.getLongValue(Long.valueOf(requestId)), 1, 1000));
    }
}
