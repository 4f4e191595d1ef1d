/*
 * Builds a RequestOperateEventDataEntity for one request: request id, user, the base record
 * fetched through RequestCommonUtil by the user's tenant, and that record's workflow id. Errors
 * are logged, not thrown, so a caller may get an entity that is only partly filled.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class LoadRequestOperateEventDataCmd extends AbstractCommand<RequestOperateEventDataEntity>{
    private Logger logger= LoggerFactory.getLogger(this.getClass());
    private long requestId;
    private WeaUser user;
    public LoadRequestOperateEventDataCmd(long requestId,WeaUser user){
        this.requestId=requestId;
        this.user=user;
    }
    @Autowired
    RequestCommonUtil commonUtil;
    @Override
    public RequestOperateEventDataEntity execute(CommandContext commandContext) {
        RequestOperateEventDataEntity data= new RequestOperateEventDataEntity();
        // Any exception is logged and swallowed; fields set before the failure stay on the
        // returned entity.
        try{
            //拼装公共数据
            data.setRequestId(requestId);
            data.setUser(user);
            RequestBaseInfoEntity requestBase= commonUtil.getRequestByRequestId(requestId,user.getTenantKey());
            data.setRequestBaseInfo(requestBase);
            // A null base record throws here, which leaves the workflow id unset on the returned
            // entity.
            data.setWorkflowId(requestBase.getWorkflowId());
        }catch(Exception e){
            logger.error("err",e);
        }
        return data;
    }
}
