/*
 * Looks up one request's base info by request id, scoped to the user's tenant; a null id gives
 * null without touching the DAO.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description  根据requestId获取请求基本信息
 * @ClassName: GetRequestBaseInfoCmd
 */
public class GetRequestBaseInfoCmd extends AbstractAgentCmd<RequestBaseInfoEntity> {

    /**
     * Kept as given; a null id is allowed and is handled in execute.
     */
    private Long requestId;

    @Autowired
    private RequestBaseDao requestBaseDao;

    public GetRequestBaseInfoCmd(Long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public RequestBaseInfoEntity execute(CommandContext commandContext) {
        if (requestId == null)
            return null;

        // The tenant key comes from the user passed to the constructor, so the user must be set
        // whenever the id is.
        return requestBaseDao.findByRequestId(requestId, user.getTenantKey());
    }

}
