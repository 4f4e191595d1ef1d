/*
 * Resolves the bridge-service enum for a workflow request. The entity overload reads the bridge
 * value from the path base info already loaded on the request. When that chain is incomplete, it
 * falls back through the Spring bean to the id overload, which fetches base info over RPC. The id
 * overload returns null when the RPC returns no entries or a blank bridge value.
 */
package com.zalmevel.workflow.core.util;

import com.google.common.collect.Lists;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component("wfcBridgeServiceUtil")
public class WfcBridgeServiceUtil {

    /**
     * RPC client in the workflow_engine group, used only by the id-based overload. It is populated
     * on the container-managed instance.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    /**
     * 获取对象关联的桥接业务处理类
     * @param requestEntity 和流程强相关的处理对象
    * @return com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum
     */
    public BridgeServiceEnum getBridgeServiceEnum(WorkflowRequestEntityInterface requestEntity){
        // Every link is null-checked, so a partly loaded request falls through to the remote
        // lookup instead of throwing.
        if (requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().getWfpPath() != null && requestEntity.getRequestBaseInfo().getWfpPath().getBaseInfo() != null){
            // Here the stored value goes to getBridge without the blank check that the id overload
            // applies.
            return BridgeServiceEnum.getBridge(requestEntity.getRequestBaseInfo().getWfpPath().getBaseInfo().getBridgeService());
        } else {
            // The call goes through the Spring-managed bean rather than this, so it uses the
            // container instance and its injected RPC reference. Without base info the workflow
            // and user are taken from the request entity itself.
            WfcBridgeServiceUtil wfcBridgeServiceUtil = (WfcBridgeServiceUtil) SpringBeanUtil.getBean("wfcBridgeServiceUtil");
            RequestBaseInfoEntity baseInfo = requestEntity.getRequestBaseInfo();
            // With no base info at all, the workflow id comes from the entity and the user id from
            // its user, so getUser() must be non-null on this path.
            if (baseInfo == null) {
                return wfcBridgeServiceUtil.getBridgeServiceEnum(requestEntity.getWorkflowId(), requestEntity.getUser().getUserId());
            }
            // Base info exists but its path or the path's base info is missing, so both ids are
            // taken from the base info.
            return wfcBridgeServiceUtil.getBridgeServiceEnum(baseInfo.getWorkflowId(),baseInfo.getUserId());
        }
    }

    public BridgeServiceEnum getBridgeServiceEnum(long workflowId, long userId){
        // Requests base info for one workflow id and reads only the first entry. An empty list, or
        // a first entry with a blank bridge service, leads to the null return.
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Lists.newArrayList(workflowId), userId);
        if (CollectionUtils.isNotEmpty(baseInfoByIdS)) {
            String bridgeService = baseInfoByIdS.get(0).getBridgeService();
            if (StringUtils.isNotBlank(bridgeService)) {
                return BridgeServiceEnum.getBridge(bridgeService);
            }
        }
        return null;
    }

}
