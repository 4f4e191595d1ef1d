/*
 * Command returning a request's operation log entries filtered by a list of operation remarks,
 * limited to the calling user's tenant. The constructor stores the inputs, and execute passes them
 * to the injected OperateDao.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 按操作备注获取请求的操作日志
 */
public class GetOperateByRemarkCmd extends AbstractCommand<List<OperateEntity>> {

    long requestId;

    List<OperateRemarkEnum> remarkEnumList;

    /**
     * Filled by Spring injection rather than by the constructor, and execute depends on it being
     * set.
     */
    @Autowired
    OperateDao operateDao;

    public GetOperateByRemarkCmd(WeaUser user,long requestId,List<OperateRemarkEnum> remarkEnumList) {
        // The user field is inherited from AbstractCommand, and execute reads the tenant key from
        // it, so a null user fails there.
        this.user=user;
        this.requestId=requestId;
        this.remarkEnumList=remarkEnumList;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        // The tenant key is passed along with the request id and remarks, which limits the lookup
        // to the user's tenant.
        return operateDao.findOperateByRemarkList(requestId, remarkEnumList, user.getTenantKey());
    }
}
