/*
 * Looks up the users who have not yet operated on one node of a request, reading their ids through
 * OperateDao in the user's tenant and turning them into user objects with OrgUtil.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过节点id查询所有未操作人
 */
public class GetAllUnOperateByNodeCmd extends AbstractCommonCommand<List<WeaUser>> {

    @Autowired
    OperateDao operateDao;

    Long requestId;

    Long nodeId;
    
    public GetAllUnOperateByNodeCmd(Long requestId, WeaUser user, Long nodeId) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user=user;

    }

    /**
     * Always returns null, so this command hands no log context to whoever asks for one.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WeaUser> execute(CommandContext commandContext) {
    	// user must be non-null, since its tenant key scopes the query.
    	List<Long> allUnOperatedByNode = operateDao.findUnOperatedByNode(requestId, nodeId, user.getTenantKey());
    	return OrgUtil.getUserList(allUnOperatedByNode);
    }
}
