/*
 * Decides whether the given user may save a workflow request at its current node. It queries
 * operate records for saving by request id, the id of the user's current node, the user's id and
 * tenant key. It returns true only when that query gives at least one record. The constructor
 * keeps the parameters and user, and the DAO is injected through @Resource, so execute needs that
 * injection to have happened.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 校验保存权限
 */
public class VerifyRequestSaveAuthorityCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(VerifyRequestSaveAuthorityCmd.class);

    private RequestVerifySaveEntity param;

    @Resource
    private OperateSelectDao operateSelectDao;

    public VerifyRequestSaveAuthorityCmd(RequestVerifySaveEntity param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The current node must be set on the parameters, or this line throws before any query
        // runs.
        Long nodeId = param.getUserCurrentNode().getId();
        List<OperateEntity> unOperateList = operateSelectDao.findCanSaveRequestUserOperatedByNode(param.getRequestId(),
                nodeId, user.getUserId(), user.getTenantKey());
        // Both a null and an empty result count as no permission, so the method returns false.
        if (CollectionUtils.isEmpty(unOperateList)) {
            return false;
        }
        return true;
    }
}
