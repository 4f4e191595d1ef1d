/*
 * Collects the condition ids attached to a workflow's form-range configurations. Rows are read for
 * the workflow within the user's tenant, ids of 0 or below are dropped, and duplicates are
 * removed. The first occurrence order is kept.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 取流程表单范围配置对应的条件的id
 */
public class GetConditionIdByWfIdCmd extends AbstractCommonCommand<List<Long>> {
    private static final Logger logger = LoggerFactory.getLogger(GetConditionIdByWfIdCmd.class);
    @Autowired
    private FormRangeDao formRangeDao;

    private long workflowId;

    public GetConditionIdByWfIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> result = new ArrayList<>();
        // Non-positive workflow ids are logged and answered with an empty list, without querying.
        if (workflowId <= 0) {
            logger.error("参数异常:" + workflowId);
            return result;
        }
        // Rows are limited to the user's tenant.
        List<WfpRelateFormRangeEntity> entityList = formRangeDao.selectByWfId(workflowId, user.getTenantKey());
        // Example: condition ids [7, 0, 7, 9] yield [7, 9]; rows without a positive condition id
        // contribute nothing.
        result = entityList.stream().filter(item -> item.getConditionId() > 0).map(item -> item.getConditionId()).distinct().collect(Collectors.toList());
        return result;
    }
}
