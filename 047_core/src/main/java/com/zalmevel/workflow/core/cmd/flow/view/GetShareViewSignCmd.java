/*
 * Returns the view-forward sign setting of the workflow being viewed. execute reads the sign
 * configuration for the workflow id in requestViewParam through the path-config RPC service and
 * copies its viewForwardSign into the result map.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetShareViewSignCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(GetShareViewSignCmd.class);

    /**
     * 用户权限实体
     */
    private RequestUserAuthorityDataEntity userAuth;

    /**
     * requestParam
     */
    private RequestViewParamEntity requestViewParam;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    RequestAuthUtil requestAuthUtil;

    /**
     * 构造器
     */
    public GetShareViewSignCmd(RequestUserAuthorityDataEntity userAuth, WeaUser user, RequestViewParamEntity requestViewParam){
        // execute reads only the workflow id from requestViewParam, together with the user id.
        this.userAuth = userAuth;
        this.requestViewParam = requestViewParam;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> signParam = new HashMap<>();
        WfpSignConfigEntity sign=wfpLoadPathConfigRest.getSignConfig(requestViewParam.getWorkflowId(), user.getUserId());
        // With no sign configuration, the caller gets an empty map rather than null, so a missing
        // viewForwardSign key means none was found.
        if (sign==null){
            return signParam;
        }
        signParam.put("viewForwardSign",sign.getViewForwardSign());
        return signParam;
    }
}
