/*
 * Collects the resource ids a workflow request shares, grouped by module, from two sources: form
 * field values and the relevances attached to the request's review comments. execute first loads
 * the module-group map and the ebuilder field-to-form map. It then reads either the main form
 * data, given or loaded via GetFormDataCmd, or the configured context values, and routes each
 * field through addFormResouce. Afterwards it queries comment relevances and routes them through
 * addReqLogResouce. Both paths funnel into the addResourceId overloads, which share the one map
 * built per call, and nothing is caught, so failures of called commands propagate.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceShare;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.relevance.SimpleRelevance;
import com.zalmevel.teams.service.relevance.CommonRelevanceService;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.core.cmd.comment.GetCommentIdByRequestIdCmd;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceRelate.GetFormDataCmd;
import com.zalmevel.workflow.core.entity.flow.resourceshare.WfResourceShareResultEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description 获取分享资源
 **/
public class GetShareResourceCmd extends AbstractCommand<WfResourceShareResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(GetShareResourceCmd.class);

    @Autowired
    private WfResourceShareConfig wfcResourceShareConfig;

    /**
     * 模块分组对应字段形态集合
     */
    private Map<String, String> groupFormFieldTagMap;

    /**
     * 流程id
     */
    private long workflowId;

    /**
     * 请求id
     */
    private long requestId;

    /**
     * 是否启用定制数据权限
     */
    private boolean enableCustomerDataPermission;

    /**
     * 关联资源范围配置
     */
    private WfpResourceShareConfigEntity wfpResourceShareConfigEntity;

    /**
     * 主表数据
     */
    private List<FormDataDetail> formFieldValues;

    /**
     * Resolves context field values, used only when fieldSelect is not 0.
     */
    @Autowired
    private WfcContextUtil wfcContextUtil;

    /**
     * Queries the relevances attached to the request's comments.
     */
    @Autowired
    private CommonRelevanceService commonRelevanceService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @Autowired
    private WfFormFieldService formFieldService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Autowired
    private DataRelateUtil dataRelateUtil;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormAPIService formApiService;

    /**
     * formFieldValues may be null, and execute then loads the main table data itself; user is the
     * field inherited from AbstractCommand.
     */
    public GetShareResourceCmd(long workflowId, long requestId, WfpResourceShareConfigEntity wfpResourceShareConfigEntity, boolean enableCustomerDataPermission, List<FormDataDetail> formFieldValues, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.wfpResourceShareConfigEntity = wfpResourceShareConfigEntity;
        this.enableCustomerDataPermission = enableCustomerDataPermission;
        this.formFieldValues = formFieldValues;
        this.user = user;
    }


    /**
     * groupFormFieldTagMap is assigned at the start of this method and read by getModuleGroup and
     * addReqLogResouce, so those helpers only work once execute has begun.
     */
    @Override
    public WfResourceShareResultEntity execute(CommandContext commandContext) {
        // 模块分组对应字段形态集合
        groupFormFieldTagMap = wfcResourceShareConfig.getGroupFormFieldTagMap(enableCustomerDataPermission);
        // 关联资源分享字段配置类型
        int fieldSelect = wfpResourceShareConfigEntity.getFieldSelect();
        // 关联资源分享范围
        int relateRangeSelect = wfpResourceShareConfigEntity.getRelateRangeSelect();
        //获取ebuilder存储字段所属表单id
        Map<Long, Long> ebuilderFieldFormMap = CommandExecutorUtil.execute(new GetEbuilderFieldFormIdCmd(workflowId, user));

        // Keyed by module group, or for ebuilder fields by group name plus form id; this one map
        // per call collects ids from both fields and comments.
        Map<String, List<Long>> resourceIdMap = new HashMap<>();
        List<WfFieldValueEntity> fieldValueEntities;
        // 表单数据
        if (fieldSelect == 0) {
            // A loaded list is stored back in the field, so a second execute on the same command
            // reuses it instead of loading again.
            if (formFieldValues == null) {
                formFieldValues = CommandExecutorUtil.execute(new GetFormDataCmd(workflowId, requestId, user));
            }
            fieldValueEntities = new ArrayList<>();
            // Still checked because the load may return null; fields that encapsulatedFieldValue
            // turns into null are skipped.
            if (formFieldValues != null) {
                for (FormDataDetail formFieldValue : formFieldValues) {
                    WfFieldValueEntity valueEntity = ObjConvertUtil.encapsulatedFieldValue(formFieldValue);
                    if (valueEntity != null) {
                        fieldValueEntities.add(valueEntity);
                    }
                }
            }
            for (WfFieldValueEntity wfFieldValueEntity : fieldValueEntities) {
                addFormResouce(resourceIdMap, wfFieldValueEntity,ebuilderFieldFormMap);
            }
        } else {
            // A null or empty context id list adds no form resources, leaving only the comment
            // relevances.
            List<Long> contextIds = wfpResourceShareConfigEntity.getFieldSelectMultikeyContextIdList();
            if (contextIds != null && !contextIds.isEmpty()) {
                Map<String, List<WfFieldValueEntity>> requestIdAndContextMap = wfcContextUtil.getContextValueByRequestIdAndContextIds(requestId, contextIds, user);
                // The map's keys are not used; every non-empty value list is fed in, in the map's
                // iteration order.
                for (Map.Entry<String, List<WfFieldValueEntity>> entry : requestIdAndContextMap.entrySet()) {
                    if (entry.getValue() != null && !entry.getValue().isEmpty()){
                        for (WfFieldValueEntity wfFieldValueEntity : entry.getValue()) {
                            addFormResouce(resourceIdMap, wfFieldValueEntity,ebuilderFieldFormMap);
                        }
                    }
                }
            }
        }
        // 流程点评
        List<Long> reqLogIds = CommandExecutorUtil.execute(new GetCommentIdByRequestIdCmd(requestId, 2, user));
        // With no comment ids found, no relevance query is made.
        if (reqLogIds != null && !reqLogIds.isEmpty()) {
            List<SimpleRelevance> simpleRelevances = commonRelevanceService.queryRelevanceByOneComment(reqLogIds, user.getTenantKey());
            // 0 takes every relevance; otherwise the comma-split relateRangeValue filters by
            // targetModule, e.g. "a,b" keeps modules a and b. Either way addReqLogResouce still
            // drops modules that are not group keys.
            if (relateRangeSelect == 0) {
                // 流程点评
                for (SimpleRelevance simpleRelevance : simpleRelevances) {
                    addReqLogResouce(resourceIdMap, simpleRelevance);
                }
            } else {
                // 获取配置的所有模块
                List<String> modules = Arrays.asList(DataTransUtil.null2String(wfpResourceShareConfigEntity.getRelateRangeValue()).split(","));
                for (SimpleRelevance simpleRelevance : simpleRelevances) {
                    String targetModule = DataTransUtil.null2String(simpleRelevance.getTargetModule());
                    if (modules.contains(targetModule)) {
                        addReqLogResouce(resourceIdMap, simpleRelevance);
                    }
                }
            }
        }
        WfResourceShareResultEntity wfResourceShareResultEntity = new WfResourceShareResultEntity();
        wfResourceShareResultEntity.setResourceIdMap(resourceIdMap);
        return wfResourceShareResultEntity;
    }

    /**
     * Adds a comment relevance's targetId under its targetModule, but only when that module is a
     * key of groupFormFieldTagMap.
     */
    private void addReqLogResouce(Map<String, List<Long>> resourceIdMap, SimpleRelevance simpleRelevance) {
        if (groupFormFieldTagMap.containsKey(simpleRelevance.getTargetModule())) {
            addResourceId(resourceIdMap, simpleRelevance.getTargetId(), simpleRelevance.getTargetModule());
        }
    }

    /**
     * Single-id overload: a new key gets a fresh ArrayList, so later add or addAll calls on that
     * key have a growable list.
     */
    private void addResourceId(Map<String, List<Long>> resourceIdMap, Long id, String type) {
        if (resourceIdMap.containsKey(type)) {
            resourceIdMap.get(type).add(id);
        } else {
            resourceIdMap.put(type, new ArrayList<>(Arrays.asList(id)));
        }
    }

    /**
     * Maps a field to its module group by tags and skips it when none matches. For the
     * ebuilderform group the form id is appended when known: field 7 mapped to form 12 gives key
     * "ebuilderform12", and without an entry the key stays "ebuilderform".
     */
    private void addFormResouce(Map<String, List<Long>> resourceIdMap, WfFieldValueEntity wfFieldValueEntity,Map<Long, Long> ebuilderFieldFormMap) {
        String moduleGroup = getModuleGroup(wfFieldValueEntity.getTags());
        if (!moduleGroup.isEmpty()) {
            if (moduleGroup.equals(EntityType.ebuilderform.name())) {
                Long ebFormId = ebuilderFieldFormMap.get(wfFieldValueEntity.getId());
                if (ebFormId != null) {
                    moduleGroup += ebFormId;
                }
            }
            addResourceId(resourceIdMap, wfFieldValueEntity.getIdValuesAsList(), moduleGroup);
        }
    }

    /**
     * List overload: a new key stores the given list itself, not a copy, so ids added later for
     * the same key, from fields or comments, are appended to that same list object.
     */
    private void addResourceId(Map<String, List<Long>> resourceIdMap, List<Long> ids, String type) {
        if (resourceIdMap.containsKey(type)) {
            resourceIdMap.get(type).addAll(ids);
        } else {
            resourceIdMap.put(type, ids);
        }
    }

    /**
     * Returns the first group, in the map's iteration order, whose configured tag is among the
     * field's tags, so a field matching several groups counts only under that first one; an empty
     * string means no group matched.
     */
    private String getModuleGroup(List<WfFieldTypeTag> tags) {
        for (Map.Entry<String, String> entry : groupFormFieldTagMap.entrySet()) {
            if (tags.contains(WfFieldTypeTag.getFieldTypeTag(entry.getValue()))) {
                return entry.getKey();
            }
        }
        return "";
    }
}
