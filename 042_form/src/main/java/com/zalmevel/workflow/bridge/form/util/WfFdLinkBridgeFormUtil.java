/*
 * Collects the string ids that field-linkage and view-linkage effect settings may point at (form,
 * workflow, node and layout ids) and filters or rewrites FdEffect entries against such id lists.
 * Workflow nodes and layout bindings come from a PathdefBridgeFormService that the factory picks
 * per workflow id and relate-form type. Layout rows come from FormLayoutMultipleService or from a
 * layout bridge service. listFullViewLinkageList and fullQueryByParam build missing layout and
 * node lists on demand, then keep only effects whose option values hit them. filterFdEffect,
 * removeRedundantWfAndNode and replaceWfAndNodeName change an effect's option list or names in
 * place. All ids are compared as exact strings, except in removeRedundantWfAndNode, which compares
 * long values.
 */
package com.zalmevel.workflow.bridge.form.util;

import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.BridgeFormServiceFactory;
import com.zalmevel.workflow.bridge.form.service.LayoutBridgeFormService;
import com.zalmevel.workflow.common.bridge.util.BridgeFormUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.bridgeform.PathdefBridgeFormService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfFdLinkBridgeFormUtil {

    /**
     *    已废弃
     *
     * @param workflowid
     * @param formId
     * @param relateFormType
     * @param userInfo
     * @return
     */
    @Deprecated
    public List<String> getAllFdEffectValues(String workflowid, Long formId, WfpRelateFormType relateFormType, SimpleEmployee userInfo){
        // Returns null rather than an empty list, so a caller of this overload has to handle null.
        return null;
    }

    /**
     * Resolves the PathdefBridgeFormService for a given workflow id and relate-form type and user.
     */
    @Autowired
    private BridgeFormServiceFactory bridgeFormServiceFactory;

    /**
     * 获取流程视图模块、字段权限设置全部可用的数据
     */
    public List<String> getAllFdEffectValues(String workflowid, Long formId, boolean isFormEntrance, WfpRelateFormType wfpRelateFormType, SimpleEmployee userInfo){
        //可用的所有数据
        List<String> fdEffectValues = new ArrayList<>();
        // The converted user is passed to every bridge call below.
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(userInfo);
        PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(DataTransUtil.getLongValue(workflowid), wfpRelateFormType), weaUser);
        //关联的流程和表单
        fdEffectValues.add(workflowid + "");
        // String concatenation turns a null formId into the text "null" instead of skipping it.
        fdEffectValues.add(formId + "");
        //所有的节点编号
        List<WfpNodeBaseEntity> wfpNodeBaseEntities = pathDefInstance.getNodeBaseListInfo(DataTransUtil.getLongValue(workflowid), weaUser);
        // A null or empty node list adds nothing, and the method goes on to the layouts.
        if(wfpNodeBaseEntities != null && wfpNodeBaseEntities.size() > 0){
            // Node ids are turned into strings so they can sit in one list with the workflow, form
            // and layout ids.
            List<String> nodeidList = wfpNodeBaseEntities.stream().map(wfpNodeBaseEntity -> DataTransUtil.null2String(wfpNodeBaseEntity.getId())).collect(Collectors.toList());
            fdEffectValues.addAll(nodeidList);
        }

        //流程相关表单布局
        List<String> layoutIds = pathDefInstance.getLayoutIdsByWfId(DataTransUtil.getLongValue(workflowid), weaUser).stream().map(id -> DataTransUtil.null2String(id)).collect(Collectors.toList());
        Map<String, Object> customParam = new HashMap<>();
        customParam.put("layoutIds", layoutIds);
        String customSql = filterFormLayoutCustomSql(customParam);
        //表单布局编号
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setCustomSql(customSql);
        // Paging is off so that every matching layout is returned; the empty Page is still handed
        // to the service.
        entity.setEnablePage(false);
        entity.setFormId(formId);
        Page<FormLayoutMultiple> formLayoutMultiplePage = new Page<>();
        List<String> layoutIdList = new ArrayList<>();
        // Form-entrance requests use the local layout service; otherwise the dispatch factory
        // picks the service by workflow id and relate-form type.
        if(isFormEntrance){
            layoutIdList = locallayoutBridgeFormService.getFormLayoutMultipleIdListByEntity(entity, formLayoutMultiplePage, userInfo);
        }else{
            layoutIdList = bridgeFormServiceDispatchFactory.getLayoutBridgeFormService(new RelateFormTypeCondition(DataTransUtil.getLongValue(workflowid),wfpRelateFormType), weaUser).getFormLayoutMultipleIdListByEntity(entity, formLayoutMultiplePage, userInfo);
        }

        // Only a non-empty result is appended, so a null return from either service adds nothing.
        if(layoutIdList != null && layoutIdList.size() > 0){
            fdEffectValues.addAll(layoutIdList);
        }
        return fdEffectValues;
    }


    /**
     * 根据当前流程，筛选布局
     * @param customParam
     * @return
     */
    public String filterFormLayoutCustomSql(Map<String, Object> customParam) {
        // Both map keys are optional; with no usable keys the result is "(ref_id is null)".
        String workflowId = "";
        if(customParam != null && customParam.containsKey("workflowId")){
            workflowId = DataTransUtil.null2String(customParam.get("workflowId"));
        }
        //只允许数字编号拼入语句
        if(!workflowId.matches("-?\\d+")){
            // Only an optional minus sign plus digits may reach the SQL text; "12a" or "" gives
            // the branch without ref_id.
            workflowId = "";
        }
        StringBuilder customSql = new StringBuilder();
        // With workflowId "88" the builder holds "(ref_id is null or ref_id = 88" and stays open
        // for the layout clause.
        if(!"".equals(workflowId)){
            //只加载流程默认的布局、和当前流程相关的布局
            customSql.append("(ref_id is null or ref_id = ").append(workflowId);
        }else{
            customSql.append("(ref_id is null");
        }

        List<String> layoutIds = null;
        if(customParam != null && customParam.containsKey("layoutIds")){
            layoutIds = (List<String>)customParam.get("layoutIds");
        }
        if(layoutIds != null){
            // Null and non-numeric layout ids are dropped, so only digit strings are joined into
            // the IN list.
            layoutIds = layoutIds.stream().filter(id -> id != null && id.matches("-?\\d+")).collect(Collectors.toList());
        }
        if(layoutIds != null && layoutIds.size() > 0){
            // For layoutIds ["5","x","7"] and workflowId "88" the result is "(ref_id is null or
            // ref_id = 88 or id in (5,7))".
            String strLayoutIds = layoutIds.stream().collect(Collectors.joining(","));
            customSql.append(" or id in (").append(strLayoutIds).append(")");
        }
        // Closes the parenthesis opened in either branch, so the caller can AND the fragment as
        // one group.
        customSql.append(")");
        return customSql.toString();
    }

    /**
     * Loads layout rows by id or by search entity for the methods below.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * 获取表单、布局、流程及布局关联节点的效应数据
     */
    public List<String> getFdLayoutEffectValues(String workflowid, Long formId, String multipleLayoutId, WfpRelateFormType relateFormType, SimpleEmployee userInfo){
        //可用的所有数据
        List<String> fdEffectValues = new ArrayList<>();
        // The form id and layout id are always in the result, even when no workflow is given.
        fdEffectValues.add(formId + "");
        fdEffectValues.add(multipleLayoutId + "");
        // workflowid must not be null; an empty string returns just the form and layout ids.
        if(!workflowid.isEmpty()){
            fdEffectValues.add(workflowid);
            // A layout id of "-1" skips the node lookup, so only the form, layout and workflow ids
            // are returned.
            if(!"-1".equals(multipleLayoutId)){
                FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getById(DataTransUtil.getLongValue(multipleLayoutId));
                if(layoutMultiple != null){
                    WfpNodeLayoutRelate wfpNodeLayoutRelate = new WfpNodeLayoutRelate();
                    wfpNodeLayoutRelate.setLayoutId(DataTransUtil.getLongValue(multipleLayoutId));
                    wfpNodeLayoutRelate.setTerminalType(layoutMultiple.getTerminalType().name());
                    wfpNodeLayoutRelate.setWorkflowId(DataTransUtil.getLongValue(workflowid));
                    WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(userInfo);
                    // Node ids are looked up per layout for the layout's terminal: MOBILE layouts
                    // use the mobile bindings, every other type the PC ones.
                    Map<String, List<String>> wfpNodeLayoutRelates = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(DataTransUtil.getLongValue(workflowid), relateFormType), weaUser).calculateLayoutReferNodeIds(DataTransUtil.getLongValue(workflowid), (layoutMultiple!=null && layoutMultiple.getTerminalType()== TerminalType.MOBILE) ? WfpTerminalTypeEnum.MOBILE : WfpTerminalTypeEnum.PC, weaUser);
                    // The map is keyed by layout id string, so multipleLayoutId must match the key
                    // exactly.
                    if(wfpNodeLayoutRelates.get(multipleLayoutId) != null){
                        List<String> nodeids = wfpNodeLayoutRelates.get(multipleLayoutId);
                        fdEffectValues.addAll(nodeids);
                    }
                }
            }

        }

        return fdEffectValues;
    }


    /**
     * Supplies the platform switch for whether all layouts are shown.
     */
    @Autowired
    private BridgeFormUtil bridgeFormUtil;


    /**
     * Local layout service, used by getAllFdEffectValues when the request comes from the form
     * entrance.
     */
    @Resource(name = "workflowLocal_layoutBridgeFormService")
    private LayoutBridgeFormService locallayoutBridgeFormService;
    /**
     * Picks the layout bridge service for a workflow id and relate-form type when the request is
     * not from the form entrance.
     */
    @Autowired
    private BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;
    /**
     * 获取布局维护效应数据
     * @param formId
     * @return
     */
    public List<String> getFdFormManageEffectValues(Long formId, SimpleEmployee userInfo){
        //可用的所有数据
        List<String> fdEffectValues = new ArrayList<>();
        // The result always starts with the form id.
        fdEffectValues.add(formId + "");
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        //平台设置不显示所有视图
        if(!bridgeFormUtil.isShowAllLayout()){
            // When the platform hides other views, the search is limited to default layouts or
            // layouts with no ref_id.
            entity.setIsDefaultOrRefNull(true);
        }
        List<FormLayoutMultiple> layoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, userInfo);
        // A null service result counts as no layouts, so only the form id is returned.
        if(layoutMultipleList == null){
            layoutMultipleList = new ArrayList<>();
        }
        for(FormLayoutMultiple layoutMultiple : layoutMultipleList){
            fdEffectValues.add(layoutMultiple.getId() +"");
        }

        return fdEffectValues;
    }



    public List<FormViewLinkage> listFullViewLinkageList( List<FormViewLinkage> formViewLinkages,FdViewLinkageParam param, SimpleEmployee userInfo,List<String> LayoutMultipleIds,List<String> nodeidList,String oldWorkflowId,WfpRelateFormType relateFormType){
        // Filters view linkages down to those whose effect fits the old workflow's layouts and
        // nodes.
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(userInfo);
        PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(DataTransUtil.getLongValue(oldWorkflowId), relateFormType), weaUser);

        // A null list means "derive it": the workflow's positive layout ids minus the form's
        // default layouts. A non-null list, even an empty one, is used as given.
        if(LayoutMultipleIds==null){
            List<Long> layoutIdsByWfId = pathDefInstance.getLayoutIdsByWfId(DataTransUtil.getLongValue(oldWorkflowId), weaUser);
            LayoutMultipleIds = getRelateNodeLayoutIds(param.getFormId(),layoutIdsByWfId,userInfo);
        }

        // A null node list is rebuilt from the old workflow's nodes; this path expects the service
        // to return a list.
        if(nodeidList == null){
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = pathDefInstance.getNodeBaseListInfo(DataTransUtil.getLongValue(oldWorkflowId), weaUser);
            nodeidList = wfpNodeBaseEntities.stream().map(wfpNodeBaseEntity -> DataTransUtil.null2String(wfpNodeBaseEntity.getId())).collect(Collectors.toList());
        }
        // The parameters are reassigned above, so these copies give the lambda variables it may
        // capture.
        List<String> LayoutMultipleIds_=LayoutMultipleIds;
        List<String> nodeidList_=nodeidList;
        // Rules: no effect or no type keeps the entry, "form" drops it, "formLayout" needs an
        // option in the layout ids, and any other type needs an option that is a node id or equals
        // oldWorkflowId. Example: type "includeNode" with option "301" and node ids ["301","302"]
        // is kept.
        formViewLinkages = formViewLinkages.stream().filter(fdLinkage->{
            FdEffect fdEffect = fdLinkage.getFdEffect();
            if(fdEffect==null||fdEffect.getEffectType()==null){
                return true;
            }
            if(fdEffect.getEffectType().equals("form")){
               return  false;
            }
            if(fdEffect.getEffectType().equals("formLayout")){
                List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                if(fdEffectValue==null){
                   return false;
                }
                for (FdEffectValue effectValue:fdEffectValue) {
                    if(LayoutMultipleIds_.contains(effectValue.getEffectValue())){
                        return true;
                    }
                }
                return false;
            }else{
                List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                if(fdEffectValue==null){
                    return false;
                }
                for (FdEffectValue effectValue:fdEffectValue) {
                    // oldWorkflowId must not be null here, since equals is called on it.
                    if(nodeidList_.contains(effectValue.getEffectValue())||oldWorkflowId.equals(effectValue.getEffectValue())){
                        return true;
                    }
                }
                return false;
            }
        }).collect(Collectors.toList());
        return formViewLinkages;
    }

    /**
     * 获取流程关联的非默认、非复制布局编号
     */
    private List<String> getRelateWorkflowLayoutIds(long formId, String workflowId, SimpleEmployee userInfo) {
        // Finds non-copy layouts of the form whose ref_id is this workflow.
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setIsCopy(false);
        entity.setRefId(DataTransUtil.getLongValue(workflowId));
        List<FormLayoutMultiple> allLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(entity, userInfo);
        // Default layouts are dropped, and the ids are returned as strings.
        return allLayoutMultipleList.stream().filter(layout -> !layout.isDefault()).map(s -> DataTransUtil.null2String(s.getId())).collect(Collectors.toList());
    }

    /**
     * Applies the same layout, node and workflow filter as listFullViewLinkageList, to field
     * linkages.
     */
    public List<FdLinkage> fullQueryByParam(List<FdLinkage> fdLinkages,FdLinkageDto param, SimpleEmployee userInfo,List<String> LayoutMultipleIds,List<String> nodeidList,String oldWorkflowId,WfpRelateFormType relateFormType){
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(userInfo);
        PathdefBridgeFormService pathDefInstance = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(DataTransUtil.getLongValue(oldWorkflowId), relateFormType), weaUser);

        if(LayoutMultipleIds==null){
            List<Long> layoutIdsByWfId = pathDefInstance.getLayoutIdsByWfId(DataTransUtil.getLongValue(oldWorkflowId), weaUser);
            LayoutMultipleIds = getRelateNodeLayoutIds(param.getFormId(),layoutIdsByWfId,userInfo);
        }
        if(nodeidList == null){
            List<WfpNodeBaseEntity> wfpNodeBaseEntities = pathDefInstance.getNodeBaseListInfo(DataTransUtil.getLongValue(oldWorkflowId), weaUser);
            nodeidList = wfpNodeBaseEntities.stream().map(wfpNodeBaseEntity -> DataTransUtil.null2String(wfpNodeBaseEntity.getId())).collect(Collectors.toList());
        }
        List<String> LayoutMultipleIds_=LayoutMultipleIds;
        List<String> nodeidList_=nodeidList;
        fdLinkages = fdLinkages.stream().filter(fdLinkage->{
            FdEffect fdEffect = fdLinkage.getFdEffect();
            if(fdEffect==null||fdEffect.getEffectType()==null){
                return true;
            }
            if(fdEffect.getEffectType().equals("form")){
                return  false;
            }
            if(fdEffect.getEffectType().equals("formLayout")){
                List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                if(fdEffectValue==null){
                    return false;
                }
                for (FdEffectValue effectValue:fdEffectValue) {
                    if(LayoutMultipleIds_.contains(effectValue.getEffectValue())){
                        return true;
                    }
                }
                return false;
            }else{
                List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
                if(fdEffectValue==null){
                    return false;
                }
                for (FdEffectValue effectValue:fdEffectValue) {
                    if(nodeidList_.contains(effectValue.getEffectValue())||oldWorkflowId.equals(effectValue.getEffectValue())){
                        return true;
                    }
                }
                return false;
            }
        }).collect(Collectors.toList());
        return fdLinkages;
    }


    private List<String> getRelateNodeLayoutIds(long formId, List<Long> layoutIdsByWfId, SimpleEmployee userInfo) {
        // Result of positive, distinct workflow layout ids that are not default layouts of the
        // form.
        List<String> layoutMultipleIds = new ArrayList<>();
        //过滤默认布局
        List<String> defaultLayoutIds = new ArrayList<>();

        //查询默认布局
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(formId);
        searchEntity.setIsDelete(0);
        // Only non-deleted default layouts of the form are queried, so they can be left out below.
        searchEntity.setIsDefault(1);
        //查询
        Page<FormLayoutMultiple> multiLayoutPage = formLayoutMultipleService.getFormLayoutMultiplePageByEntity(searchEntity, new Page<>(), userInfo);
        //默认布局过滤
        if(multiLayoutPage!=null && multiLayoutPage.getResult()!=null && !multiLayoutPage.getResult().isEmpty()) {
            // Without a page result, no layout counts as default and nothing is excluded.
            defaultLayoutIds = multiLayoutPage.getResult().stream().map(IdEntity::getId).map(DataTransUtil::null2String).collect(Collectors.toList());
        }
        if(layoutIdsByWfId != null && layoutIdsByWfId.size() > 0){
            if(layoutMultipleIds == null){
                layoutMultipleIds = new ArrayList<>();
            }
            for(Long layoutId : layoutIdsByWfId){
                String layoutIdStr = DataTransUtil.null2String(layoutId);
                // Zero or negative ids, repeats and default layouts are skipped. Example: [0, 12,
                // 12, 5] with default "5" gives ["12"].
                if(layoutId>0L && !layoutMultipleIds.contains(layoutIdStr) && !defaultLayoutIds.contains(layoutIdStr)){
                    layoutMultipleIds.add(layoutIdStr);
                }
            }
        }
        return layoutMultipleIds;
    }

    /**
     * Unlike the stream filters, this keeps "form" effects and trims "formLayout" options in
     * place.
     */
    public boolean filterFdEffect(FdEffect fdEffect, List<String> formLayoutIds, List<String> LayoutMultipleIds, List<String> nodeidList, String workflowId) {
        if(fdEffect==null||fdEffect.getEffectType()==null){
            return true;
        }
        if(fdEffect.getEffectType().equals("form")){
           return  true;
        }
        //布局
        if(fdEffect.getEffectType().equals("formLayout")){
            List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
            if(fdEffectValue==null){
                return false;
            }
            for (Iterator<FdEffectValue> iterator = fdEffectValue.iterator(); iterator.hasNext(); ) {
                FdEffectValue effectValue = iterator.next();
                // An option survives if it is in either list; removing through the iterator
                // changes the effect's own option list.
                if(!formLayoutIds.contains(effectValue.getEffectValue())&&!LayoutMultipleIds.contains(effectValue.getEffectValue())){
                    iterator.remove();
                }
            }
            // Example: options ["3","9"], formLayoutIds ["3"] and an empty LayoutMultipleIds leave
            // ["3"] and return true.
            return fdEffectValue.size()>0;
        }else{
            //节点
            List<FdEffectValue> fdEffectValue = fdEffect.getOptionList();
            if(fdEffectValue==null){
                return false;
            }
            for (FdEffectValue effectValue:fdEffectValue) {
                // Node-type effects are not trimmed: one option that matches a node id or the
                // workflow id keeps the whole effect.
                if(nodeidList.contains(effectValue.getEffectValue())||workflowId.equals(effectValue.getEffectValue())){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 先获取旧流程各版本节点关联的表单布局信息(关联的所有节点,包含已删除的节点)
     *
     * @param layoutMultipleIds
     * @param oldWorkflowId
     * @param userInfo
     * @return
     */
    public List<String> getNodeRelateLayoutIds(List<String> layoutMultipleIds, long oldWorkflowId, SimpleEmployee userInfo) {
        // A null list is replaced by a new one; otherwise the caller's list is appended to.
        if(layoutMultipleIds == null){
            layoutMultipleIds = new ArrayList<>();
        }

        // Node-form relations come from the old workflow's bridge service, scoped by the user's
        // tenant key.
        List<WfpNodeFormRelateEntity> nodeFormRelateEntityList = bridgeFormServiceFactory.getPathDefInstance(new RelateFormTypeCondition(oldWorkflowId),
                OrgUtil.transSimpleEmployee2WeaUser(userInfo)).selectNodeFormRelateByWfId(oldWorkflowId,userInfo.getTenantKey());
        List<String> pcLayoutIds;
        List<String> mobileLayoutIds;
        if (nodeFormRelateEntityList!=null && nodeFormRelateEntityList.size()>0) {
            // PC layout ids are kept only when their long value is positive.
            pcLayoutIds = nodeFormRelateEntityList.stream().map(WfpNodeFormRelateEntity::getLayoutId)
                    .filter(layoutId -> DataTransUtil.getLongValue(layoutId)>0)
                    .map(DataTransUtil::null2String).collect(Collectors.toList());
            if(pcLayoutIds.size()>0) {
                layoutMultipleIds.addAll(pcLayoutIds);
            }

            // Mobile layout ids go through the same positive-id filter and are appended after the
            // PC ids.
            mobileLayoutIds = nodeFormRelateEntityList.stream().map(WfpNodeFormRelateEntity::getmLayoutId)
                    .filter(layoutId -> DataTransUtil.getLongValue(layoutId)>0)
                    .map(DataTransUtil::null2String).collect(Collectors.toList());
            if(mobileLayoutIds.size()>0) {
                layoutMultipleIds.addAll(mobileLayoutIds);
            }
            // distinct keeps the first occurrence of each id, in order, and yields a new list.
            layoutMultipleIds = layoutMultipleIds.stream().distinct().collect(Collectors.toList());
        }
        return layoutMultipleIds;
    }


    public void removeRedundantWfAndNode(FdEffect fdEffect, List<Long> oldNodeIds, long oldWorkflowId) {
        if(fdEffect != null){
            // "includeNode" options whose value is not one of the old node ids are removed from
            // the effect's list.
            if("includeNode".equals(fdEffect.getEffectType())){
                List<FdEffectValue> optionList = fdEffect.getOptionList();
                if(optionList !=null && optionList.size() > 0){
                    for(Iterator<FdEffectValue> iterator = optionList.iterator(); iterator.hasNext();){
                        FdEffectValue effectValue = iterator.next();
                        // Values are compared as longs, so "11" matches node 11. Example: options
                        // ["11","99"] with oldNodeIds [11] leave ["11"].
                        if(!oldNodeIds.contains(DataTransUtil.getLongValue(effectValue.getEffectValue()))){
                            iterator.remove();
                        }
                    }
                }
            }

            // "workFlow" options keep only entries whose long value equals oldWorkflowId.
            if("workFlow".equals(fdEffect.getEffectType())){
                List<FdEffectValue> optionList = fdEffect.getOptionList();
                if(optionList !=null && optionList.size() > 0){
                    for(Iterator<FdEffectValue> iterator = optionList.iterator(); iterator.hasNext();){
                        FdEffectValue effectValue = iterator.next();
                        if(DataTransUtil.getLongValue(effectValue.getEffectValue()) != oldWorkflowId){
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    public void replaceWfAndNodeName(FdEffect fdEffect, Map<Long, String> newNodeNameMap,
                                     Map<Long, Long> newVersionNodeIdMap, String workflowName) {
        if(fdEffect != null){
            if("includeNode".equals(fdEffect.getEffectType())){
                List<FdEffectValue> optionList = fdEffect.getOptionList();
                if(optionList !=null && optionList.size() > 0){
                    // Each old node id is mapped to its new version node id, then to that node's
                    // name. A missing mapping passes null to the name lookup.
                    for(FdEffectValue effectValue : optionList){
                        long oldNodeId = DataTransUtil.getLongValue(effectValue.getEffectValue());
                        Long newNodeId = newVersionNodeIdMap.get(oldNodeId);
                        effectValue.setEffectName(newNodeNameMap.get(newNodeId));
                    }
                }
            }

            if("workFlow".equals(fdEffect.getEffectType())){
                List<FdEffectValue> optionList = fdEffect.getOptionList();
                if(optionList !=null && optionList.size() > 0){
                    for(FdEffectValue effectValue : optionList){
                        // Every workflow option gets the same new workflow name.
                        effectValue.setEffectName(workflowName);
                    }
                }
            }
        }
    }

}
