/*
 * Checks whether any non-deleted approval record exists in the user's tenant for a set of workflow
 * IDs, optionally narrowed by flow status. execute turns the constructor arguments into a
 * MyBatis-Plus query. It runs the query through the record DAO with a first page of size one, so
 * callers only need to test whether the returned list is empty.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取分页记录
 *
 */
public class GetApprovingRecordsByWfIdsCmd extends AbstractCommonCommand<List<WfpPathApproveRecordEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetApprovingRecordsByWfIdsCmd.class);

    private List<Long> workflowIds;

    @Autowired
    private PathApproveRecordDao recordDao;

    /**
     * The constructor overwrites this field. A null or empty list adds no status condition, so
     * records of every status match.
     */
    private List<Integer> flowStatus = new ArrayList<>();

    public GetApprovingRecordsByWfIdsCmd(List<Long> workflowIds, WeaUser user, List<Integer> flowStatus) {
        this.workflowIds = workflowIds;
        this.user = user;
        this.flowStatus = flowStatus;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPathApproveRecordEntity> execute(CommandContext commandContext) {
        // A null or empty ID list logs an error and returns an empty list, and no query is run.
        if(workflowIds == null  || workflowIds.size() == 0){
            logger.error("workflowIds is empty=workflowIds:"+workflowIds);
            return new ArrayList<>();
        }
        QueryWrapper<WfpPathApproveRecordEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        if(flowStatus != null && flowStatus.size() > 0){
            // One status is matched with equality and several with IN. For example, [2] becomes
            // flow_status = 2.
            if(flowStatus.size() == 1){
                queryWrapper.eq("flow_status", flowStatus.get(0));
            }else{
                queryWrapper.in("flow_status", flowStatus);
            }
        }

        // A single workflow ID uses plain equality. Several IDs are added through
        // WorkflowPageUtil.wrapperIn instead of a direct in call.
        if(workflowIds.size() == 1){
            queryWrapper.eq("workflowid", workflowIds.get(0));
        }else{
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        }

        // This requests page 1 with a page size of 1.
        Page<WfpPathApproveRecordEntity> page = new Page<WfpPathApproveRecordEntity>(1,1);
        //我们只取1条就OK了，无需全量查询
        //按工作流IDs和流程状态查询
        return recordDao.selectByCondition(page, queryWrapper);
    }
}
