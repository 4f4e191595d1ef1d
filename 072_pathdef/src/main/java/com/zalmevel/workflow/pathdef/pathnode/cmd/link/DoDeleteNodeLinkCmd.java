/*
 * Deletes one node link of a workflow and records the deletion in the path-definition log. execute
 * picks FreeNodeLinkDao or NodeLinkDao by the isFree flag. It reads the current link before
 * deleting so that writeLog still has the old values to store, then issues the delete with the
 * user's tenant key and the current date. On the regular branch the link's exit condition is also
 * removed through the condition service. The free branch leaves conditions alone.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteNodeLinkCmd extends AbstractCommonCommand<Boolean> {

    /**
     * workflowId and linkId together select the row handed to the DAO delete, while isFree chooses
     * the free-link DAO over the regular one.
     */
    private long workflowId;
    private long linkId;
    private boolean isFree;

    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;


    @Override
    public Boolean execute(CommandContext commandContext) {

        // Free links are read and deleted through FreeNodeLinkDao, and no condition cleanup
        // happens on this branch.
        if (isFree) {
            //自由流程自己处理
            WfpNodeLinkEntity oldValue = freeNodeLinkDao.getLinkById(linkId, user.getTenantKey());

            boolean result = freeNodeLinkDao.deleteNodeLinkInfo(workflowId, linkId, user.getTenantKey(), DateTimeUtil.getCurrentDate()) != 0;

            writeLog(oldValue);//记录日志

            return result;
        } else {
            // The old row is read before the delete so its values can go into the log and its
            // condition key is still known.
            WfpNodeLinkEntity oldValue = nodeLinkDao.getLinkById(linkId, user.getTenantKey());

            // A link that is already absent counts as deleted. True is returned and nothing is
            // removed or logged, so repeating the command gives the same result.
            if (oldValue == null) {
                return true;
            }

            // Any non-zero return from the DAO maps to true and zero maps to false.
            boolean result = nodeLinkDao.deleteNodeLinkInfo(workflowId, linkId, user.getTenantKey(), DateTimeUtil.getCurrentDate()) != 0;

            //如果有条件的话，也要删除
            if (oldValue.getConditionKey() > 0) {
                List<Long> conditionKeys = new ArrayList<>();
                conditionKeys.add(oldValue.getConditionKey());
                this.getWfpConditionService().deleteConditions(conditionKeys, user);
            }

            // The log entry is written whatever the delete call returned.
            writeLog(oldValue);


            return result;

        }
    }

    /**
     * Builds a DELETE log entry. Target id and name come from the old row, old values hold the
     * full old entity, and new values hold an empty entity because nothing remains after the
     * delete.
     */
    private void writeLog(WfpNodeLinkEntity oldValue) {
        // 写入日志
        WfpLogEntity logEntity = new WfpLogEntity();

        logEntity.setSmallType(WfpLogSmallType.NODE_LINK);
        logEntity.setTargetId(oldValue.getId() + "");
        logEntity.setTargetName(oldValue.getLinkName());
        logEntity.setOperateType(WfLogOperateType.DELETE);
        logEntity.setOperatedesc(oldValue.getLinkName());

        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(new WfpNodeLinkEntity());

        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * Sets the user inherited from AbstractCommonCommand, whose tenant key scopes every DAO call.
     * isFree keeps its default false with this constructor, so the regular branch runs.
     */
    public DoDeleteNodeLinkCmd(long workflowId, long linkId, WeaUser user) {
        this.workflowId = workflowId;
        this.linkId = linkId;
        this.user = user;
    }

    public DoDeleteNodeLinkCmd() {

    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
    /**
     * Fetches the condition service through ServiceUtil rather than injection and casts it to the
     * ConditionService interface.
     */
    private ConditionService getWfpConditionService() {
        return (ConditionService) ServiceUtil.getService(ConditionServiceImpl.class);
    }
}
