/*
 * Answers whether the node-check option is switched on for a node. The result is true only when
 * nodeId is positive, the node has a conformance base record in the caller's tenant, and that
 * record's openNodeCheck equals 1.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetConformanceNeedCheckShowCmd extends PubConformanceCmd<Boolean> {

    private long nodeId;
    private WeaUser user;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    public GetConformanceNeedCheckShowCmd(long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = false;
        // A zero or negative nodeId returns false without querying the DAO; a missing base record
        // or any other flag value also yields false.
        if (nodeId > 0) {
            String tenantKey = getTenantKey(user);
            ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
            if (conformanceBase != null && conformanceBase.getOpenNodeCheck() == 1) {
                result = true;
            }
        }
        return result;
    }
}
