/*
 * Reports, for each given request id, whether any to-doc execution result rows exist for it in the
 * user's tenant, with one DAO query per id.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.todoc.WfcTodocExecResultDao;
import com.zalmevel.workflow.core.entity.todoc.WfcTodocExecResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetBatchResultByRequestIds extends AbstractCommonCommand<Map<Long, Boolean>> {

    @Autowired
    WfcTodocExecResultDao wfcTodocExecResultDao;

    /**
     * Must not be null, because execute iterates it directly; a duplicated id is queried again and
     * ends up under the same map key.
     */
    List<Long> requestIdList;

    public DoGetBatchResultByRequestIds(List<Long> requestIdList, WeaUser user){
        this.requestIdList = requestIdList;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<Long, Boolean> map = new HashMap<>();

        for (Long requestId : requestIdList) {
            List<WfcTodocExecResultEntity> wfcTodocExecResultEntities = wfcTodocExecResultDao.queryResultByRequestId(requestId, tenantKey);

            // A null or empty result maps to false, so every request id in the list appears in the
            // returned map.
            if (wfcTodocExecResultEntities != null && wfcTodocExecResultEntities.size() > 0) {
                map.put(requestId, true);
            } else {
                map.put(requestId, false);
            }
        }
        return map;
    }
}
