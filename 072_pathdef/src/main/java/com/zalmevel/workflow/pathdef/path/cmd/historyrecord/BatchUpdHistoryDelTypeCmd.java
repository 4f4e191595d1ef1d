/*
 * Marks the history-record settings of several workflows with one delete-type value for the user's
 * tenant, in a single DAO call stamped with the current time. It returns false without touching
 * the DAO when the id list or the tenant is missing.
 */
package com.zalmevel.workflow.pathdef.path.cmd.historyrecord;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.historyrecord.HistoryRecordDao;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * description: 批量更新历史申请相关信息删除标志
 *
 */
public class BatchUpdHistoryDelTypeCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private HistoryRecordDao historyRecordDao;

    private List<Long> workflowIds;
    private int delType;

    public BatchUpdHistoryDelTypeCmd(List<Long> workflowIds, int delType, WeaUser user){
        this.workflowIds = workflowIds;
        this.delType = delType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty id list, a missing user or a null tenant key yields false, so the DAO
        // never receives an empty batch or a batch with no tenant to scope it.
        if(workflowIds == null || workflowIds.isEmpty() || user == null || user.getTenantKey() == null){
            return false;
        }
        return historyRecordDao.batchUpdDelType(LocalDateTime.now(),workflowIds,delType,user.getTenantKey());
    }
}
