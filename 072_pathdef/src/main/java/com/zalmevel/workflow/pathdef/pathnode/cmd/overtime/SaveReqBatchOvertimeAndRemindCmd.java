/*
 * Applies one batch of request-level overtime changes. Deletions for removed nodes run first, then
 * inserts of reminder rows with their text rows, then inserts of overtime definition rows. Each
 * list may be null or empty and is then skipped. Entities go to the DAO as given, so ids, tenant
 * keys and times must already be set by the caller. Any exception from these steps is logged and
 * reported as false rather than thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量保存请求的超时及超时提醒定义，并删除指定节点的定义
 */
public class SaveReqBatchOvertimeAndRemindCmd extends AbstractOvertimeCmd<Boolean> {

    private static Logger log = LoggerFactory.getLogger(SaveReqBatchOvertimeAndRemindCmd.class);

    private List<OvertimeSetEntity> addOvertimeSets;

    private List<OvertimeRemindEntity> addOvertimeRemindSets;

    private List<Long> deleteOvertimeNodeIds;

    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;

    public SaveReqBatchOvertimeAndRemindCmd(List<OvertimeSetEntity> addOvertimeSets
            , List<OvertimeRemindEntity> addOvertimeRemindSets
            , List<Long> deleteOvertimeNodeIds
            , WeaUser user) {
        this.addOvertimeSets = addOvertimeSets;
        this.addOvertimeRemindSets = addOvertimeRemindSets;
        this.user = user;
        this.deleteOvertimeNodeIds = deleteOvertimeNodeIds;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        boolean result = true;
        try {
            // Deletion runs before any insert, so an exception here stops the batch before
            // anything is added.
            deleteOvertimeNodeIds();
            if (addOvertimeRemindSets != null && addOvertimeRemindSets.size() > 0) {
                overtimeRemindDao.saveReqBatchOvertimeRemind(addOvertimeRemindSets);
                overtimeRemindDao.saveReqBatchOvertimeRemindTxt(addOvertimeRemindSets);
            }
            if (addOvertimeSets != null && addOvertimeSets.size() > 0) {
                overtimeSetDao.saveReqBatchOvertime(addOvertimeSets);
            }
        } catch (Exception e) {
            log.error("err", e);
            // A failure partway leaves the earlier DAO calls as issued; this method itself undoes
            // nothing and only reports false.
            result = false;
        }
        return result;
    }

    /**
     * 删除节点时，同步删除超时定义和超时提醒定义
     */
    private void deleteOvertimeNodeIds() {
        if (deleteOvertimeNodeIds == null || deleteOvertimeNodeIds.size() == 0) {
            return;
        }
        // All three deletes use the same node ids and tenant and get the current date from
        // DateTimeUtil. Reminders and their text rows are removed before overtime definitions.
        overtimeRemindDao.deleteReqOvertimeRemind(deleteOvertimeNodeIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        overtimeRemindDao.deleteReqOvertimeRemindTxt(deleteOvertimeNodeIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        overtimeSetDao.deleteReqOvertimeByNodeIds(deleteOvertimeNodeIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }
}
