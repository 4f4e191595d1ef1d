/*
 * Finds the tenant's non-deleted approval records whose flow status is in the given list, and maps
 * each record to every version ID of its workflow. execute builds a MyBatis-Plus query and loads
 * the rows through the record DAO. It then expands each record's workflow ID with the version
 * utility, so a caller can find a record by any version of that workflow.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 按流程状态查询审批记录
 *
 */
public class GetApproveRecordByStatusCmd extends AbstractCommonCommand<Map<Long, WfpPathApproveRecordEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetApproveRecordByStatusCmd.class);

    @Autowired
    private PathApproveRecordDao recordDao;

    /**
     * The constructor always overwrites this field, possibly with null, so execute checks it
     * before use.
     */
    private List<Integer> flowStatus = new ArrayList<>();

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public GetApproveRecordByStatusCmd(List<Integer> flowStatus, WeaUser user) {
        this.user = user;
        this.flowStatus = flowStatus;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, WfpPathApproveRecordEntity> execute(CommandContext commandContext) {
        Map<Long, WfpPathApproveRecordEntity> result = new HashMap<>();
        // If the status list or the user is missing, the method logs an error and returns an empty
        // map without running a query.
        if(flowStatus == null || user == null){
            logger.error("参数异常");
            return result;
        }
        QueryWrapper<WfpPathApproveRecordEntity> queryWrapper = new QueryWrapper<>();

        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // One status is matched with equality and several with IN. For example, [1, 3] becomes
        // flow_status IN (1, 3).
        if(flowStatus.size() == 1){
            queryWrapper.eq("flow_status", flowStatus.get(0));
        }else{
            queryWrapper.in("flow_status", flowStatus);
        }
        //根据流程状态查询所有记录数据
        List<WfpPathApproveRecordEntity> recordEntityList = recordDao.selectByCondition(null, queryWrapper);
        for (WfpPathApproveRecordEntity recordEntity : recordEntityList) {
            //获取该工作流所有版本的工作流ID
            List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(recordEntity.getWorkflowId(), user, false);
            //工作流ID: 审批记录
            for (Long wfId : allVersionWfId) {
                // Keys are version IDs. When two records expand to the same version ID, the record
                // later in the query result replaces the earlier one.
                result.put(wfId, recordEntity);
            }
        }

        return result;
    }
}
