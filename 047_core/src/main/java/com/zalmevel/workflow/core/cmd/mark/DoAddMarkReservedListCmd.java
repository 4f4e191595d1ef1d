/*
 * Adds entries to the reserved-mark list by forwarding the parameter map to the remote mark
 * service. Before the call it looks up the request row for requestId in the user's tenant and sets
 * isTest, requestName and requestCreator in params. For a test request the call is made as the
 * request's creator. The remote result map is returned as is.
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

public class DoAddMarkReservedListCmd extends AbstractCommonCommand<Map<String, Object>> {
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @Autowired
    private RequestBaseDao requestBaseDao;

    Map<String, Object> params = new HashMap<>();


    private static Logger logger = LoggerFactory.getLogger(DoAddMarkReservedListCmd.class);

    public DoAddMarkReservedListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        DataTransUtil.getLongValue((String) params.get("markDefId"));

        // isTest is set to false first, so the remote call sees the key even when no request row
        // is found for requestId.
        params.put("isTest", false);
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfoEntity != null) {
            params.put("isTest", requestBaseInfoEntity.isTest());//是否是测试流程
            params.put("requestName", requestBaseInfoEntity.getRequestName());
            params.put("requestCreator", requestBaseInfoEntity.getCreator());
            // A test request switches the user to its creator before the remote call. The caller's
            // user is used otherwise, including when no row exists.
            if ((Boolean) params.get("isTest")) {
                user = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
            }
        }

        // params now carries the caller's values plus isTest and, when a request row was found,
        // requestName and requestCreator.
        return wfpGenerateMarkRest.doAddMarkReservedList(params, user);
    }
}
