/*
 * Decides the view, download, edit and console rights on a document opened inside a workflow
 * request. checkDocRight decodes the caller's customParam, checks the request's auth signature
 * through RequestAuthUtil, and loads the workflow's document share config. It then combines these
 * with the document's own permission flags and with whether the form field can be edited at the
 * current node. For a free node, the node's parent or source node is used instead. For creation, a
 * failed check or any exception it returns null rather than a map. The request id is set as the
 * sharding key for the lookups and removed in the finally block.
 */
package com.zalmevel.workflow.core.util.docShare;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.external.entity.DocOptType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 流程文档共享权限判断
 * </p>
 */
@Component
public class WfDocShareUtil {

    private static Logger logger = LoggerFactory.getLogger(WfDocShareUtil.class);

    @Autowired
    private RequestAuthUtil requestAuthUtil;

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * Node and share-config data come from RPC services in the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpDocShareConfigRest wfpDocShareConfigRest;

    @Autowired
    private WfWeaFormService wfWeaFormService;

    @Autowired
    private WfDeployUtil deployUtil;

    /**
     * 判断签章文档是否有权限查看
     *
     * @param docId             文档id
     * @param currentEmployeeId 当前员工id
     * @param otherParam        other_param：由传阅参数、当前字段id、当前流程id、当前节点id、是否只读、表单签名值等组成
     */
    public Map<DocOptType, Boolean> checkDocRight(Long docId, Long currentEmployeeId, Map<String, Object> otherParam) {
        // 只记录参数名，避免签名等认证信息写入日志
        logger.info("checkDocRight:  docId:"+docId +" currentEmployeeId:"+currentEmployeeId+"  otherParam keys:"+JSONObject.toJSONString(otherParam == null ? null : otherParam.keySet()));
        Map<DocOptType, Boolean> docOptTypeMap = new HashMap<>();
        try {
            WeaUser user = OrgUtil.getUser(currentEmployeeId);
            // customParam arrives as a URL-encoded JSON string and is decoded as UTF-8 before
            // parsing. A null otherParam or malformed JSON ends in the catch block and a null
            // result.
            String customParamStr = DataTransUtil.null2String(otherParam.get("customParam"));
            long fieldId = DataTransUtil.getLongValue(otherParam.get("fieldId"));
            JSONObject customParam = JSONObject.parseObject(URLDecoder.decode(customParamStr, "UTF-8"));
            // 获取文档本身的权限
            Map<String, Boolean> docPermission = (Map<String, Boolean>) otherParam.getOrDefault("docPermission",new HashMap<String,Boolean>());
            //default为false。默认没权限
            logger.info("docId:{},文档本身权限：docPermission:{}", docId, JSON.toJSONString(docPermission));
            // Each flag from docPermission is false when its key is absent.
            boolean isconsole = docPermission.getOrDefault("console",false);
            boolean isview = docPermission.getOrDefault("view",false);
            boolean isdownload = docPermission.getOrDefault("download",false);
            boolean isedit = docPermission.getOrDefault("edit",false);
            logger.info("docId:{},文档本身权限：isconsole:{},isview：{},isdownload:{},isedit:{}", docId, isconsole, isview, isdownload, isedit);
            long requestId = DataTransUtil.getLongValue(customParam.get("requestId"));
            // Set before the lookups by request id. The finally block removes it on every exit,
            // including the early returns.
            RequestShardingTableUtil.addSharingKey(requestId);
            long nodeId = DataTransUtil.getLongValue(customParam.get("nodeId"));
            // Only the exact string "true" counts; any other value, such as "TRUE" or "1", reads
            // as false.
            boolean isReadOnly = DataTransUtil.null2String(customParam.get("readOnly")).equals("true");
            String authSignatureStr = DataTransUtil.null2String(customParam.get("authSignatureStr"));
            String authStr = DataTransUtil.null2String(customParam.get("authStr"));
            boolean isCreate = DataTransUtil.null2String(customParam.get("create")).equals("true");
            String objectId = DataTransUtil.null2String(customParam.get("objectId"));
            String objectModule = DataTransUtil.null2String(customParam.get("objectModule"));
            //创建流程的时候
            if (isCreate) {
                // At creation no rights are decided here, and the caller gets null instead of a
                // map.
                return null;
            } else {
                //获取流程信息，判断流程状态
                RequestBaseInfoEntity requestBaseInfoEntity = requestCommonBaseUtil.findByRequestId(requestId, user);
                //文档共享配置信息
                WfpDocShareConfigEntity docShareConfig = wfpDocShareConfigRest.getDocShareConfig(requestBaseInfoEntity.getWorkflowId(),user.getUserId());
                // The request and the share config are loaded before verification, so a failure
                // there also yields null. After a passing check, view is forced true. Download
                // then comes only from the share type, 0 giving true and any other value false,
                // whatever the document's own download flag.
                if (!verifyRequest(requestId, authSignatureStr, authStr, objectId, objectModule, user)) {
                    return null;
                }
                //因为经过了验签，所以有权限预览
                isview = true;
                //默认否禁止下载
                isdownload = docShareConfig.getShareType() == 0;
                // In read-only mode the field is not checked. Edit is cleared only when
                // readonlyForbidEdit is set; otherwise the document's own edit flag stands.
                if (!isReadOnly) {
                    // 如果当前是自由节点，需要获取其父节点作为扩展节点
                    long extendNodeId = nodeId;
                    // A free node takes its parent id when that is at least 1, otherwise its
                    // source node id when positive, otherwise itself. For example, parent 0 and
                    // source 55 give 55.
                    if (NodeUtil.isFree(nodeId)) {
                        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
                        if (nodeBaseEntity != null) {
                            if (nodeBaseEntity.getParentNodeId() >= 1) {
                                extendNodeId = nodeBaseEntity.getParentNodeId();
                            } else if (nodeBaseEntity.getSourceNodeid() > 0) {
                                // 自由试创建临时节点
                                extendNodeId = nodeBaseEntity.getSourceNodeid();
                            }
                        }
                    }
                    // Field editability uses the workflow id stored on the request, as does the
                    // share config above, and only a node of that workflow.
                    long workflowId = DataTransUtil.getLongValue(requestBaseInfoEntity.getWorkflowId());
                    // The node is fetched even when it is not a free node, because its workflow id
                    // must match the request's before the field check.
                    WfpNodeBaseEntity extendNode = wfpNodeRest.getNodeBaseById(extendNodeId, user.getUserId());

                    boolean isMobile = DataTransUtil.null2String(customParam.get("mobile")).equals("true");
                    // Short-circuit order: a missing node or a node from another workflow gives
                    // false without calling the form service.
                    boolean isEdit = extendNode != null && extendNode.getWorkflowId() == workflowId && wfWeaFormService.judgeFieldIsEdit(workflowId, extendNodeId, fieldId, isMobile, user);
                    if (isEdit) {
                        // When the field is editable, edit becomes the opposite of editForbidEdit,
                        // replacing the document's own edit flag.
                        if (BoolTransUtil.toBool(docShareConfig.getEditForbidEdit())) {
                            isedit = false;
                            logger.info("  字段可编辑 开启了【字段可编辑时禁止编辑文档】");
                        } else {
                            logger.info("  字段可编辑 没开启【字段可编辑时禁止编辑文档】");
                            isedit = true;
                        }
                    } else {
                        // When the field is not editable, edit is cleared only by
                        // readonlyForbidEdit. Otherwise the document's own edit flag is kept.
                        if (BoolTransUtil.toBool(docShareConfig.getReadonlyForbidEdit())) {
                            isedit = false;
                            logger.info("  字段只读 开启了【字段只读时禁止编辑文档】");
                        }
                        logger.info( " 字段只读 给预览权限");
                    }
                } else {
                    if (BoolTransUtil.toBool(docShareConfig.getReadonlyForbidEdit())) {
                        isedit = false;
                        logger.info("  字段只读 开启了【字段只读时禁止编辑文档】");
                    }
                    logger.info( " 字段只读 给预览权限");
                }
            }
            // Console is granted only when edit and the document's own console flag are both true.
            // For example, console true with edit false gives false.
            docOptTypeMap.put(DocOptType.download, isdownload);
            docOptTypeMap.put(DocOptType.view, isview);
            docOptTypeMap.put(DocOptType.edit, isedit);
            docOptTypeMap.put(DocOptType.console, isedit && isconsole);

            logger.info("docid:{},requestid:{},docOptTypeMap:{}",docId,requestId,JSONObject.toJSONString(docOptTypeMap));

        } catch (Exception e) {
            // Any exception gives null, never a partly filled map.
            logger.error("err", e);
            return null;
        }
        finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return docOptTypeMap;
    }

