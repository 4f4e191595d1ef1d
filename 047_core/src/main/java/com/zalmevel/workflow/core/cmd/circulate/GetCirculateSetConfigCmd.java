/*
 * Builds the circulate settings the logged-in user gets on one request node, for the front end.
 * execute first asks RequestAuthUtil whether the user may view the request at the node given in
 * requestBaseParam. It stops early, recording why in expandInfo, unless the user can view and
 * holds OPERATOR authority. Otherwise it loads the request's common data, fetches the node's
 * circulate set over RPC through getNodeCirculateSet, and turns its integer flags into booleans.
 * requestBaseParam and user must be set, through the constructor or the setter, before execute
 * runs.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取 当前已登陆用户对 该节点传阅的配置
 */
public class GetCirculateSetConfigCmd extends AbstractCommand<CirculateConfigEntity> {

    @RpcReference(group="workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * Remote service that returns a node's circulate settings for a given user;
     * getNodeCirculateSet is the only code here that calls it.
     */
    @RpcReference(group="workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Supplies the request id and the node the user is on; execute dereferences it, so it must not
     * be null.
     */
    private RequestBaseParamEntity requestBaseParam;

    @Autowired
    RequestAuthUtil authUtil;

    @Autowired
    RequestCommonBaseUtil requestCommonUtil;

    public GetCirculateSetConfigCmd(RequestBaseParamEntity requestBaseParam, WeaUser user) {
        this.requestBaseParam = requestBaseParam;
        // user is not declared in this class, so this assigns a field inherited from
        // AbstractCommand, which execute passes to the authority check.
        this.user = user;
    }

    @Override
    public CirculateConfigEntity execute(CommandContext commandContext) {

        CirculateConfigEntity circulateConfig = new CirculateConfigEntity();
        Map<String, Object> expandInfo = new HashMap<>();
        // The map is attached before any early return, so every result carries it. Callers can
        // read isCanView or authType from it to tell why the allow flags were left unset.
        circulateConfig.setExpandInfo(expandInfo);

        // 0.构建请求的参数
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestBaseParam.getRequestId());
        // The node the user names is passed as the node to check, so authority is judged for that
        // node rather than one picked by the server.
        viewParam.setUserSpecifiedNodeId(requestBaseParam.getUserCurrentNodeId());

        // 1.判断用户是否有权限查看流程
        RequestUserAuthorityDataEntity authData = authUtil.verifyRequest(viewParam, user);
        // On denial only isCanView (false) is recorded; the allow flags keep the entity's
        // defaults.
        if (!authData.isCanView()) {
            expandInfo.put("isCanView", authData.isCanView());
            return circulateConfig;
        }

        RequestViewAuthorityTypeEnum authType = authData.getAuthType();
        // Only OPERATOR authority goes on to the node config. Any other authority type is stored
        // under authType and returned with default flags.
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR) {
            expandInfo.put("authType", authType);
            return circulateConfig;
        }

        // 2.获请求数据封装实体
        RequestCommonEntity reqCommonEntity = requestCommonUtil.loadRequestCommonEntity(authData);

        // 3.判断当前用户 是否有权限操作流转按钮
        WfpNodeCirculateSetEntity circulateSetConfig = getNodeCirculateSet(reqCommonEntity, authData);
        // A null from the remote call means the node has no circulate config. The result then has
        // an empty expandInfo and default flags.
        if (circulateSetConfig == null) {
            return circulateConfig;
        }
        // Flag mapping: isCirculate sets allowCirculate, isSubmitSign sets allowAnnotation and
        // isRemind sets circulateNeedBack, each converted by BoolTransUtil.
        circulateConfig.setAllowCirculate(BoolTransUtil.toBool(circulateSetConfig.getIsCirculate()));
        circulateConfig.setAllowAnnotation(BoolTransUtil.toBool(circulateSetConfig.getIsSubmitSign()));
        circulateConfig.setCirculateNeedBack(BoolTransUtil.toBool(circulateSetConfig.getIsRemind()));
        circulateConfig.setNodeCirculateSet(circulateSetConfig);
        return circulateConfig;
    }



    public RequestBaseParamEntity getRequestBaseParam() {
        return requestBaseParam;
    }

    public void setRequestBaseParam(RequestBaseParamEntity requestBaseParam) {
        this.requestBaseParam = requestBaseParam;
    }

      /**
       * Resolves which node's config applies, then fetches it for this user. The workflow id comes
       * from the request data; the request and node ids come from the authority data.
       */
      public WfpNodeCirculateSetEntity getNodeCirculateSet(RequestCommonEntity reqCommonEntity, RequestUserAuthorityDataEntity userAuth) {

          long workflowId = reqCommonEntity.getWorkflowId();
          long requestId = userAuth.getRequestId();
          long userCurrentNodeId = userAuth.getUserCurrentNodeId();


          // 自由节点取其父节点的配置
          if (NodeUtil.isFree(userCurrentNodeId)) {
              // A free node has no settings of its own, so its parent node's id is used. This
              // needs getUserCurrentNode and its base info to be present whenever the node is
              // free.
              userCurrentNodeId = userAuth.getUserCurrentNode().getBaseInfo().getParentNodeId();
          }

          // The user id is sent along, so the returned settings can differ from user to user on
          // the same node.
          WfpNodeCirculateSetEntity nodeCirculateConfig = wfpLoadNodeConfigRest.getNodeCirculateConfig(
                  new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId),
                  userAuth.getUser().getUserId());

          return nodeCirculateConfig;
      }
}
