/*
 * Builds a map for a workflow: each ebuilder-typed field id on its first related form maps to the
 * form id stored as sformId in that field's otherProperties JSON, or to -1 where none is set. It
 * fetches the related form over RPC, loads its field list and filters it to WF_EBUILDER fields.
 * The map is returned without further filtering, so callers see both configured and unconfigured
 * fields.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.resourceShare;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEbuilderFieldFormIdCmd extends AbstractCommand<Map<Long,Long>> {
    private long workflowId;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @Autowired
    private WfFormFieldService formFieldService;

    public GetEbuilderFieldFormIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        // user is inherited from AbstractCommand and is needed by the form lookup and both field
        // service calls.
        this.user = user;
    }

    @Override
    public Map<Long,Long> execute(CommandContext commandContext) {


        WfpRelateFormEntity relateForm = relateFormRest.getFirstRelateForm(workflowId,user);
        List<WfFormFieldEntity> allFields = formFieldService.getFormFieldList(relateForm.getId(),null,user);
        List<WfFormFieldEntity> ebuilderFields = formFieldService.filterFieldByTypeTags(WfFieldTypeTag.WF_EBUILDER.getTag(),allFields,user);

        // field id -> ebuilder form id (-1 when not configured)
        Map<Long,Long> ebuilderFieldFormMap = ebuilderFields.stream().collect(Collectors.toMap(WfFormFieldEntity::getId, entity -> {
            // Example: otherProperties holding the JSON text {"sformId":7} maps the field to 7,
            // and missing otherParams, otherProperties or sformId gives -1; a repeated field id
            // makes Collectors.toMap throw IllegalStateException.
            if(entity.getOtherParams() != null && entity.getOtherParams().containsKey("otherProperties")){
                String otherProperties = DataTransUtil.null2String(entity.getOtherParams().get("otherProperties"));
                Map<String,Object> otherPropertiesMap = JSON.parseObject(otherProperties,Map.class);
                if(otherPropertiesMap != null && otherPropertiesMap.containsKey("sformId")){
                    return DataTransUtil.getLongValue(otherPropertiesMap.get("sformId"));
                }
            }
            return -1L;
        }));
        // Returned as built: -1 entries are kept, and a form with no ebuilder fields yields an
        // empty map.
        return ebuilderFieldFormMap;
    }
}
