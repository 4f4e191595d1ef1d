/*
 * Changes the delete type of node-form relations for a set of workflows in one DAO call, after
 * dropping each workflow's cached relation entry; the result is the DAO's boolean.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.entity.NodeFormRelateDelCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdNodeFormRelateDelTypeCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BatchUpdNodeFormRelateDelTypeCmd.class);


    /**
     * Passed whole to the DAO; only its workflow id list is read here.
     */
    private NodeFormRelateDelCondition condition;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private BaseCache baseCache;

    public BatchUpdNodeFormRelateDelTypeCmd(NodeFormRelateDelCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null condition, user or tenant key, or a null or empty workflow id list, is logged and
        // returns false with nothing changed.
        if (condition == null || user == null || user.getTenantKey() == null) {
            LOGGER.error("BatchUpdNodeFormRelateDelTypeCmd execute error, condition or user is null");
            return false;
        }
        if (condition.getWorkflowIds() == null || condition.getWorkflowIds().isEmpty()) {
            LOGGER.error("BatchUpdNodeFormRelateDelTypeCmd execute error, workflowIds is null or empty");
            return false;
        }
        // 删除缓存
        for (Long workflowId : condition.getWorkflowIds()) {
            // Each cache key is the prefix NODE_FORM_RELATE_ plus the id, e.g. workflow 42 gives
            // NODE_FORM_RELATE_42, under the module cache key. Caches are dropped before the
            // update, which then receives the tenant key and current time.
            this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_FORM_RELATE_" + workflowId);
        }
        // 批量更新节点表单关联关系
        return this.nodeFormRelateDao.batchUpdDelType(condition, user.getTenantKey(), DateTimeUtil.getCurrentDate());
    }
}
