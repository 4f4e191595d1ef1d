/*
 * Decides, for one request in a batch operation, whether it must be stopped because the current
 * node requires a handwritten signature and none was supplied. execute builds a key from the
 * operation type, workflow and node, then looks the answer up in the batch cache. On a miss it
 * loads the node's sign configuration over RPC and caches the must-sign result. As a side effect
 * it also caches the must-remark result under the same key in a second cache. The cached flag is
 * then combined with a check of the request parameters for a signature image id.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.entity.operate.BatchOperateSetCacheEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Description : 批量操作拦截判断必须要签字类
 **/
public class JudgeHandSignCmd extends AbstractCommand<Boolean> {

    /**
     * Source of the workflow id, current node id and user, all read once in the constructor.
     */
    private RequestUserAuthorityDataEntity authData;

    private Map<String, Object> allRequestParams;

    /**
     * Shared across the batch, so each operation, workflow and node combination loads its sign
     * configuration once and later requests reuse it.
     */
    private BatchOperateSetCacheEntity batchOperateSetCache;

    private RequestOperateTypeEnum requestOperateType;

    private long workflowId;

    private long nodeId;

    public JudgeHandSignCmd(RequestUserAuthorityDataEntity authData, Map<String, Object> allRequestParams, BatchOperateSetCacheEntity batchOperateSetCache, RequestOperateTypeEnum requestOperateType) {
        this.authData = authData;
        this.allRequestParams = allRequestParams;
        this.workflowId = authData.getWorkflowId();
        this.nodeId = authData.getUserCurrentNodeId();
        this.batchOperateSetCache = batchOperateSetCache;
        this.requestOperateType = requestOperateType;
        // user is inherited from AbstractCommand and must be set here because getHandAndRemarkSign
        // passes it to both RPC calls.
        this.user = authData.getUser();
    }

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Override
    public Boolean execute(CommandContext commandContext) {
        Map<String, Boolean> mustHandSignSetCache = batchOperateSetCache.getMustHandSignSetCache();
        // For workflow 12 and node 34 the key is "<src>_NodeMenuCache_12_34"; the remark cache
        // entry written in getHandAndRemarkSign uses this same key.
        String cacheKey = requestOperateType.getSrc() + "_" + "NodeMenuCache" + "_" + workflowId + "_" + nodeId;
        Boolean isOpen = mustHandSignSetCache.get(cacheKey);
        // Null means no entry yet; getHandAndRemarkSign returns a primitive, so stored values are
        // never null and the unboxing below cannot fail for them.
        if(isOpen==null){
            isOpen = getHandAndRemarkSign(cacheKey);
            mustHandSignSetCache.put(cacheKey, isOpen);
        }
        // True only when signing is required and the request carries no signature image; the
        // parameters are inspected only if isOpen is true.
        return isOpen && judgeSignIsEmpty();
    }

    /**
     * Each id is normalised by null2String, and only a non-empty result counts as a signature; a
     * missing map falls through to the next check.
     */
    private boolean judgeSignIsEmpty() {
        if (allRequestParams.get("signatureData") != null) {
            // The value must be a Map, otherwise the cast throws ClassCastException.
            Map<String, Object> signatureData = (Map<String, Object>) allRequestParams.get("signatureData");
            String id =  DataTransUtil.null2String(signatureData.get("signatureImgId"));
            if (!"".equals(id)) {
                return false;
            }
        }
        if (allRequestParams.get("userSignatureData") != null) {
            Map<String, Object> userSignatureData = (Map<String, Object>) allRequestParams.get("userSignatureData");
            String id =  DataTransUtil.null2String(userSignatureData.get("signatureImgId"));
            if (!"".equals(id)) {
                return false;
            }
        }
        return true;
    }


    private boolean getHandAndRemarkSign(String cacheKey) {
        Map<String, Boolean> mustRemarkSetCache = batchOperateSetCache.getMustRemarkSetCache();
        WfBaseParamEntity wfBaseParam= new WfBaseParamEntity();
        wfBaseParam.setNodeId(nodeId);
        wfBaseParam.setWorkflowId(workflowId);
        // Free nodes take their sign configuration from the parent node, so the request parameter
        // switches to the parent's id while the cache key keeps the original node id.
        if(NodeUtil.isFree(nodeId)){
            WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(wfBaseParam, user);
            long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
            wfBaseParam.setNodeId(parentNodeId);
        }
        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = loadNodeConfigRest.getNodeSignConfig(wfBaseParam,user.getUserId());
        Integer operateType = getOperateType();
        // Fills the remark cache from the same RPC result so later remark checks in the batch skip
        // the call.
        mustRemarkSetCache.put(cacheKey,getMustRemark(wfpNodeSignConfigEntity,operateType));
        return getMustSign(wfpNodeSignConfigEntity,operateType);
    }

    /**
     * Turn-to-do and consultation get their own sign-view codes; every other operation uses 0.
     */
    private int getOperateType() {
        Integer operateType=0;
        if(requestOperateType== RequestOperateTypeEnum.TURN_TODO){
            return WfpSignShowViewTypeEnum.VIEW_TYPE_HANDLE_FORWARD.getCode();
        }else if(requestOperateType==RequestOperateTypeEnum.CONSULTATION){
            return WfpSignShowViewTypeEnum.VIEW_TYPE_TAKING_OPTIONS.getCode();
        }
        return operateType;
    }


    /**
     * ALL_MUST and ALL_NOT_MUST decide outright; SELECT_MUST needs the operation code in the
     * comma-separated inputOperateType, e.g. "0,5" with code 0 gives true; null or any other
     * setting gives false.
     */
    private boolean getMustRemark(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, Integer operateType) {
        WfpMustInputType mustInput = wfpNodeSignConfigEntity.getMustInput();
        if(mustInput == WfpMustInputType.ALL_MUST){
            return true;
        }else if(mustInput==WfpMustInputType.ALL_NOT_MUST){
            return false;
        }
        else if(mustInput==WfpMustInputType.SELECT_MUST){
            List<String> operateTypes = new ArrayList<>();
            String inputOperateType = wfpNodeSignConfigEntity.getInputOperateType();
            if (StringUtils.isNotEmpty(inputOperateType)) {
                // Entries are compared as exact strings, with no trimming.
                operateTypes = Arrays.asList(inputOperateType.split(","));
            }
            return operateTypes.contains(operateType.toString());
        }
        return false;
    }

    /**
     * For example, signOperateType "5", code 0 and a flag that converts to false give false.
     */
    private boolean getMustSign(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, Integer operateType) {
        boolean mustSignature = BoolTransUtil.toBool(wfpNodeSignConfigEntity.getMustSignature());
        String signOperateType = wfpNodeSignConfigEntity.getSignOperateType();
        List<String> operateTypes = new ArrayList<>();
        if (StringUtils.isNotEmpty(signOperateType)) {
             operateTypes = Arrays.asList(signOperateType.split(","));
        }
        return mustSignature || operateTypes.contains(operateType.toString());
    }
}
