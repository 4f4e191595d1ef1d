/*
 * Returns the node-form relations whose layout id is in the given list, within the user's tenant,
 * using a single DAO call.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据布局id获取表单与节点的关联关系数据
 */
public class GetNodeFormRelateByLayoutIdsCmd extends AbstractCommonCommand<List<WfpNodeFormRelateEntity>> {

    private List<Long> layoutIds;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    /**
     * The list reference is kept as given, so changes the caller makes before execute runs are
     * seen by the query.
     */
    public GetNodeFormRelateByLayoutIdsCmd(List<Long> layoutIds, WeaUser user) {
        this.layoutIds = layoutIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeFormRelateEntity> execute(CommandContext commandContext) {
        // A null or empty id list, a null user, or a user without a tenant key is rejected with an
        // IllegalArgumentException. The message holds both inputs as JSON, for example
        // layoutIds:[1,2].
        if (this.layoutIds == null || layoutIds.isEmpty() || this.user == null || this.user.getTenantKey() == null) {
            throw new IllegalArgumentException("layoutIds or user was illegal, layoutIds:" + JSON.toJSONString(layoutIds) + ", user:" + JSON.toJSONString(user));
        }

        return this.nodeFormRelateDao.getNodeFormRelateByLayoutIds(layoutIds, user.getTenantKey());
    }
}
