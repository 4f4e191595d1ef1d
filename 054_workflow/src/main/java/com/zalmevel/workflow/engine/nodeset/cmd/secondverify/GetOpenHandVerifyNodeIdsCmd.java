/*
 * Narrows the given node ids to those with handling-permission second verification enabled, within
 * the tenant of the given user id. The apply-level setting acts as a master switch. When its
 * enableHandleAuth is 0 the DAO is never queried and an empty list comes back.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.secondverify;

import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.nodeset.dao.secondverify.NodeSecondVerifyDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询所传节点id中启用了处理权限二次验证的节点id
 */
public class GetOpenHandVerifyNodeIdsCmd extends AbstractCommonCommand<List<Long>> {

    private List<Long> nodeIds;

    /**
     * Must be non-null, since execute reads its enableHandleAuth before anything else.
     */
    private WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity;

    /**
     * Only used to look up the tenant key at execute time.
     */
    private long userId;

    @Autowired
    NodeSecondVerifyDao nodeSecondVerifyDao;

    public GetOpenHandVerifyNodeIdsCmd(List<Long> nodeIds, WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity, long userId) {
        this.nodeIds = nodeIds;
        this.wfpApplySecondVerifySetEntity = wfpApplySecondVerifySetEntity;
        this.userId = userId;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        //没开启处理权限二次验证则返回空集合
        if(wfpApplySecondVerifySetEntity.getEnableHandleAuth() == 0){
            // A new list each call, so callers may modify it.
            return new ArrayList<>();
        }

        return nodeSecondVerifyDao.getOpenHandVerifyNodeIds(nodeIds, OrgUtil.getUser(userId).getTenantKey());
    }
}
