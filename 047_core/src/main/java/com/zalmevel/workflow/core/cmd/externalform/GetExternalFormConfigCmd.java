/*
 * Looks up external form configuration for a batch of workflow entries and returns it in a map,
 * one key per entry. Input arrives either as DTOs or as a map of key to JSON text, and getDtoList
 * turns both into DTOs. filterData then drops entries whose ids cannot be resolved or whose
 * workflow is not an external form, filling in missing workflow and node ids along the way.
 * getRelateList fetches the external-form relations for the remaining workflows. execute pairs
 * each entry with its relation and asks WfcExternalFormUtil for the configuration. The caller's
 * DTOs are modified in place.
 */
package com.zalmevel.workflow.core.cmd.externalform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.external.ExternalFormUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.util.externalform.WfcExternalFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpExternalFormRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalFormConfigCmd extends AbstractCommonCommand<Map<String, ExternalFormQueryResult>> {

    private static Logger logger = LoggerFactory.getLogger(GetExternalFormConfigCmd.class);

    /**
     * Client value copied onto each DTO just before its configuration is fetched.
     */
    private int client;

    private List<ExternalFormParamDTO> paramDTOS;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @RpcReference(group = "workflow_engine")
    private WfpExternalFormRest wfpExternalFormRest;

    @Autowired
    private ExternalFormUtil externalFormUtil;

    @Autowired
    private WfcExternalFormUtil wfcExternalFormUtil;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * When set, it takes the place of paramDTOS. Each value is JSON text, and each key becomes the
     * DTO's custom key.
     */
    private Map<String, String> jsonMap;


    /**
     * 构造器
     */
    public GetExternalFormConfigCmd(int client, List<ExternalFormParamDTO> paramDTOS, WeaUser user) {
        this.client = client;
        this.paramDTOS = paramDTOS;
        this.user = user;
    }

    /**
     * Used when callers send JSON per entry. paramDTOS stays null, so getDtoList reads jsonMap
     * instead.
     */
    public GetExternalFormConfigCmd(int client, Map<String, String> jsonMap, WeaUser user) {
        this.client = client;
        this.jsonMap = jsonMap;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public Map<String, ExternalFormQueryResult> execute(CommandContext commandContext) {
        Map<String, ExternalFormQueryResult> result = new HashMap<>();
        // 获取到实体
        List<ExternalFormParamDTO> dtoList = getDtoList();
        // 如果没有数据直接返回即可
        if (dtoList == null || dtoList.size() <= 0) {
            return result;
        }
        // 过滤掉不需要的数据
        List<ExternalFormParamDTO> filterList = filterData(dtoList);
        // 获取到关联表单对象
        List<WfpRelateFormEntity> relateList = getRelateList(filterList);
        Map<Long, WfpRelateFormEntity> relateFormEntityMap = new HashMap<>();
        if (relateList.size() > 0) {
            for (WfpRelateFormEntity relateFormEntity : relateList) {
                // Relations are indexed by workflow id. If two relations share a workflow, the
                // later one replaces the earlier.
                relateFormEntityMap.put(relateFormEntity.getWorkflowId(), relateFormEntity);
            }
            for (ExternalFormParamDTO paramDTO : filterList) {
                long workflowId = paramDTO.getWorkflowId();
                WfpRelateFormEntity relateFormEntity = relateFormEntityMap.get(workflowId);
                // An entry whose workflow has no relation is logged and skipped, so it gets no key
                // in the result.
                if (relateFormEntity == null) {
                    logger.error("未获取到relateFormEntity=workflowId：" + workflowId);
                    continue;
                }
                // 判断是否是外链表单
                if (!relateFormEntity.isExternalForm()) {
                    continue;
                }
                paramDTO.setClient(client);
                // 获取外链表单配置信息
                ExternalFormQueryResult externalFormConfig = wfcExternalFormUtil.getExternalFormUrl(paramDTO, user, relateFormEntity);
                if (externalFormConfig != null) {

                    // The result key is the custom key if present, else the workflow id for a
                    // create request, else the request id. For example, a create entry for
                    // workflow 5 with no custom key is stored under "5". A later entry with the
                    // same key overwrites an earlier one.
                    if (paramDTO.getCustomKey() != null) {
                        result.put(paramDTO.getCustomKey(), externalFormConfig);
                        continue;
                    }
                    if (BoolTransUtil.toBool(paramDTO.getIsCreate())) {
                        result.put(paramDTO.getWorkflowId() + "", externalFormConfig);
                    } else {
                        result.put(paramDTO.getRequestId() + "", externalFormConfig);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取关联表单实体
     */
    private List<WfpRelateFormEntity> getRelateList(List<ExternalFormParamDTO> filterList) {
        // Duplicates are removed so each workflow is queried once. An empty list skips the remote
        // call and returns an empty list.
        List<Long> workflowIds = filterList.stream().map((item) -> item.getWorkflowId()).distinct().collect(Collectors.toList());
        if (workflowIds.size() > 0) {
            FormRelateCondition formRelateCondition = new FormRelateCondition();
            formRelateCondition.setTenantKey(this.user.getTenantKey());
            formRelateCondition.setWorkflowIds(workflowIds);
            // Requests only undeleted relations of the external-form type in the user's tenant.
            formRelateCondition.setDeleteType(0);
            formRelateCondition.setRelateType(WfpRelateFormType.EXTERNAL_FORM);
            return wfpRelateFormRest.getRelateFormListByCondition(formRelateCondition, this.user.getUserId());
        }
        return new ArrayList<>();
    }

    /**
     * 数据过滤
     */
    private List<ExternalFormParamDTO> filterData(List<ExternalFormParamDTO> dtoList) {
        List<ExternalFormParamDTO> filterList = new ArrayList<>();
        // Stays null unless a cache exists for the user at the start. When it exists, membership
        // is checked locally instead of by a remote call.
        List<String> externalFormCache = null;
        if (externalFormUtil.checkHasCache(user)) {
            externalFormCache = externalFormUtil.getExternalFormCache(user);
        }
        for (ExternalFormParamDTO paramDTO : dtoList) {
            boolean isCreate = BoolTransUtil.toBool(paramDTO.getIsCreate());
            long requestId = DataTransUtil.getLongValue(paramDTO.getRequestId());
            // An existing request, meaning not a create, needs a positive request id, because its
            // workflow and node may be derived from it. Create requests may have none.
            if (!isCreate && requestId <= 0) {
                logger.error("requestId can not be null");
                continue;
            }
            // 通过requestId或者workflowId，构造workflowId
            long workflowId = getWorkflowId(paramDTO.getWorkflowId(), requestId);
            if (workflowId <= 0) {
                logger.error("workflowId can not be null");
                continue;
            }
            // 判断是否有缓存
            boolean isExternalForm = false;
            if (externalFormCache != null) {
                isExternalForm = externalFormCache.contains(workflowId + "");
            } else {
                isExternalForm = wfpExternalFormRest.isExternalForm(workflowId, user);
                // After a remote check, the cache is fetched again so later entries can use it if
                // it is now present.
                externalFormCache = externalFormUtil.getExternalFormCache(user);
            }
            // 过滤掉不是外联表单的数据
            if (!isExternalForm) {
                continue;
            }
            // 通过requestId或者nodeId，构造nodeId
            long nodeId = getNodeId(paramDTO.getNodeId(), requestId, isCreate, workflowId);
            if (nodeId <= 0) {
                logger.error("nodeId can not be null");
                continue;
            }
            // Resolved ids are written back into the caller's DTO, so getRelateList, execute and
            // the result keys see the filled-in values.
            paramDTO.setWorkflowId(workflowId);
            paramDTO.setRequestId(requestId);
            paramDTO.setNodeId(nodeId);
            filterList.add(paramDTO);

        }
        return filterList;
    }

    /**
     * 获取真正的workflowId
     */
    private long getWorkflowId(Long workflowId, long requesetId) {
        // A given workflow id is used as is. Otherwise it comes from the request's base record,
        // with -1 when no record exists, which filterData treats as a skip.
        if (null == workflowId) {
            RequestBaseInfoEntity requestBaseInfo = requestCommonBaseUtil.findByRequestId(requesetId, user);
            if (null == requestBaseInfo) {
                logger.error("未获取到工作流id=requesetId：" + requesetId);
                return -1;
            }
            workflowId = requestBaseInfo.getWorkflowId();
        }
        return workflowId;

    }

    /**
     * 获取到nodeId
     */
    private long getNodeId(Long nodeId, long requestId, boolean isCreate, long workflowId) {
        // A given node id is used as is. A create request falls back to the workflow's create
        // node, and an existing request to its first current node. A result of -1 means no node
        // was found.
        if (null == nodeId) {
            // 如果是新建并且没有传nodeId 那么取创建节点
            if (isCreate) {
                WfpNodeBaseEntity createNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
                if (createNode == null) {
                    logger.error("未获取到创建节点=workflowId：" + workflowId + "==userId:" + user.getUserId());
                    return -1;
                }
                nodeId = createNode.getId();
            } else {
                // 否则那么获取流程当前节点即可
                List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, this.user.getTenantKey());
                if (null == currentNodeEntities || currentNodeEntities.size() == 0) {
                    logger.error("未获取到当前节点id=requestId：" + requestId);
                    return -1;
                }
                // Only the first current node is used, even if the request has several.
                nodeId = currentNodeEntities.get(0).getNodeId();
            }
        }
        return nodeId;
    }

    /**
     * 获得list 集合
     */
    private List<ExternalFormParamDTO> getDtoList() {
        // JSON input wins over the DTO list. Only the second constructor sets it.
        if (this.jsonMap != null) {
            List<ExternalFormParamDTO> dtoList = new ArrayList<>();
            // 如果是json
            for (String key : this.jsonMap.keySet()) {
                // Each value is parsed as a JSON object, and the three ids are read by name
                // through getLongValue. isCreate is not set on this path, and client stays unset
                // until execute.
                JSONObject jsonObject = JSON.parseObject(DataTransUtil.null2String(this.jsonMap.get(key)));
                long workflowId = DataTransUtil.getLongValue(jsonObject.get("workflowId"));
                long nodeId = DataTransUtil.getLongValue(jsonObject.get("nodeId"));
                long requestId = DataTransUtil.getLongValue(jsonObject.get("requestId"));
                ExternalFormParamDTO paramDTO = new ExternalFormParamDTO();
                paramDTO.setWorkflowId(workflowId);
                paramDTO.setNodeId(nodeId);
                paramDTO.setRequestId(requestId);
                // The map key becomes the custom key, so execute stores this entry's result under
                // that same key.
                paramDTO.setCustomKey(key);
                dtoList.add(paramDTO);
            }
            return dtoList;
        } else {
            return paramDTOS;
        }
    }


}
