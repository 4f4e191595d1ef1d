/*
 * Checks whether the user may add dynamic free nodes to a request, returning null when allowed and
 * a failed WeaResult otherwise. Type 1 skips the checks. Next, view authority is verified through
 * RequestAuthenticationService. checkOperator then requires the following in order: a matching
 * workflowId, no processing under way, an operator with submit right, currentNodeId among the
 * request's current nodes, and the add-step menu enabled by the remote node configuration. When
 * paramEntity is given, the resolved currentNodeId and workflowId are written back into it, so
 * later steps that use the same entity see the filled values.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 校验当前用户是否有权限添加加签节点</p >
 *
 */
public class DynamicFreeNodeCheckPermissionCmd extends AbstractCommand<WeaResult> {

    private static final Logger logger = LoggerFactory.getLogger(DynamicFreeNodeCheckPermissionCmd.class);

    private long requestId;

    private long workflowId;
    /**
     * 当前节点id，如果节点id传 0，自动取操作人当前所在节点id
     */
    private long currentNodeId;

    private DynamicFreeNodeParamEntity paramEntity;

    /**
     * paramEntity must be non-null because it is read here.
     */
    public DynamicFreeNodeCheckPermissionCmd(DynamicFreeNodeParamEntity paramEntity, WeaUser user) {
        this.requestId = paramEntity.getRequestId();
        this.workflowId = paramEntity.getWorkflowId();
        this.currentNodeId = paramEntity.getCurrentNodeId();
        this.user = user;
        this.paramEntity = paramEntity;
    }

    /**
     * Without paramEntity, the type-1 skip and the write-backs into the entity do not apply.
     */
    public DynamicFreeNodeCheckPermissionCmd(long requestId, long workflowId, long currentNodeId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.currentNodeId = currentNodeId;
        this.user = user;
    }

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // type 为 1 时不做校验
        if (paramEntity != null && paramEntity.getType().intValue()==1){
            return null;
        }

        // 1、判断用户请求视图权限
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setCreate(false);
        viewParam.setAuthResourceType(0);
        // The authentication service is fetched for this user through ServiceUtil, not injected.
        RequestAuthenticationService requestAuthenticationService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity userAuth = requestAuthenticationService.verifyRequestViewAuthority(viewParam);
        if (!userAuth.isCanView()) {
            logger.info("-----> 无流程查看权限，requestId = " + requestId, JSONObject.toJSONString(userAuth));
            return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
        }
        // 判断是否有权限
        return checkOperator(userAuth);
    }

    /**
     * 判断流程操作者是否有权限开启加签点
     *
     * @param userAuth
     * @return
     */
    private WeaResult checkOperator(RequestUserAuthorityDataEntity userAuth) {
        // A workflowId of 0 means none was supplied, and the match check is skipped.
        if (workflowId != 0 && workflowId != userAuth.getWorkflowId()) {
            return WeaResult.fail(I18nUtil.getMsg(182399L, "参数异常：{0}无效", user, "workflowId"));
        }
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        // 流程正在处理中，不允许加签
        if (userAuth.isProcessing()) {
            // A request still being processed is refused before any right is checked.
            return WeaResult.fail(I18nUtil.getMsg(182010L, "流程正在{0}，请稍后", user, "异步提交&SEPARATOR&182011"));
        }
        // Both conditions are needed: the user must be an operator, and its isRemark value must
        // count as a submit right.
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR || !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
            // 只有提交（签字意见）的权限动态加签节点
            return WeaResult.fail(I18nUtil.getMsg(181602L, "无流程{0}权限", user, "提交&SEPARATOR&63087"));
        } else {
            // A currentNodeId of 0 is replaced by the user's own current node, and paramEntity
            // receives it too.
            if (currentNodeId == 0) {
                currentNodeId = userAuth.getUserCurrentNodeId();
                if (paramEntity != null) {
                    paramEntity.setCurrentNodeId(currentNodeId);
                }
            }

            // The node must appear among the request's current nodes, and an empty list always
            // fails.
            List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            if (CollectionUtils.isEmpty(currentNodeList) || currentNodeList.stream().filter(currentNode -> currentNode.getNodeId() == this.currentNodeId).count() < 1) {
                return WeaResult.fail(I18nUtil.getMsg(182411L, "{0}不是当前节点", user, "currentNodeId"));
            }

            // workflowId is passed as supplied here, possibly 0. Only paramEntity later receives
            // the id taken from userAuth.
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, currentNodeId, requestId);
            // 是否有加签权限
            Boolean menuUseble = loadNodeConfigRest.getSingleNodeMenuUseble(wfBaseParamEntity, WfpMenuType.ADD_STEP, user.getUserId());
            // A null answer from the remote call is treated as no permission.
            if (menuUseble == null || !menuUseble) {
                return WeaResult.fail(I18nUtil.getMsg(181602L, "无流程{0}权限", user, "加签&SEPARATOR&64827"));
            }
            // The workflowId from userAuth is filled in only after every check has passed, and
            // only when the entity has none of its own.
            if (paramEntity != null && paramEntity.getWorkflowId() <= 0) {
                paramEntity.setWorkflowId(userAuth.getWorkflowId());
            }
        }
        return null;
    }
}
