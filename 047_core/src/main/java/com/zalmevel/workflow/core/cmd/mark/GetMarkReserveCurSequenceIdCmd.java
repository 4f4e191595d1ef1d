/*
 * Command that asks the remote mark service for the current reserved sequence id of a request.
 * Before the call it works out whether the request is a test request, and for a test request it
 * calls as the request's creator instead of the current user.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkReserveCurSequenceIdCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * 流程编号api service
     */
    @RpcReference(group = "workflow_engine")
	private WfpGenerateMarkRest wfpGenerateMarkRest;

    /**
     * 请求信息dao
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * 入参
     */
    Map<String, Object> params = new HashMap<>();

    private static Logger logger = LoggerFactory.getLogger(GetMarkReserveCurSequenceIdCmd.class);


    public GetMarkReserveCurSequenceIdCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // requestId must be a String in params, since other types fail this cast.
        Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        //处理试用者
        params.put("isTest",false);
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfoEntity != null) {
            params.put("isTest", requestBaseInfoEntity.isTest());
            // For test requests, the remote call runs as the creator rather than as the user given
            // to the constructor.
            if ((Boolean) params.get("isTest")) {
                user = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
            }
        }
        // 远程调用 WfpGenerateMarkRest.getMarkReserveCurSequenceId(params, user)
        return wfpGenerateMarkRest.getMarkReserveCurSequenceId(params, user);
    }
}
