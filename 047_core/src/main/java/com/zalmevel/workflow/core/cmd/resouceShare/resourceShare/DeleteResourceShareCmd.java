/*
 * Deletes the resource shares held for a main action and its sub-actions, and limits the deletion
 * to the ebuilder form ids linked to the workflow's form. It loads the workflow's resource-share
 * config and the fields of its first related form. It then maps each ebuilder field id to the form
 * id stored as sformId in that field's otherProperties JSON. Form ids are taken either from the
 * request's values for the configured context ids or from every configured field. The chosen set
 * goes to WfResourceShareUtil under the key ebFormIds, along with the action ids and the user
 * converted to an employee.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceShare;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.resourceshare.WfResourceShareUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.resourceshare.WfpResourceShareConfigRest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteResourceShareCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DeleteResourceShareCmd.class);
    private long workflowId;
    private long requestId ;
    private long mainActionId;
    /**
     * Passed unchanged to the share deletion together with mainActionId.
     */
    private List<Long> subActionIds;
    @Autowired
    private WfResourceShareUtil wfResourceShareUtil;
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @Autowired
    private WfFormFieldService formFieldService;

    @RpcReference(group = "workflow_engine")
    private WfpResourceShareConfigRest wfpResourceShareConfigRest;

    @Autowired
    private WfcContextUtil wfcContextUtil;

    public DeleteResourceShareCmd(long workflowId, long requestId, long mainActionId, List<Long> subActionIds, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.mainActionId = mainActionId;
        this.subActionIds = subActionIds;
        // user is inherited from AbstractCommand and is passed to every remote and service call in
        // execute.
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Fetched per workflow and user; its fieldSelect value picks which of the two branches
        // below builds the form id set.
        WfpResourceShareConfigEntity wfpResourceShareConfigEntity = wfpResourceShareConfigRest.getResourceShareConfig(workflowId,user.getUserId());

        // Only the first related form is read, so ebuilder fields on any other related form add no
        // form ids.
        WfpRelateFormEntity relateForm = relateFormRest.getFirstRelateForm(workflowId,user);
        List<WfFormFieldEntity> allFields = formFieldService.getFormFieldList(relateForm.getId(),null,user);
        List<WfFormFieldEntity> ebuilderFields = formFieldService.filterFieldByTypeTags(WfFieldTypeTag.WF_EBUILDER.getTag(),allFields,user);

        // field id -> ebuilder form id (-1 when not configured)
        Map<Long,Long> ebuilderFieldFormMap = ebuilderFields.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, entity -> {
            // Example: otherProperties holding the JSON text {"sformId":5} maps the field to 5,
            // while a field lacking otherParams, otherProperties or sformId maps to -1;
            // Collectors.toMap throws IllegalStateException if two fields share an id.
            if(entity.getOtherParams() != null && entity.getOtherParams().containsKey("otherProperties")){
                String otherProperties = DataTransUtil.null2String(entity.getOtherParams().get("otherProperties"));
                Map<String,Object> otherPropertiesMap = JSON.parseObject(otherProperties,Map.class);
                if(otherPropertiesMap != null && otherPropertiesMap.containsKey("sformId")){
                    return DataTransUtil.getLongValue(otherPropertiesMap.get("sformId"));
                }
            }
            return -1L;
        }));

        Set<Long> ebFormIds = new HashSet<>();
        // A fieldSelect of 1 limits deletion to ebuilder fields found among the request's values
        // for the configured context ids; any other value takes every field with a positive form
        // id.
        if(wfpResourceShareConfigEntity.getFieldSelect() == 1){

            List<Long> contextIds = wfpResourceShareConfigEntity.getFieldSelectMultikeyContextIdList();

            Map<String,List<WfFieldValueEntity>> requestIdAndContextMap = wfcContextUtil.getContextValueByRequestIdAndContextIds(requestId,contextIds,user);
            // Every entry is scanned whatever its key, and null or empty value lists are skipped.
            for(Map.Entry<String,List<WfFieldValueEntity>> entry : requestIdAndContextMap.entrySet()){
                if(entry.getValue() != null && !entry.getValue().isEmpty()){
                    for(WfFieldValueEntity wfFieldValueEntity : entry.getValue()){
                        // Only values whose id is a key of the field map add a form id; unlike the
                        // else branch, the id is not required to be positive.
                        if(ebuilderFieldFormMap.containsKey(wfFieldValueEntity.getId()) && ebuilderFieldFormMap.get(wfFieldValueEntity.getId()) != null){
                            ebFormIds.add(ebuilderFieldFormMap.get(wfFieldValueEntity.getId()));
                        }
                    }
                }
            }
        }else{
            // Example: the map {10→5, 11→-1, 12→5} yields {5}, because -1 fails the positive check
            // and the set drops the duplicate.
            ebFormIds = ebuilderFieldFormMap.values().stream().filter(id -> DataTransUtil.getLongValue(id) > 0).collect(Collectors.toSet());
        }

        Map<String, Object> otherParams = new HashMap<>();

        otherParams.put("ebFormIds", ebFormIds);
        // The set is passed under the key ebFormIds, and the user is converted to an employee for
        // the deletion call.
        wfResourceShareUtil.delShareForMainSub(mainActionId, subActionIds, otherParams,OrgUtil.transWeaUser2Employee(user));
        return null;
    }
}
