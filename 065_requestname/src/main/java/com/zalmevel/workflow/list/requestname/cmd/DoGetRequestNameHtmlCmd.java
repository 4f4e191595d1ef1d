/*
 * Command built from a request id, a workflow id and a user; its execute looks up the request's
 * base info through RequestBaseInfoDao by request id and the user's tenant key.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取标题HTML
 */

public class DoGetRequestNameHtmlCmd extends AbstractCommand<String> {

    private Long requestId;

    private Long workflowId;

    @Autowired
    private RequestBaseInfoDao baseInfoDao;

    public DoGetRequestNameHtmlCmd(Long requestId, Long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The tenant key comes from the user given to the constructor, so that user must not be
        // null.
        baseInfoDao.getRequestInfoById(requestId,user.getTenantKey());

        return null;
    }

}
