/*
 * Looks up the free paths the DAO returns for a request in the user's tenant and gives back the
 * start node id of each, keeping the DAO's order.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 描述： 获取自由流程，最后一条路径信息
 * 
 */
public class GetFreePathStartNodeCmd extends AbstractCommand<List<Long>> {

    @Autowired
    FreePathDao freePathDao;

    private RequestViewParamEntity viewParam;

    public GetFreePathStartNodeCmd(RequestViewParamEntity viewParam, WeaUser user) {
        this.viewParam = viewParam;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // A non-positive request id or a missing user returns null rather than an empty list, so
        // callers must check for null.
        if (viewParam.getRequestId() <= 0 || user == null) {
            return null;
        }

        // The tenant key scopes the lookup, which is why a null user was rejected above.
        List<WfcFreePathEntity> freePaths = freePathDao.findLastByRequestId(viewParam.getRequestId(),user.getTenantKey());
        if (freePaths == null || freePaths.size() == 0) {
            return null;
        }
        // One id per path, so two paths that share a start node give that id twice.
        return freePaths.stream().map(item -> item.getStartNodeId()).collect(Collectors.toList());
    }
}
