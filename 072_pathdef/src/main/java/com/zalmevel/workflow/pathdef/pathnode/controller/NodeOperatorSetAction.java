/*
 * Exposes HTTP endpoints, under four route prefixes, for editing the operator groups of workflow
 * nodes and related settings: layout info, group lists and items, operator rules and their
 * conditions, matrix data, execution order, and create-workflow permission caches. Each handler
 * unpacks request parameters or a JSON body map, converts ids and numbers with DataTransUtil, and
 * delegates to an OperatorConfigService or OperatorSetService. Those services are fetched on every
 * call for the current user through getService or getOperatorSetService. Permission checks through
 * pathAuthUtil run in the handler before delegation, and only when saving or deleting groups; a
 * refusal returns WeaResult.fail instead of throwing. Every other result is wrapped in
 * WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.datasecurity.entity.EditableTable;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.operatorextends.OperatorGroupOpenCountDto;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixItemsEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEBuilderFieldOperatorUtil;

import io.swagger.annotations.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作者相关接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("操作组相关接口")
@RequestMapping({"/api/bs/workflow/pathdef/nodeOperator",
                "/api/app/workflow/pathdef/nodeOperator",
                "/api/bs/{module}/workflow/pathdef/nodeOperator",
                "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeOperator"})
public class NodeOperatorSetAction {

    // Records exceptions caught by saveOrUpdateOperatorGroup and getExtendCheckShowByGroupIds.
    Logger logger = LoggerFactory.getLogger(NodeOperatorSetAction.class);

    // Supplies both the workflow-level check (judgeAuth) and the menu-level check (judgeMenuAuth),
    // plus the failure results returned when either check refuses.
    @Autowired
    PathAuthUtil pathAuthUtil;

    // Used only by getEBFormFields; form field lookup goes through this injected util rather than
    // the per-user service.
    @Autowired
    WfpEBuilderFieldOperatorUtil wfpEBuilderFieldOperatorUtil;

    /**
     * 获取布局配置信息
     *
     * @param param 参数
     * @return 执行结果信息
     */
    @PostMapping("/getLayoutConfigInfo")
    public WeaResult<Map<String, Object>> getLayoutConfigInfo(@RequestBody Map<String, Object> param) {
        // The body map is handed to the service unchanged, so the service defines which keys
        // matter.
        return WeaResult.success(getService().getLayoutConfigInfo(param));
    }

    /**
     * 获取单个操作者组信息
     *
     * @param paramGroupId 操作组Id
     * @param sourceType   数据来源
     * @param nodeId       节点Id
     * @return 执行结果信息
     */
    @GetMapping("/getOperatorGroupList")
    public WeaResult<List<Map<String, Object>>> getOperatorGroupList(@RequestParam String paramGroupId, @RequestParam String sourceType, @RequestParam String nodeId) {
        // Both ids arrive as strings and are converted here; sourceType is passed through as text.
        long groupId = DataTransUtil.getLongValue(paramGroupId);
        return WeaResult.success(getService().getOperatorGroupList(groupId, sourceType, DataTransUtil.getLongValue(nodeId)));
    }

    /**
     * 保存流程节点的操作者设置
     *
     * @param params 保存参数
     * @return 执行结果信息
     */
    @PostMapping("/saveOperatorGroup")
    @WeaSensitiveScan(scan = true, ignoreKey = "groupName,oldGroupName,groupType,hrmBrowserDataDtos,hrmOperatorsCN," +
            "includeTypeCN,itemName,levelObjCN,objLevelTypeCN,virtualIdCN,executeOrdersCN,targetTypeCN," +
            "condition,endApproversAtavar,endApproversCN,endApproversCondition,matrixRuleCondition,matrixRules," +
            "contentCN,contentDto,operateCN,sourceIdCN,targetIdCN,coOperatorCN,coOrganiserCN,coOperatorDto,customSqlSource")
    public WeaResult<List<Map<String, String>>> saveOrUpdateOperatorGroup(@RequestBody Map<String, Object> params) {
        // The keys read below are the contract with the client; a missing or renamed key gives
        // null from the map, and that null is then converted or passed on.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        int batchKey = DataTransUtil.getIntValue(params.get("batchKey"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        long groupId = DataTransUtil.getLongValue(params.get("groupId"));
        String groupName = DataTransUtil.null2String(params.get("groupName"));
        // These casts assume itemDatas is a JSON array of objects and deleteDatas an array of
        // strings; a value of another type under either key throws at the cast, before the try
        // below.
        List<Map<String, Object>> itemDatas = (List<Map<String, Object>>) params.get("itemDatas");
        List<String> deleteDatas = (List<String>) params.get("deleteDatas");
        String isCreate = DataTransUtil.null2String(params.get("isCreate"));
        String sourceType = DataTransUtil.null2String(params.get("sourceType"));
        String reserveGroupId = DataTransUtil.null2String(params.get("reserveGroupId"));
        Map<String, String> operatorRuleInfo = (Map<String, String>) params.get("operatorRuleInfo");
        String oldGroupName = DataTransUtil.null2String(params.get("oldGroupName"));
        List<Map<String, Object>> oldItemDatas = (List<Map<String, Object>>) params.get("oldItemDatas");
        // Parsed once with 1 passed as the fallback argument; this value drives the workflow-level
        // check further down.
        int sourceTypeIntValue = DataTransUtil.getIntValue(sourceType, 1);
        // isPub equal to 1 selects the public-settings path, which bypasses both the batch menu
        // check and the per-source-type checks.
        int isPub = DataTransUtil.getIntValue(params.get("isPub"));
        if (isPub == 1) {
            // Forcing batchKey to 1 makes the batchKey <= 0 block below skip. A workflowId of -1
            // is remapped, so isPub=1 with workflowId=-1 calls judgeAuth(-99999999, user), and
            // that remapped id is also what the service receives.
            batchKey = 1;
            if (workflowId == -1) {
                workflowId = -99999999;
            }
            if (!pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
        } else if (batchKey > 0 && !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.WORKFLOW_BATCH_MAINTAIN)) {
            // Any positive batchKey that is not a public save requires the WORKFLOW_BATCH_MAINTAIN
            // menu permission.
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.WORKFLOW_BATCH_MAINTAIN);
        }
        // Only single-workflow saves reach these checks, and which check applies depends on the
        // source type.
        if (batchKey <= 0) {
            // Node, overtime, limited-time and supervisor operator groups require rights on the
            // workflow itself; other source types skip this check.
            if ((sourceTypeIntValue == OperatorSourceType.NODE_OPERATOR.getType() ||
                    sourceTypeIntValue == OperatorSourceType.OVERTIME_OPERATOR.getType() ||
                    sourceTypeIntValue == OperatorSourceType.LIMITED_TIME_OPERATOR.getType() ||
                    sourceTypeIntValue == OperatorSourceType.SUPERVISOR_OPERATOR.getType()) &&
                    !pathAuthUtil.judgeAuth(workflowId, OrgUtil.getCurrentUser())) {
                return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
            }
            // Operator-rule groups require the OPERATOR_RULE menu permission instead. sourceType
            // is parsed again here with the same fallback of 1, so the result equals
            // sourceTypeIntValue.
            if ((DataTransUtil.getIntValue(sourceType, 1) == OperatorSourceType.OPERATOR_RULE.getType()) &&
                    !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)) {
                return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
            }
        }
        // Only the service call is guarded. batchKey and isPub steer the checks above but are not
        // passed on. Any exception is logged with its stack trace and becomes a localized failure
        // message built from label 184602 and its default text.
        try {
            return WeaResult.success(getService().saveOrUpdateOperatorGroup(workflowId, nodeId, groupId, groupName, itemDatas, deleteDatas, isCreate, sourceType, operatorRuleInfo, reserveGroupId, oldGroupName, oldItemDatas));
        } catch (Exception e) {
            logger.error("saveOrUpdateOperatorGroup ERROR:", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常") + "！");
        }
    }

    /**
     * 删除操作组成员明细
     */
    @PostMapping("/deleteOperatorGroupItemList")
    public WeaResult<List<Map<String, String>>> deleteOperatorGroupItemList(@RequestBody Map<String, Object> params) {
        // Unlike the save endpoint, only the operator-rule source type is checked here; every
        // other source type goes straight to the service.
        long groupId = DataTransUtil.getLongValue(params.get("groupId"));
        String sourceType = DataTransUtil.null2String(params.get("sourceType"));
        List<Map<String, Object>> oldItemDatas = (List<Map<String, Object>>) params.get("oldItemDatas");
        if ((DataTransUtil.getIntValue(sourceType, 1) == OperatorSourceType.OPERATOR_RULE.getType()) &&
                !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
        }
        // This is the three-argument overload, which also receives the old item data;
        // deleteOperatorGroup below calls the two-argument form.
        return WeaResult.success(getService().deleteOperatorGroup(groupId, sourceType, oldItemDatas));
    }

    /**
     * 删除操作者组
     *
     * @param paramGroupId 操作者组Id
     * @param sourceType   数据来源
     * @return 执行结果信息
     */
    @GetMapping("/deleteOperatorGroup")
    public WeaResult<List<Map<String, String>>> deleteOperatorGroup(@RequestParam String paramGroupId, @RequestParam String sourceType) {
        long groupId = DataTransUtil.getLongValue(paramGroupId);
        // Same check as in deleteOperatorGroupItemList: only the operator-rule source type needs
        // the OPERATOR_RULE menu permission.
        if ((DataTransUtil.getIntValue(sourceType, 1) == OperatorSourceType.OPERATOR_RULE.getType()) &&
                !pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.OPERATOR_RULE)) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.OPERATOR_RULE);
        }
        return WeaResult.success(getService().deleteOperatorGroup(groupId, sourceType));
    }

    /**
     * 批量创建操作者组
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/syncCreateOperatorGroup")
    public WeaResult<List<Map<String, String>>> syncCreateOperatorGroup(@RequestBody Map<String, Object> params) {
        // The wfids list and the isDelete string are passed to the service as received, with no
        // conversion and no permission check in this handler.
        long groupId = DataTransUtil.getLongValue(params.get("groupId"));
        String groupName = DataTransUtil.null2String(params.get("groupName"));
        List<Map<String, Object>> itemDatas = (List<Map<String, Object>>) params.get("itemDatas");
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        String isDelete = DataTransUtil.null2String(params.get("isDelete"));
        List<String> wfids = (List<String>) params.get("wfids");
        return WeaResult.success(getService().syncCreateOperatorGroup(groupId, groupName, itemDatas, workflowId, nodeId, wfids, isDelete));
    }

    /**
     * 获取节点操作组明细表设置字段
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @param type       类型
     * @return 执行结果信息
     */
    @GetMapping("/getNodeItems")
    public WeaResult<List<WeaFormItem>> getNodeItems(@RequestParam String workflowId, String nodeId, String type) {
        // type is converted without an explicit fallback argument, unlike the sourceType parsing
        // elsewhere in this class.
        return WeaResult.success(getService().getNodeItems(DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(nodeId), DataTransUtil.getIntValue(type)));
    }

    /**
     * 根据流程获取节点明细表字段
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/getNodeItemsByWorkflowId")
    public WeaResult<List<WeaFormItem>> getNodeItemsByWorkflowId(@RequestBody Map<String, Object> params) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // Node ids stay as strings here; only workflowId is converted.
        List<String> nodeIds = (List<String>) params.get("nodeIds");
        return WeaResult.success(getService().getNodeItemsByWorkflowId(workflowId, nodeIds));
    }

    /**
     * 获取操作组列表
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @param sourceType 数据来源
     * @return 执行结果信息
     */
    @GetMapping("/getGroupList")
    public WeaResult<List<Map<String, String>>> getGroupList(@RequestParam String workflowId, String nodeId, String sourceType) {
        // A null or empty sourceType becomes 1 directly; any other value is parsed with 1 as the
        // fallback. For example, "3" gives 3 and "" gives 1.
        int sourceTypeParams = (sourceType == null) || ("".equals(sourceType)) ? 1 : DataTransUtil.getIntValue(sourceType, 1);
        List<OperatorGroupEntity> operatorGroupEntityList = getService().getGroupList(DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(nodeId), sourceTypeParams);
        // The entities are flattened into maps of four string-valued keys, so the client receives
        // ids as text.
        List<Map<String, String>> operatorGroupShowMap = new ArrayList<>();
        // A null or empty service result yields an empty list rather than null.
        if ((operatorGroupEntityList != null) && (operatorGroupEntityList.size() > 0)) {
            for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("groupName", operatorGroupEntity.getGroupName());
                tempMap.put("id", DataTransUtil.null2String(operatorGroupEntity.getId()));
                tempMap.put("workflowId", DataTransUtil.null2String(operatorGroupEntity.getWorkflowId()));
                tempMap.put("nodeId", DataTransUtil.null2String(operatorGroupEntity.getNodeId()));
                operatorGroupShowMap.add(tempMap);
            }
        }
        return WeaResult.success(operatorGroupShowMap);
    }

    /**
     * 操作者规则触发时机明细表字段数据
     *
     * @param workflowId             流程Id
     * @param operatorRuleTriggerId  操作者规则触发时机Id
     * @return 执行结果信息
     */
    @GetMapping("/getRelateFlowTableFields")
    public WeaResult<List<WfFormFieldEntity>> getRelateFlowTableFields(@RequestParam String workflowId, String operatorRuleTriggerId) {
        // Both ids are converted before the service call; the service decides what a zero or
        // missing trigger id means.
        long workflowIdLong = DataTransUtil.getLongValue(workflowId);
        long operatorRuleTriggerIdLong = DataTransUtil.getLongValue(operatorRuleTriggerId);
        return WeaResult.success(getService().getRelateFlowTableFields(workflowIdLong, operatorRuleTriggerIdLong));
    }

    /**
     * 删除操作者规则条件
     *
     * @param conditionKey 条件
     * @param groupId      操作组Id
     * @return 执行结果信息
     */
    @GetMapping("/deleteOperatorRuleCondition")
    public WeaResult<Boolean> deleteOperatorRuleCondition(@RequestParam String conditionKey, String groupId) {
        // conditionKey is passed as raw text; only the group id is converted.
        return WeaResult.success(getService().deleteOperatorRuleCondition(conditionKey, DataTransUtil.getLongValue(groupId)));
    }

    /**
     * 是否为主管循环操作者设置
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @return 执行结果信息
     */
    @GetMapping("/isManagerCycleOperatorSet")
    public WeaResult<Boolean> isManagerCycleOperatorSet(@RequestParam String workflowId, @RequestParam String nodeId) {
        // The answer comes from the service, which decides whether the node uses a cycling
        // supervisor operator setup.
        return WeaResult.success(getService().isManagerCycleOperatorSet(DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(nodeId)));
    }

    /**
     * 已废弃,直接返回成功
     *
     * @param tenantKey 租户key
     * @return 执行结果信息
     */
    @Deprecated()
    @GetMapping("/synCreateOperatorData")
    public WeaResult<Boolean> synCreateOperatorData(@RequestParam(required = false) String tenantKey) {
        // tenantKey is ignored, and the response is always success(true).
        return WeaResult.success(true);
    }

    /**
     * 获取流程字段信息
     *
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @param type       类型
     * @param searchKey  查询字段
     * @return 执行结果信息
     */
    @GetMapping("/getFlowFields")
    public WeaResult<List<WfFormFieldEntity>> getFlowFields(@RequestParam String workflowId, String nodeId, String type, String searchKey) {
        // searchKey is passed unconverted, and may be null when the parameter is absent.
        return WeaResult.success(getService().getFlowFields(DataTransUtil.getLongValue(workflowId), DataTransUtil.getLongValue(nodeId), DataTransUtil.getIntValue(type), searchKey));
    }

    /**
     * 获取表单字段信息
     *
     * @param ebFormId 表单Id
     * @return 执行结果信息
     */
    @GetMapping("/getEBFormFields")
    public WeaResult<List<Map<String, String>>> getEBFormFields(@RequestParam String ebFormId) {
        // This is the only handler that uses wfpEBuilderFieldOperatorUtil instead of the per-user
        // service.
        return WeaResult.success(wfpEBuilderFieldOperatorUtil.getFields(DataTransUtil.getLongValue(ebFormId)));
    }

    /**
     * 获取矩阵行列数据
     *
     * @param params 参数对象
     * @return 执行结果信息
     */
    @PostMapping("/getMaTrixItems")
    public WeaResult<OperatorMatrixItemsEntity> getMaTrixItems(@RequestBody Map<String, Object> params) {
        // Every body value is read as a string first and converted only inside the call below. The
        // call's argument order (workflowId, isCreate, matrixId, ...) differs from the order they
        // are read here, so keep positions aligned when editing.
        String workflowId = DataTransUtil.null2String(params.get("workflowId"));
        String matrixId = DataTransUtil.null2String(params.get("matrixId"));
        String matrixType = DataTransUtil.null2String(params.get("matrixType"));
        String fieldType = DataTransUtil.null2String(params.get("fieldType"));
        String sourceType = DataTransUtil.null2String(params.get("sourceType"));
        String operatorRuleTriggerId = DataTransUtil.null2String(params.get("operatorRuleTriggerId"));
        String isCreate = DataTransUtil.null2String(params.get("isCreate"));
        String batchMaintain = DataTransUtil.null2String(params.get("batchMaintain"));
        String belongSceneId = DataTransUtil.null2String(params.get("belongSceneId"));
        String belongScene = DataTransUtil.null2String(params.get("belongScene"));
        return WeaResult.success(getService().getMaTrixItems(DataTransUtil.getLongValue(workflowId), isCreate,
                DataTransUtil.getLongValue(matrixId), matrixType, fieldType, DataTransUtil.getIntValue(sourceType), DataTransUtil.getLongValue(operatorRuleTriggerId), batchMaintain, OrgUtil.getCurrentUser(), DataTransUtil.getLongValue(belongSceneId), DataTransUtil.getIntValue(belongScene)));
    }

    /**
     * 新增操作组允许组织者设置
     *
     * @param tenantKey 租户key
     * @return 执行结果信息
     */
    @GetMapping("/addOperatorAllowOrganizer")
    public WeaResult<Boolean> addOperatorAllowOrganizer(@RequestParam String tenantKey) {
        // The current user is passed along with tenantKey; the matching delete endpoint below
        // takes the same inputs.
        return WeaResult.success(getService().addOperatorAllowOrganizer(tenantKey, OrgUtil.getCurrentUser()));
    }

    /**
     * 删除操作组允许组织者设置
     *
     * @param tenantKey 租户key
     * @return 执行结果信息
     */
    @GetMapping("/deleteOperatorAllowOrganizer")
    public WeaResult<Boolean> deleteOperatorAllowOrganizer(@RequestParam String tenantKey) {
        return WeaResult.success(getService().deleteOperatorAllowOrganizer(tenantKey, OrgUtil.getCurrentUser()));
    }

    /**
     * 获取操作者编辑态相关信息
     *
     * @param type 参数
     * @param includeType 入参类型
     * @param executeOrderList 入参列表
     * @return 执行结果信息
     */
    @GetMapping("/getOperatorExecuteOrderList")
    public WeaResult<EditableTable<Map<String, Object>>> getOperatorExecuteOrderList(@RequestParam int type,@RequestParam(required = false) String includeType,@RequestParam String executeOrderList) {
        // includeType is optional and is converted to an int; executeOrderList arrives as a raw
        // string, and its format is left to the service.
        return WeaResult.success(getService().getOperatorExecuteOrderList(type, DataTransUtil.getIntValue(includeType),executeOrderList,OrgUtil.getCurrentUser()));
    }

    /**
     * 保存操作者执行顺序
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/saveOperatorExecuteOrderList")
    public WeaResult<Map<String, Object>> saveOperatorExecuteOrderList(@RequestBody Map<String, Object> params) {
        // The body must hold the list under the key executeOrderList; a different value type fails
        // at this cast.
        List<Map<String, Object>> executeOrderList = (List<Map<String, Object>>) params.get("executeOrderList");
        return WeaResult.success(getService().saveOperatorExecuteOrderList(executeOrderList,OrgUtil.getCurrentUser()));
    }

    /**
     * 通过操作组Id列表,查看是否有插件启用
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/getExtendCheckShowByGroupIds")
    public WeaResult<List<OperatorGroupOpenCountDto>> getExtendCheckShowByGroupIds(@RequestBody Map<String, Object> params) {
        // The cast and the service call are both inside the try, so a wrong body shape also
        // becomes the generic failure. Only e.toString() is logged here, not the stack trace.
        try {
            // This uses OperatorSetService, not the OperatorConfigService used by most handlers.
            List<Long> groupIds= (List<Long>) params.get("groupIds");
            return WeaResult.success(getOperatorSetService().getExtendCheckShowByGroupIds(groupIds,OrgUtil.getCurrentUser()));
        } catch (Exception e) {
            logger.error(e.toString());
            return  WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常") + "！");
        }
    }

    /**
     * 创建流程权限,刷新创建流程列表缓存
     *
     * @param tenantKey 租户key
     * @return 执行结果信息
     */
    @GetMapping("/flashGetCreateWorkflowListCache")
    public WeaResult<Map<String, String>> flashGetCreateWorkflowListCache(@RequestParam String tenantKey) {
        // Delegates the cache refresh for the given tenant; the resulting map comes from the
        // service.
        return WeaResult.success(getService().flashGetCreateWorkflowListCache(tenantKey));
    }

    /**
     * 创建流程权限,根据配置名修改配置值
     *
     * @param configName 配置名
     * @param value      配置值
     * @return 执行结果信息
     */
    @GetMapping("/updateCreateWfConfigValueByName")
    public WeaResult<Integer> updateCreateWfConfigValueByName(@RequestParam String configName, @RequestParam String value) {
        // configName and value are passed as raw strings; the returned integer comes straight from
        // the service.
        return WeaResult.success(getService().updateCreateWfConfigValueByName(configName, value));
    }

    /**
     * 创建流程权限,根据人员ID清除人员缓存数据
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/clearCreateWorkflowCacheByUserIds")
    public WeaResult<Map<String, Object>> clearCreateWorkflowCacheByUserIds(@RequestBody Map<String, Object> params) {
        // The body must hold the list under the key userIds; the elements are not checked at this
        // cast.
        List<Long> userIds = (List<Long>) params.get("userIds");
        return WeaResult.success(getService().clearCreateWorkflowCacheByUserIds(userIds));
    }

    /**
     * 创建流程权限,根据人员ID获取缓存数据
     *
     * @param params 执行参数
     * @return 执行结果信息
     */
    @PostMapping("/getCreateWorkflowCacheByUserIds")
    public WeaResult<Map<String, Object>> getCreateWorkflowCacheByUserIds(@RequestBody Map<String, Object> params) {
        // Same body shape as clearCreateWorkflowCacheByUserIds, but this handler reads the cache
        // instead of clearing it.
        List<Long> userIds = (List<Long>) params.get("userIds");
        return WeaResult.success(getService().getCreateWorkflowCacheByUserIds(userIds));
    }

    /**
     * 创建流程权限,清除所有人员的创建流程缓存数据
     *
     * @param tenantKey 租户key
     * @return 执行结果信息
     */
    @GetMapping("/clearAllUserCreateWorkflowCache")
    public WeaResult<Map<String, Object>> clearAllUserCreateWorkflowCache(@RequestParam String tenantKey) {
        // Clears the cache for every user of the tenant, in one service call.
        return WeaResult.success(getService().clearAllUserCreateWorkflowCache(tenantKey));
    }

    /**
     * 创建流程权限,获取是否存在创建流程缓存数据
     *
     * @param tenantKey tenantKey
     * @return 执行结果信息
     */
    @GetMapping("/getHasCreateWorkflowCache")
    public WeaResult<Map<String, Object>> getHasCreateWorkflowCache(@RequestParam String tenantKey) {
        // Returns the service's map about whether a cache is present for the tenant.
        return WeaResult.success(getService().getHasCreateWorkflowCache(tenantKey));
    }

    /**
     * 创建流程权限,获取所有创建流程缓存数据
     *
     * @param tenantKey tenantKey
     * @return 执行结果信息
     */
    @GetMapping("/getAllHasCreateWorkflowCache")
    public WeaResult<Map<String, Object>> getAllHasCreateWorkflowCache(@RequestParam String tenantKey) {
        // Returns the service's map with all cached create-workflow data for the tenant.
        return WeaResult.success(getService().getAllHasCreateWorkflowCache(tenantKey));
    }

    /**
     * 根据节点删除原审批责任
     *
     * @param nodeId 节点Id
     * @param nodeType 节点类型
     * @return 执行结果信息
     */
    @GetMapping("/deleteAuthRespOperatorSetByNodeId")
    public WeaResult<Boolean> deleteAuthRespOperatorSetByNodeId( @RequestParam String nodeId, @RequestParam int nodeType) {
        // nodeType is bound by Spring as an int, so a missing or non-numeric value fails before
        // this method runs; nodeId is converted here.
        return  WeaResult.success(getOperatorSetService().doDeleteAuthRespOperatorSetByNodeId(DataTransUtil.getLongValue(nodeId),nodeType));
    }

    // The service is looked up on each call, tied to the current user, rather than held in a
    // field; every handler except four goes through here.
    public OperatorConfigService getService() {
        return (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Used by getExtendCheckShowByGroupIds and deleteAuthRespOperatorSetByNodeId; it is resolved
    // per call with the current user, like getService.
    public OperatorSetService getOperatorSetService() {
        return (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
