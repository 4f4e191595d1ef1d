/*
 * Reports the id of the operator group for one source and source type, and how many extended
 * operator sets it has. Groups are looked up by source id, type code and tenant key, and only the
 * first returned group supplies groupId, stored as a string. The count comes from a separate query
 * by source and type with the flag value 1, and it is skipped in batch-maintain mode. The returned
 * map is empty when no group exists.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新建节点的时候，配置节点的操作者，点击扩展，判断扩展操作者是否被打开
 */
public class GetExtendCheckShowCmd extends AbstractCommonCommand<Map<String, Object>> {
    private long sourceId;
    /**
     * Stays false when the three-argument constructor is used; when true, the map carries only
     * groupId.
     */
    private boolean isBatchMaintain = false;
    private WeaUser user;
    private OperatorSourceType operatorSourceType;

    @Autowired
    private OperatorGroupDao operatorGroupDao;
    @Autowired
    private OperatorSetDao operatorSetDao;


    public GetExtendCheckShowCmd(long sourceId, OperatorSourceType operatorSourceType, WeaUser user) {
        this.sourceId = sourceId;
        this.operatorSourceType = operatorSourceType;
        this.user = user;
    }

    public GetExtendCheckShowCmd(long sourceId, OperatorSourceType operatorSourceType, WeaUser user, boolean isBatchMaintain) {
        this.sourceId = sourceId;
        this.operatorSourceType = operatorSourceType;
        this.user = user;
        this.isBatchMaintain = isBatchMaintain;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();
        String tenantKey = getTenantKey();
        // operatorSourceType must be non-null, since its type code is read here and again for the
        // count query.
        List<OperatorGroupEntity> operatorGroupList = operatorGroupDao.getOperatorGroupBySourceId(sourceId, operatorSourceType.getType(), tenantKey);
        if (operatorGroupList != null && operatorGroupList.size() > 0) {
            result.put("groupId", DataTransUtil.null2String(operatorGroupList.get(0).getId()));
            if (!isBatchMaintain) {
                List<OperatorSetEntity> operatorSetList = operatorSetDao.getExtendOperatorSetBySourceId(sourceId, operatorSourceType.getType(), 1, tenantKey);
                // A null or empty result is stored as 0, so openCount is always an Integer when
                // present.
                result.put("openCount", operatorSetList != null && operatorSetList.size() > 0 ? operatorSetList.size() : 0);
            }
        }
        return result;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        // Same resolution as in the other commands: the stored user is overwritten with the
        // current user when absent or lacking an id, falling back to the current tenant key.
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