    /**
     * 请求是否校验通过
     *
     * @param authSignatureStr
     * @param authStr
     * @param objectId
     * @param objectModule
     * @return true 校验通过    false 校验未通过
     */
    private boolean verifyRequest(long requestId, String authSignatureStr, String authStr, String objectId, String objectModule, WeaUser user) {
        // The request id, both auth strings, objectId and objectModule are passed for
        // verification, and only the result's canView flag is used.
        RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
        requestViewParamEntity.setRequestId(requestId);
        requestViewParamEntity.setAuthStr(authStr);
        requestViewParamEntity.setAuthSignatureStr(authSignatureStr);
        Map<String, Object> params = new HashMap();
        params.put("objectId", objectId);
        params.put("objectModule", objectModule);
        requestViewParamEntity.setOtherParam(params);
        return this.requestAuthUtil.verifyRequest(requestViewParamEntity, user).isCanView();
    }

    /**
     * 获取流程下一操作人ID
     *
     * @param nextNodeInfoEntityList 流程下一节点实体列表
     * @return
     */
    private Set<Long> getOperatorId(List<RequestNextNodeInfoEntity> nextNodeInfoEntityList) {
        // For an agent operator the agent's user id is collected instead of the operator's own.
        // The set removes duplicates across nodes.
        Set<Long> operatorIdSet = new HashSet<>();
        for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList) {
            List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();
            for (OperatorInfoEntity operatorInfo : nodeOperators) {
                //代理人
                if (operatorInfo.isAgent()) {
                    operatorIdSet.add(operatorInfo.getAgentUserId());
                    continue;
                }
                operatorIdSet.add(operatorInfo.getUserId());
            }
        }
        return operatorIdSet;
    }
}
