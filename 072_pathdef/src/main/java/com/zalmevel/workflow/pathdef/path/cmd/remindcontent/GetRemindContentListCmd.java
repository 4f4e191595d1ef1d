/*
 * Lists the remind contents of one content type for a given remind scene in the current tenant.
 * The scene decides which DAO query runs and which of workflowId, nodeId, refId and remindType
 * matter; the unused ones are ignored. A scene that matches no branch returns an empty list.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取消息内容
 */
public class GetRemindContentListCmd extends AbstractCommonCommand<List<WfpRemindContentEntity>> {
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;
    private WfpRemindSetSceneEnum sceneEnum;
    private WfpRemindTypeEnum contentType;
    /**
     * Used only by the WF_LIMIT_TIME_REMIND branch, where its code is converted to an int for the
     * remind_type column.
     */
    private RemindTypeEnum remindType;
    private long workflowId;
    /**
     * Read only in the WF_NODE_REMIND branch.
     */
    private long nodeId;
    /**
     * Reference id, read only in the WF_LIMIT_TIME_REMIND branch.
     */
    private long refId;

    public GetRemindContentListCmd(WfpRemindSetSceneEnum sceneEnum,
                                   WfpRemindTypeEnum contentType,
                                   RemindTypeEnum remindType,
                                   long workflowId,
                                   long nodeId,
                                   long refId,
                                   WeaUser user) {
        this.sceneEnum = sceneEnum;
        this.contentType = contentType;
        this.remindType = remindType;
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.refId = refId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindContentEntity> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        // Starts empty so the default branch returns an empty list rather than null.
        List<WfpRemindContentEntity> list = new ArrayList<>();
        switch (sceneEnum) {
            case APPLY_REMIND:
                // Application-level content is looked up without a workflow id, so only the
                // content type (as a string) and the tenant are passed.
                list = wfpRemindContentDao.selectApplyConfig(contentType.getType() + "", tenantKey);
                break;
            case WF_REMIND:
                list = wfpRemindContentDao.selectByWorkflowIdAndcontentType(workflowId, contentType.getType() + "", tenantKey);
                break;
            case WF_NODE_REMIND:
                // Node-level content is narrowed by both the workflow id and the node id.
                list = wfpRemindContentDao.getContentsByNodeIdAndcontentType(workflowId, nodeId, contentType.getType() + "", tenantKey);
                break;
            case WF_LIMIT_TIME_REMIND:
                // The query is built by hand so that only live rows of this tenant, workflow,
                // reference, content type and remind type match.
                QueryWrapper<WfpRemindContentEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("tenant_key", tenantKey);
                queryWrapper.eq("workflowid", workflowId);
                queryWrapper.eq("ref_id", refId);
                queryWrapper.eq("content_type", contentType.getType());
                queryWrapper.eq("remind_type", DataTransUtil.getIntValue(remindType.getCode()));
                // Sorted by id ascending so callers get a stable order.
                queryWrapper.orderByAsc("id");
                list = wfpRemindContentDao.selectByCusCondition(null, queryWrapper);
                break;
            default:
                break;
        }
        return list;
    }


}
