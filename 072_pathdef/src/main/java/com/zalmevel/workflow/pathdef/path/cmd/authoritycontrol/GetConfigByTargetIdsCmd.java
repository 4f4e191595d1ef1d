/*
 * Looks up control rows for a set of targets within the user's tenant, limited to one item group
 * such as workflow or node. execute builds a MyBatis-Plus QueryWrapper from the values given to
 * the constructor and hands it to AuthorityControlDao.selectByCondition, returning the entities it
 * yields.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据目标ID获取流程管控配置
 */
public class GetConfigByTargetIdsCmd extends AbstractCommonCommand<List<AuthorityControlEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetConfigByTargetIdsCmd.class);

    @Autowired
    private AuthorityControlDao controlDao;

    //配置信息
    private long workflowId;
    private List<Long> targetIds;
    /**
     * Restricts rows by item_group, which matters because workflow rows and node rows both keep
     * their target in the target_id column.
     */
    private AuthorityControlGroupEnum groupEnum;//配置项分组(工作流、节点)

    public GetConfigByTargetIdsCmd(long workflowId, List<Long> targetIds, AuthorityControlGroupEnum groupEnum, WeaUser user) {
        this.workflowId = workflowId;
        this.targetIds = targetIds;
        this.groupEnum = groupEnum;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<AuthorityControlEntity> execute(CommandContext commandContext) {
        List<AuthorityControlEntity> result = new ArrayList<>();
        // A null or empty targetIds returns an empty list without any query.
        if (targetIds == null || targetIds.size() == 0) {
            logger.error("targetIds is empty:" + targetIds);
            return result;
        }

        QueryWrapper<AuthorityControlEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // Only rows whose delete_type is 0 are returned.
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("item_group", groupEnum.getId());
        // A non-positive workflowId drops the workflow filter, so the lookup then covers those
        // targets in every workflow of the tenant.
        if (workflowId > 0) {
            queryWrapper.eq("workflowid", workflowId);
        }
        // One id becomes an equality test and several become an IN list; for example [5] gives
        // target_id = 5, while [5, 8] gives target_id IN (5, 8).
        if (targetIds.size() == 1) {
            queryWrapper.eq("target_id", targetIds.get(0));
        } else {
            queryWrapper.in("target_id", targetIds);
        }
        result = controlDao.selectByCondition(null, queryWrapper);
        return result;
    }


}
