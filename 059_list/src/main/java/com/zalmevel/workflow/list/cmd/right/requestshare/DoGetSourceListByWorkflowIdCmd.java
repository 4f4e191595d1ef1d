/*
 * Fetches the history share sources for one workflow straight from the share DAO, passing the
 * workflow id and user given to the constructor.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取共享工作流的请求的列表
 */
public class DoGetSourceListByWorkflowIdCmd extends AbstractCommand<List<RequestShareSourceEntity>> {
    private Long workflowid;
    @Autowired
    private RequestShareDao requestShareDao;

    public DoGetSourceListByWorkflowIdCmd(Long workflowid, WeaUser user) {
        this.workflowid = workflowid;
        this.user = user;
    }

    @Override
    public List<RequestShareSourceEntity> execute(CommandContext commandContext) {
        List<RequestShareSourceEntity> historyRequestShareSourceList = requestShareDao.getHistoryRequestShareSourceList(workflowid, user);
        // A null DAO result becomes an immutable empty list, so callers always get a non-null list
        // but must not modify it.
        if (historyRequestShareSourceList == null) {
            historyRequestShareSourceList = Collections.emptyList();
        }
        return historyRequestShareSourceList;
    }
}
