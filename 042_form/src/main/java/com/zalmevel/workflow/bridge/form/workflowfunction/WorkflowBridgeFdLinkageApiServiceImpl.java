/*
 * Extends the form field-linkage service so that workflow context decides which effect values are
 * used and which linkages are returned. fullPageQueryByParam picks one of three effect-value
 * sources from the reference id and the "multipleLayoutId" custom parameter, stores them on the
 * param, then calls the parent paged query. fullQueryByParam runs the parent query and filters the
 * result. On a COPY save, it keeps linkages whose effect fits the old workflow's layouts and
 * nodes, then rewrites their workflow and node references using "nodeIdMapping" and
 * "newWorkflowName". Otherwise it keeps form-level effects and layout effects whose values are all
 * among the form's default layouts.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.util.WfFdLinkBridgeFormUtil;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import static com.zalmevel.workflow.common.util.DataTransUtil.getLongValue;
import static com.zalmevel.workflow.common.util.DataTransUtil.null2String;

public class WorkflowBridgeFdLinkageApiServiceImpl extends FdLinkageApiServiceImpl{

    @Autowired
    private WfFdLinkBridgeFormUtil wfFdLinkBridgeFormUtil;
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    
    @Override
    public Page<FdLinkage> fullPageQueryByParam(FdLinkageDto param,Page<FdLinkage> page,SimpleEmployee employee){
        String workflowid = DataTransUtil.null2String(param.getRefId());
        // A missing custom-parameter map is replaced by an empty one, so the lookup below cannot
        // throw.
        Map<String,Object> cusParam = param.getCustomParam()==null?new HashMap<>():param.getCustomParam();
        String multipleLayoutId = DataTransUtil.null2String(cusParam.get("multipleLayoutId"));
        //获取当前表单所有流程效果值获取
        Long formId = param.getFormId();
        // A workflow id without a layout id loads every effect value of that workflow. Any layout
        // id loads that layout's values, even when the workflow id is empty. Neither loads the
        // form-management values. Example: refId 12 and no layout id take the first branch with
        // "12".
        if (!workflowid.isEmpty()&&multipleLayoutId.isEmpty()){
            param.setFdEffectValues(wfFdLinkBridgeFormUtil.getAllFdEffectValues(workflowid+ "", formId, true, null,employee));
        }else if (!multipleLayoutId.isEmpty()){
            param.setFdEffectValues(wfFdLinkBridgeFormUtil.getFdLayoutEffectValues(workflowid, formId, multipleLayoutId, null,employee));
        }else {
            param.setFdEffectValues(wfFdLinkBridgeFormUtil.getFdFormManageEffectValues(formId,employee));
        }
        // The effect values are set on param before delegating, so the parent query runs with
        // them.
        return super.fullPageQueryByParam(param, page,employee);
    }
    

    /**
     * Filters the parent's linkages by save type, reading "saveType", "oldWorkflowId",
     * "nodeIdMapping", "newWorkflowName" and "onlyCopyForm" from the custom parameters.
     */
    @Override
    public List<FdLinkage> fullQueryByParam(FdLinkageDto param,SimpleEmployee employee){
        //获取所有已拥有的数据
        List<FdLinkage> fdLinkages = super.fullQueryByParam(param,employee);
        
        //为空时直接返回
        if (fdLinkages==null||fdLinkages.size()<=0)
            return fdLinkages;
        Map<String, Object> customParam = param.getCustomParam()!=null?param.getCustomParam():new HashMap<String,Object>();
        //获取保存类型
        SaveTypeEnum saveType = (SaveTypeEnum) customParam.get("saveType");
        
        String oldWorkflowId = DataTransUtil.null2String(customParam.get("oldWorkflowId"));
        //查找表单下所有布局
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(param.getFormId());
        // The first lookup lists the form's layouts that match the default-or-no-reference flag.
        // Their ids become strings so they can be compared with effect values.
        entity.setIsDefaultOrRefNull(true);
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,employee);
        layoutMultipleList = layoutMultipleList==null?new ArrayList<>():layoutMultipleList;
        List<String> formLayoutIds = layoutMultipleList.stream().map(formLayoutMultiple->null2String(formLayoutMultiple.getId())).collect(Collectors.toList());
        //查找流程下的所有布局
        entity.setIsDefaultOrRefNull(false);
        entity.setIsCopy(false);
        entity.setRefId(getLongValue(oldWorkflowId));
        List<FormLayoutMultiple> allLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity,employee);
        List<String> layoutMultipleIds = allLayoutMultipleList.stream().map(s -> null2String(s.getId())).collect(Collectors.toList());
        if (saveType == SaveTypeEnum.COPY){
            //获取当前流程下所有节点id
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(getLongValue(oldWorkflowId)), OrgUtil.transSimpleEmployee2WeaUser(employee)).getNodeBaseListInfo(getLongValue(oldWorkflowId), OrgUtil.transSimpleEmployee2WeaUser(employee));
            List<String> nodeidList = wfpNodeBaseEntities.stream().map(wfpNodeBaseEntity1 -> null2String(wfpNodeBaseEntity1.getId())).collect(Collectors.toList());
            Map<Long,Long> nodeIdMapping = new HashMap<>();
            Map<Long,String> nodeNameMap = new HashMap<>();
            // nodeNameMap is keyed by the mapped new node id and holds the old node's name.
            // Without a mapping, both maps stay empty.
            if (customParam.containsKey("nodeIdMapping")&&customParam.get("nodeIdMapping")!=null){
                nodeIdMapping = (Map<Long,Long>) customParam.get("nodeIdMapping");
                for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntities) {
                    nodeNameMap.put(nodeIdMapping.get(wfpNodeBaseEntity.getId()),wfpNodeBaseEntity.getNodeName());
                }
            }
            String newWorkflowName = DataTransUtil.null2String(customParam.get("newWorkflowName"));
            //获取后端解析所需数据
            layoutMultipleIds = wfFdLinkBridgeFormUtil.getNodeRelateLayoutIds(layoutMultipleIds,getLongValue(oldWorkflowId), employee); 
            String onlyCopyForm = null2String(customParam.get("onlyCopyForm"));
            // When only the form is copied, no linkages are returned, even though the layout and
            // node lookups have already run.
            if ("true".equals(onlyCopyForm))
                return new ArrayList<>();
            // An effectively final copy is needed because the lambda below cannot capture the
            // reassigned variable.
            List<String> finalLayoutMultipleIds = layoutMultipleIds;
            fdLinkages = fdLinkages.stream().filter(fdLinkage -> {
                FdEffect fdEffect  = fdLinkage.getFdEffect();
                return wfFdLinkBridgeFormUtil.filterFdEffect(fdEffect, formLayoutIds, finalLayoutMultipleIds,nodeidList,oldWorkflowId);
            }).collect(Collectors.toList());
            for (FdLinkage fdLinkage : fdLinkages) {
                // String node ids are turned back into Long for the pruning call. Redundant
                // workflow and node entries are removed before names are replaced, and both calls
                // work on the linkage's own effect.
                wfFdLinkBridgeFormUtil.removeRedundantWfAndNode(fdLinkage.getFdEffect(),nodeidList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()),getLongValue(oldWorkflowId));
                wfFdLinkBridgeFormUtil.replaceWfAndNodeName(fdLinkage.getFdEffect(),nodeNameMap,nodeIdMapping,newWorkflowName);
            }
        }else {
            // Linkages with no effect or no effect type are kept, and so are "form" effects. A
            // "formLayout" effect is kept only if its option list is non-null and every option
            // value is one of the form's layout ids; an empty list is kept. Any other type is
            // dropped. Example: options "5" and "9" against layout ids ["5"] are dropped.
            fdLinkages = fdLinkages.stream().filter(fdLinkage -> {
                FdEffect fdEffect  = fdLinkage.getFdEffect();
                if (fdEffect==null|| fdEffect.getEffectType()==null){
                    return true;
                }else if (fdEffect.getEffectType().equals("form")){
                    return true;
                }else if(fdEffect.getEffectType().equals("formLayout")){
                    List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                    if (fdEffectValue==null) return false;
                    for (FdEffectValue effectValue : fdEffectValue) {
                        if (!formLayoutIds.contains(effectValue.getEffectValue())){
                            return false;
                        }
                    }
                }else {
                    return false;
                }
                return true;
            }).collect(Collectors.toList());
        }
        return fdLinkages;
    }


}
