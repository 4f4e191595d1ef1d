/*
 * Creates a batch submit setting for a workflow. execute fills in the id, tenant, timestamps,
 * creator and a delete type of 0. When the selectable nodes are restricted, meaning a scope other
 * than ALL, it first stores the selected nodes in the multi-field table and links the returned key
 * as the entity's foreign key. Only after that does it insert the entity, returning whether at
 * least one row was written.
 */
package com.zalmevel.workflow.pathdef.path.cmd.batchsubmit;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.batchsubmit.BatchSubmitDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新增批量提交
 */
public class DoAddBatchSubmitCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Leaves entity and user unset, while execute dereferences both.
     */
    public DoAddBatchSubmitCmd() {
    }

    private WfpBatchSubmitEntity entity;

    @Autowired
    BatchSubmitDao dao;

    public DoAddBatchSubmitCmd(WfpBatchSubmitEntity entity, WeaUser weaUser) {
        this.entity = entity;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        entity.setId(IdGenerator.generate());
        String currentTenantKey = user.getTenantKey();
        entity.setTenantKey(currentTenantKey);
        entity.setCreateTime(DateTimeUtil.getCurrentDate());
        entity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The creator comes from OrgUtil's current user, while the tenant above comes from the
        // user passed to the constructor.
        entity.setCreator(OrgUtil.getCurrentUser().getUserId());
        entity.setDeleteType(0);
        //##设置多字段表数值
        //可选节点(多字段表)
        WfpNodeScopeEnum selectOptions = entity.getSelectOptions();
        // A null scope or ALL skips the multi-field write, so no foreign key is set on the entity.
        if(selectOptions != null && !selectOptions.equals(WfpNodeScopeEnum.ALL)) {
            long foreignKey = MultiDataUtilNew.addData(entity.getWorkflowId(), entity.getSelectNodes(), MultiDataSceneEnum.WFP_FUNCTION_BATCHSUBMIT_SELECTNODES, user);
            // A key of zero or less means the node list was not stored. Returning false here stops
            // the setting from being inserted without its node link.
            if (foreignKey <= 0) {
                return false;
            }
            //设置多字段表外键
            entity.setForeignKey(foreignKey);
        }
        return dao.insert(entity) > 0;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
