/*
 * Fetches the node-form relations that match a condition built by the caller, restricted to the
 * user's tenant.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFormRelateCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据条件查询表单布局信息
 */
public class GetNodeFormRelateByCondition extends AbstractCommonCommand<List<WfpNodeFormRelateEntity>> {

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    private NodeFormRelateCondition condition;

    /**
     * Stores the references only; the null checks wait until execute.
     */
    public GetNodeFormRelateByCondition(NodeFormRelateCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeFormRelateEntity> execute(CommandContext commandContext) {
        // The tenant key is written into the caller's condition object before the query. The
        // object passed in is therefore changed, and any tenant it held is replaced.
        if (this.condition != null && this.user != null) {
            condition.setTenantKey(user.getTenantKey());
            return this.nodeFormRelateDao.getNodeFormRelateByCondition(condition);
        }
        // A null condition or a null user ends here with an IllegalArgumentException instead of a
        // query.
        throw new IllegalArgumentException("condition and user should be not null");
    }
}
