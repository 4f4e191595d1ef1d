/*
 * Builds the document-property mapping rows shown for a workflow, one per entry of docFieldList
 * and in its order. Stored mappings are queried with the condition entity after the user's tenant
 * is written into it. For each document field, the first stored mapping with the same docId is
 * reused and its field id resolved to a named field entity; otherwise a blank row with an empty
 * field list is made. Every row gets a field-browser configuration from getBroswerParams. Stored
 * mappings whose docId matches no document field are left out of the result.
 */
package com.zalmevel.workflow.pathdef.path.cmd.docprop;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.client.doc.domain.SimpleDocField;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.DocToFormTagsEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoQueryByConditionCmd extends AbstractCommonCommand<List<WfpTodocDocPropEntity>> {

    @Autowired
    WfpTodocDocPropDao wfpTodocDocPropDao;



    /**
     * Query condition; execute writes the tenant key into it, so the caller's object is changed.
     */
    WfpTodocDocPropEntity wfpTodocDocPropEntity;
    /**
     * Document fields that decide which rows are returned and in what order.
     */
    List<SimpleDocField> docFieldList;

    @Autowired
    WfpFormUtil wfpformutil;

    /**
     * Tags placed under combinedFilter key 3 in every browser configuration.
     */
    private static String defTags = "wf_sign,wf_option_matrix,wf_tree";

    public DoQueryByConditionCmd(WfpTodocDocPropEntity wfpTodocDocPropEntity, List<SimpleDocField> docFieldList, WeaUser user) {
        this.wfpTodocDocPropEntity=wfpTodocDocPropEntity;
        this.docFieldList=docFieldList;
        this.user=user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpTodocDocPropEntity> execute(CommandContext commandContext) {
        this.wfpTodocDocPropEntity.setTenantKey(user.getTenantKey());
        // Every stored row matching the condition; the branches below pair them with document
        // fields by docId.
        List<WfpTodocDocPropEntity> wfpTodocDocPropEntities = wfpTodocDocPropDao.queryAllByCondition(this.wfpTodocDocPropEntity);

        List<WfpTodocDocPropEntity> resultList = new ArrayList<>();
        long workflowId = this.wfpTodocDocPropEntity.getWorkflowId();
        if (wfpTodocDocPropEntities.isEmpty()){
            //默认查询所有待归档属性
            for (SimpleDocField simpleDocField:docFieldList){
                WfpTodocDocPropEntity wfpTodocDocProp= new WfpTodocDocPropEntity();
                wfpTodocDocProp.setDocId(simpleDocField.getId());
                wfpTodocDocProp.setDocPropName(simpleDocField.getName());
                String componentKey = simpleDocField.getComponentKey();
                wfpTodocDocProp.setFieldIdValue(new ArrayList<>());
                wfpTodocDocProp.setDocType(simpleDocField.getType());
                wfpTodocDocProp.setWeaBrowserBean(getBroswerParams(workflowId,simpleDocField.getId(), componentKey));
                resultList.add(wfpTodocDocProp);
            }
        }else{
            // Read once and used only for stored rows whose field id is not positive.
            List<Map<String, String>> todocContext = SystemContext.getTodocContext();
            for (SimpleDocField simpleDocField:docFieldList){
                Long simpleDocFieldId = simpleDocField.getId();
                // Long ids are compared with equals; only the first match is used, so further
                // stored rows for the same document field are ignored.
                List<WfpTodocDocPropEntity> wfpTodocDocPropEntitiesResult = wfpTodocDocPropEntities.stream()
                        .filter(t -> t.getDocId().equals(simpleDocFieldId)).collect(Collectors.toList());
                if (wfpTodocDocPropEntitiesResult!=null&&wfpTodocDocPropEntitiesResult.size()>0){
                    // This local hides the field of the same name; the stored entity itself is
                    // modified and returned, and it keeps its stored docType.
                    WfpTodocDocPropEntity wfpTodocDocPropEntity = wfpTodocDocPropEntitiesResult.get(0);
                    long fieldId = wfpTodocDocPropEntity.getFieldId();
                    List<WfFormFieldEntity> list = new ArrayList<>();
                    WfFormFieldEntity browserEntity= new WfFormFieldEntity();
                    // A positive id is a form field whose name comes from convertIdsToEntity: id
                    // 42 becomes a one-element list, and the first converted entity's name is
                    // used; if nothing converts, only the id is set.
                    if (fieldId > 0) {
                        browserEntity.setId(fieldId);
                        List<Long> ids = new ArrayList<>();
                        ids.add(fieldId);
                        List<Object> idsToEntity = wfpformutil.convertIdsToEntity(ids, FormBrowserTypeEnum.FORM_FIELD, this.user.getUserId());
                        List<WfFormFieldEntity> result = new ArrayList<>();
                        for (Object o : idsToEntity) {
                            // Each converted object is cast, so an object of another type would
                            // throw ClassCastException.
                            result.add(WfFormFieldEntity.class.cast(o));
                        }
                        if (!result.isEmpty()) browserEntity.setName(result.get(0).getName());
                    }else{
                        // A zero or negative id is matched against the system context entries; if
                        // several share the id the last one wins, and if none matches the entity
                        // keeps neither id nor name.
                        for (Map map:todocContext){
                            long sysId = DataTransUtil.getLongValue(map.get("id"));
                            if (sysId==fieldId){
                                browserEntity.setId(sysId);
                                browserEntity.setName(DataTransUtil.null2String(map.get("name")));
                            }
                        }

                    }

                    // A stored row always gets exactly one field entity, even when it could not be
                    // resolved.
                    list.add(browserEntity);

                    wfpTodocDocPropEntity.setFieldIdValue(list);
                    wfpTodocDocPropEntity.setDocId(simpleDocFieldId);
                    wfpTodocDocPropEntity.setDocPropName(simpleDocField.getName());
                    String componentKey = simpleDocField.getComponentKey();
                    wfpTodocDocPropEntity.setWeaBrowserBean(getBroswerParams(workflowId,simpleDocFieldId, componentKey));
                    resultList.add(wfpTodocDocPropEntity);
                }else{
                    // A document field with no stored mapping gets the same blank row as in the
                    // empty-query branch, with its docType taken from the document field.
                    WfpTodocDocPropEntity wfpTodocDocProp= new WfpTodocDocPropEntity();
                    wfpTodocDocProp.setDocId(simpleDocFieldId);
                    wfpTodocDocProp.setDocPropName(simpleDocField.getName());
                    String componentKey = simpleDocField.getComponentKey();
                    wfpTodocDocProp.setWeaBrowserBean(getBroswerParams(workflowId,simpleDocFieldId, componentKey));
                    wfpTodocDocProp.setFieldIdValue(new ArrayList<>());
                    wfpTodocDocProp.setDocType(simpleDocField.getType());
                    resultList.add(wfpTodocDocProp);

                }
            }
        }

        return resultList;
    }


    /**
     * Builds a single-select "formFieldBrowser" bean with a placeholder; the third argument is the
     * document field's component key, used to look up tags.
     */
    private WeaBrowserBean getBroswerParams(long workflowId, long simpleDocFieldId, String type){

        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());

        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        Map<String, Object> selectParams = new HashMap<>();

        // The workflowId parameter is only added when the id is positive.
        if(workflowId>0)
            selectParams.put("workflowId", DataTransUtil.null2String(workflowId));
        Map<Long,String> combinedFilter= new HashMap<>();
        combinedFilter.put(3L,defTags);
        // Tags found for the component key are joined with commas, so {"a","b"} gives "a,b", and
        // stored under combinedFilter key 1 and "typeTag"; with no tags only key 3 is set.
        String[] tags = DocToFormTagsEnum.getTagsByType(type);
        if (tags!=null){
            String tabTags = StringUtils.join(tags, ",");
            combinedFilter.put(1L, tabTags);
            selectParams.put("typeTag",tabTags);
        }
        selectParams.put("combinedFilter",combinedFilter);
        //判断是可否是待归档模块 。分为系统字段以及自定义字段
        if (simpleDocFieldId==1L||simpleDocFieldId==28L){
            //系统字段
            selectParams.put("sysFieldIds", SystemContext.todocContextIds);
        }else{
            //自定义字段
            selectParams.put("sysFieldIds", new ArrayList<Long>());
        }


        // The same selectParams map becomes the complete, data and destination data parameters, so
        // a change to one shows in all three.
        weaBrowserBean.setCompleteParams(selectParams);

        weaBrowserBean.setHasAdvanceSearch(true);
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        return weaBrowserBean;
    }

}
