/*
 * Resolves the values of several system context parameters for one request, for a user given by
 * id. OrgUtil turns the id into a user, and SysContextValueUtil does the work while a sharding key
 * for the request is set.
 */
package com.zalmevel.workflow.core.api.rest.impl.titleparse;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.titleparse.WfcSystemFieldRest;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcSystemFieldRest")
public class WfcSystemFieldRestImpl implements WfcSystemFieldRest {

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * 批量获取系统参数的值
     *
     * @param requestId
     * @param sysContexts
     */
    @Override
    public Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> sysContexts, long loginUserId) {
        try {
            // The key is set before the lookup so the request's data is read from its shard. The
            // finally clears it even when the lookup throws, so it does not stay set after the
            // call.
            RequestShardingTableUtil.addSharingKey(requestId);
            return sysContextValueUtil.getMoreSystemContextValue(requestId, sysContexts, OrgUtil.getUser(loginUserId));
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

}
