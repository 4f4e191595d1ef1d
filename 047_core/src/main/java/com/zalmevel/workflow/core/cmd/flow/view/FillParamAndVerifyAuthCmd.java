/*
 * Resolves the workflow id for a view request, writes it into the view params, runs the
 * view-permission check, and fills in missing node ids from the check's result. For a new request
 * the id comes from the params, or else from the first workflow bound to an otherParam formId.
 * Outside test mode that id is then mapped to the active version over RPC. For an existing request
 * the id comes from the stored request, whose creator is also copied into otherParam. A
 * non-positive id after this raises a parameter exception.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 视图相关公共初始化及权限校验 Cmd.
 *
 */
public class FillParamAndVerifyAuthCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(FillParamAndVerifyAuthCmd.class);

    /**
     * Shared with the caller and changed in place: workflowId, otherParam, userCurrentNodeId and
     * fixedNodeId may all be set here.
     */
    private RequestViewParamEntity requestViewParam;
    
    @Autowired
    protected WfcRelateFormUtil wfcRelateFormUtil;
    
    @Autowired
    private RequestCommonUtil requestCommonUtil;
    
    @RpcReference(group = "workflow_engine")
	private WfpVersionControlRest wfpVersionControlRest;
    
    @Autowired
	private RequestBaseDao requestBaseDao;
    
    @Autowired
	RequestCommonUtil commonUtil;

    public FillParamAndVerifyAuthCmd(RequestViewParamEntity requestViewParam, WeaUser user) {
        this.requestViewParam = requestViewParam;
        this.user = user;
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        long workflowId = requestViewParam.getWorkflowId();
		 //新建
		if(requestViewParam.isCreate()){
			if (workflowId <= 0) {
				// Consulted only when no workflow id was given. otherParam must be non-null on
				// this path because get is called on it directly.
				long formId = DataTransUtil.getLongValue(requestViewParam.getOtherParam().get("formId"));
				if (formId > 0) {
					List<Long> formWorkflowIds = wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId,WfpRelateFormType.WEA_FORM, user);
					if (formWorkflowIds != null && formWorkflowIds.size() > 0) {
						// When several workflows are bound to the form, the first in the returned
						// order is chosen.
						workflowId = formWorkflowIds.get(0);
					}
				}
			}

			// 新建主流程正式环境直接走正式环境流程
			if(workflowId > 0 && !requestViewParam.isTest()){
				try {
					workflowId = wfpVersionControlRest.getActiveWfId(workflowId, user);
				} catch (Exception e) {
					throw new RequestFlowException("AutoFillViewParam RPC转换活动版本调用失败，异常流程ID：" + workflowId, e, RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
				}
			}
		}else{ //编辑
			// If no base record is found, workflowId keeps the value from the params, and the
			// positivity check below decides what happens.
			RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestViewParam.getRequestId(),user.getTenantKey());
	    	if(requestBaseInfo != null){
	    		workflowId = requestBaseInfo.getWorkflowId();
	    		// otherParam is created on demand so that the creator can always be stored.
	    		if(requestViewParam.getOtherParam() == null){
	    			requestViewParam.setOtherParam(new HashMap<String,Object>());
	    		}
	    		requestViewParam.getOtherParam().put("creator", requestBaseInfo.getCreator());
	    	}
		}
		
		// Covers both modes. For example, a create with workflowId 0 and no formId, or with no
		// bound workflow, ends here.
		if(workflowId <= 0){
			logger.error("FillParamAndVerifyAuthCmd Error,isCreate:{},requestId:{},tenantKey:{}",requestViewParam.isCreate(),requestViewParam.getRequestId(),user.getTenantKey());
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
		}else{
			requestViewParam.setWorkflowId(workflowId);
		}

        // The check runs on the updated params, so it sees the resolved workflow id and the stored
        // creator.
        RequestAuthenticationService authService = ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity userAuth = authService.verifyRequestViewAuthority(requestViewParam);

        // A denied result is returned before the node ids are filled, leaving them as given.
        if(!userAuth.isCanView()){
            return userAuth;
        }

        // userCurrentNodeId为空时
        if(requestViewParam.getUserCurrentNodeId() <= 0L){
            WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
            requestViewParam.setUserCurrentNodeId(userCurrentNode.getId());
        }

        // 自由节点ID为空时
        if(requestViewParam.getFixedNodeId() <= 0L){
            long fixedNodeId = commonUtil.getExtendId4FreeNode(userAuth.getUserCurrentNode().getBaseInfo(), requestViewParam.getRequestId(), user);
            requestViewParam.setFixedNodeId(fixedNodeId);
        }

        return userAuth;
    }
}
