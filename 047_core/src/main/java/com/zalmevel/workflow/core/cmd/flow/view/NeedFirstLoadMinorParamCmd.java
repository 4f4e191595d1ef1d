/*
 * Prepares the user authority data before the frame and flow data are loaded. It makes sure the
 * auth entity carries a user and a request base info entity, then attaches the path definition
 * fetched over RPC for the requested workflow id. The returned map is always empty, so the real
 * output is the change made to the userAuth object passed in.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架和流程数据加载之前需要加载的一些基础数据
 *
 */
public class NeedFirstLoadMinorParamCmd extends AbstractCommand<Map<String, Object>> {
    /*
     * 流程参数
     */
    private RequestViewParamEntity requestViewParam;
    /**
     * 用户权限数据
     */
    private RequestUserAuthorityDataEntity userAuth;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * The user goes into the inherited user field and is used for the path lookup and for the user
     * id of a newly built base info.
     */
    public NeedFirstLoadMinorParamCmd(RequestViewParamEntity requestViewParam, WeaUser user,
                                      RequestUserAuthorityDataEntity userAuth) {
        this.requestViewParam = requestViewParam;
        this.user = user;
        this.userAuth = userAuth;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
    	// The user is filled in only when missing, so a user already on the auth data takes
    	// precedence over the constructor argument.
    	if(userAuth.getUser() == null) {
            userAuth.setUser(user);
        }
        Map<String, Object> result = new HashMap<>();
        // Remote call to the workflow_engine group, which builds the path entity for this workflow
        // id and user.
        WfpPathEntity pathEntity = wfpPathRest.buildPathBaseEntity(requestViewParam.getWorkflowId(), user);
        // When base info already exists, it is not rebuilt; only its path is replaced below, and
        // its workflow id and user id stay as they were.
        if (userAuth.getRequestBaseInfo() == null) {
        	RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        	requestBaseInfo.setWfpPath(pathEntity);
        	requestBaseInfo.setWorkflowId(requestViewParam.getWorkflowId());
        	requestBaseInfo.setUserId(user.getUserId());
            userAuth.setRequestBaseInfo(requestBaseInfo);
		}
        userAuth.getRequestBaseInfo().setWfpPath(pathEntity);
        return result;
    }
}
