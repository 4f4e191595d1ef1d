/*
 * Builds the set of form items that a matrix-based operator condition editor is driven by: a
 * browser for picking the matrix, a browser for the matrix value column, and a list of condition
 * items whose shape depends on matrixType. execute is the only entry point; the subcompany and
 * department branches emit one description item and delegate to getSubOrDeptCompanyItem, while any
 * other matrix type lists the matrix's condition fields and appends one detail group per distinct
 * field type through getFieldTypeDetailCondition. Target-field choices come either from workflow
 * form fields (getFlowFieldItem) or from scene variables (getPubVariableItem), chosen by isPub.
 * The constructor fixes every flag, and later calls only read them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixItemsEntity;
import com.zalmevel.workflow.common.entity.org.WeaMatrixField;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:获取矩阵操作者条件表单项
 */
public class GetMaTrixItemsCmd extends AbstractCommonCommand<OperatorMatrixItemsEntity> {
    /**
     * Used to fetch form fields only when operatorRuleTriggerId is not positive.
     */
    private long workflowId;                //流程ID
    /**
     * Parsed from a string and true only for exactly "1". When true it limits person-matrix fields
     * to department and subcompany types, hides the creator's system options unless batchMaintain
     * is set, and skips the field or variable options.
     */
    private boolean isCreate;               //是否是创建人
    private long matrixId;                  //矩阵ID
    /**
     * Compared as a string, so null or any other value falls into the person branch. It also
     * overrides the value browser type in getSubOrDeptCompanyItem.
     */
    private String matrixType;              //矩阵类型，0：分部；1：部门；其他：人员
    private String fieldType;
    private int sourceType;
    /**
     * When positive, form fields are looked up by this relate key instead of by workflowId.
     */
    private long operatorRuleTriggerId;     //OperatorRule的triggerId，为了获取流程字段
    /**
     * True only for the string "1". It brings back the creator's options and the
     * virtual-organisation item even when isCreate is set.
     */
    private boolean batchMaintain;          //批量维护
    private WeaUser user;
    private long belongSceneId;             //所属场景下的id
    /**
     * A positive code selects scene variables instead of form fields and is resolved to a
     * WfpVariableReferScene.
     */
    private int belongScene;                //所属场景编码
    /**
     * Derived once in the constructor as belongScene > 0. It decides between getPubVariableItem
     * and getFlowFieldItem and gates the custom browser filter.
     */
    private boolean isPub;
    /**
     * Supplies both the raw form field lists and the filtering of those lists by field type tag.
     */
    @Autowired
    protected WfpFormUtil wfpFormUtil;
    /**
     * Supplies the condition fields of the selected matrix for every matrixType branch.
     */
    @Autowired
    protected WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

    @Autowired WfpOperatorUtil wfpOperatorUtil;

    /**
     * Reads the switch that decides whether custom browser fields may map onto text-typed scene
     * variables.
     */
    @Autowired
    private SdkUtil sdkUtil;

    /**
     * Flag arguments arrive as strings and become booleans by equality with "1", so null, "true"
     * or "0" all give false. isPub is computed here from belongScene and is not recomputed later.
     */
    public GetMaTrixItemsCmd(long workflowId, String isCreate, long matrixId, String matrixType, String fieldType, int sourceType, long operatorRuleTriggerId, String batchMaintain,WeaUser user,long belongSceneId,int belongScene) {
        this.workflowId=workflowId;
        this.isCreate="1".equals(isCreate);
        this.matrixId=matrixId;
        this.matrixType=matrixType;
        this.fieldType=fieldType;
        this.sourceType=sourceType;
        this.operatorRuleTriggerId=operatorRuleTriggerId;
        this.batchMaintain="1".equals(batchMaintain);
        this.user=user;
        this.belongSceneId=belongSceneId;
        this.belongScene=belongScene;
        this.isPub = belongScene>0;
    }

    @Override
    public OperatorMatrixItemsEntity execute(CommandContext commandContext) {
        // Prefers the user's tenant and falls back to the tenant of the current context when no
        // user was passed.
        String tenantKey = getTenantKey();
        OperatorMatrixItemsEntity matrixItems=new OperatorMatrixItemsEntity();

        //源浏览框(矩阵)
        Map<String,String> associativeProps=new HashMap<>();
        // This single map instance is handed to the source, the target and every detail browser
        // below, so a change to it shows up in all of them.
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));

        WeaFormItem sourceItem=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean sourceBrowserBean=new WeaBrowserBean();
        sourceBrowserBean.setMultiple(false);
        sourceBrowserBean.setType("matrix");
        sourceBrowserBean.setModule("hrm");
        sourceBrowserBean.setBrowserAssociativeProps(associativeProps);
        sourceBrowserBean.setHasAdvanceSearch(true);
        // Only once a matrix is chosen does the source browser bypass its tab cache and carry
        // matrixType as sourceIdType.
        if(matrixId>0){
            sourceBrowserBean.setDisabledTabCache(true);
            Map<String,Object> otherParams=new HashMap<>();
            otherParams.put("sourceIdType",this.matrixType);
            sourceItem.setOtherParams(otherParams);
        }
        sourceItem.setBrowserBean(sourceBrowserBean);
        // Each item built in this class gets a fixed helpfulTip tag (sourceId, targetId,
        // sourceField, or a type prefix with a suffix such as -in, -type, -content). These are the
        // only per-item tags set here, so keep them stable.
        sourceItem.setHelpfulTip("sourceId");

        matrixItems.setSourceItem(sourceItem);

        //目标浏览框(人员浏览框)
        WeaFormItem targetItem=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean targetBrowserBean=new WeaBrowserBean();
        targetBrowserBean.setMultiple(false);
        targetBrowserBean.setType("matrixValueConfig");
        targetBrowserBean.setModule("hrm");
        targetBrowserBean.setBrowserAssociativeProps(associativeProps);
        targetBrowserBean.setHasAdvanceSearch(true);
        targetBrowserBean.setDisabledTabCache(true);
        Map<String,Object> selectParams=new HashMap<>();
        // The same map is used as complete, data and destination params, so the value browser is
        // always scoped to the current matrixId, even when that id is not positive.
        selectParams.put("matrixId", DataTransUtil.null2String(this.matrixId));
        targetBrowserBean.setCompleteParams(selectParams);
        targetBrowserBean.setDataParams(selectParams);
        targetBrowserBean.setDestDataParams(selectParams);

        targetItem.setBrowserBean(targetBrowserBean);
        targetItem.setHelpfulTip("targetId");
        matrixItems.setTargetItem(targetItem);

        List<WeaFormItem> detailConditionList=new ArrayList<>();

        // Read once and passed down to every helper that decides whether custom browser fields are
        // offered.
        boolean customerBrowserMappingTextField = sdkUtil.getMatrixCustomerBrowserMappingTextField();

        // For a subcompany matrix only the first condition field is used, for its id and type. If
        // the list is null or empty, the description item is still added with an empty otherParams
        // map.
        if("0".equals(matrixType)){//分部
            List<WeaMatrixField> matrixFieldList=wfpMatrixOperatorUtil.getMatrixConditionFields(matrixId, tenantKey);
            WeaFormItem sbItem=new WeaFormItem(WeaFormItemType.DESCRIPTION);
            HashMap otherParams =new HashMap();
            if(matrixFieldList!=null&&matrixFieldList.size()>0){
                WeaMatrixField weaMatrixField=matrixFieldList.get(0);
                otherParams.put("id",DataTransUtil.null2String(weaMatrixField.getId()));
                otherParams.put("name", SystemEnv.getHtmlLabelName(100887,"分部"));
                otherParams.put("type",weaMatrixField.getType());
            }
            sbItem.setOtherParams(otherParams);
            sbItem.setValue(SystemEnv.getHtmlLabelName(100887,"分部"));
            sbItem.setHelpfulTip("sourceField");
            detailConditionList.add(sbItem);
            getSubOrDeptCompanyItem("subcompany", detailConditionList, associativeProps, customerBrowserMappingTextField);
            matrixItems.setItems(detailConditionList);
        }else if("1".equals(matrixType)){//部门
            List<WeaMatrixField> matrixFieldList=wfpMatrixOperatorUtil.getMatrixConditionFields(matrixId, tenantKey);
            WeaFormItem bmItem=new WeaFormItem(WeaFormItemType.DESCRIPTION);
            bmItem.setValue(SystemEnv.getHtmlLabelName(100876,"部门"));
            HashMap otherParams =new HashMap();
            if(matrixFieldList!=null&&matrixFieldList.size()>0){
                WeaMatrixField weaMatrixField=matrixFieldList.get(0);
                otherParams.put("id",DataTransUtil.null2String(weaMatrixField.getId()));
                otherParams.put("name",SystemEnv.getHtmlLabelName(100876,"部门"));
                otherParams.put("type",weaMatrixField.getType());
            }
            bmItem.setOtherParams(otherParams);
            bmItem.setHelpfulTip("sourceField");
            detailConditionList.add(bmItem);
            getSubOrDeptCompanyItem("department", detailConditionList, associativeProps, customerBrowserMappingTextField);
            matrixItems.setItems(detailConditionList);
        }else{ //人员
            WeaFormItem detailTargetItem=new WeaFormItem(WeaFormItemType.SELECT);
            List<String> fieldTypeList=new ArrayList<>();
            // Without a matrix the select stays without options or value, and no detail groups
            // follow it.
            if(matrixId>0){
                Map<String,Object> otherParams=new HashMap<>();
                List<WeaMatrixField> matrixFieldList=wfpMatrixOperatorUtil.getMatrixConditionFields(matrixId, tenantKey);
                List<WeaFormOption> options=new ArrayList<>();
                for(WeaMatrixField weaMatrixField:matrixFieldList){
                    String id=DataTransUtil.null2String(weaMatrixField.getId());
                    String content=DataTransUtil.null2String(weaMatrixField.getName());
                    String type= DataTransUtil.null2String(weaMatrixField.getType());

                    //为发起人时，只加入部门，分部
                    if(this.isCreate && !type.equals("department") && !type.equals("subcompany")){
                        continue;
                    }

                    // 当开启自定义浏览框的SDK开关未开时不加入自定义浏览框字段类型到list
                    if(this.isPub && type.equals("customBrowser") && !customerBrowserMappingTextField) {
                        continue;
                    }


                    WeaFormOption weaFormOption=new WeaFormOption(id,content);
                    options.add(weaFormOption);
                    // Maps each option id to its field type, so the type of a chosen field can be
                    // looked up from this item's otherParams.
                    otherParams.put(id,type);
                    // Records each type once, in first-seen order. For example, fields typed
                    // department, resource, department give [department, resource], which yields
                    // exactly two detail groups.
                    if(!fieldTypeList.stream().filter(matfieldType -> matfieldType.equals(type)).findAny().isPresent()){
                        fieldTypeList.add(type);
                    }
                }

                detailTargetItem.setOtherParams(otherParams);
                detailTargetItem.setOptions(options);
                // The first surviving option becomes the default selection.
                if(options!=null&&options.size()>0){
                    detailTargetItem.setValue(options.get(0));
                }
            }

            detailTargetItem.setHelpfulTip("sourceField");
            detailConditionList.add(detailTargetItem);

            if(matrixId>0){
                if(fieldTypeList!=null&&fieldTypeList.size()>0){
                    // Detail groups are appended in the order their types were first seen, after
                    // the field select.
                    for(String detailFieldType:fieldTypeList){
                        detailConditionList.addAll(getFieldTypeDetailCondition(associativeProps,detailFieldType, customerBrowserMappingTextField));
                    }
                }
            }

            matrixItems.setItems(detailConditionList);
        }

        return matrixItems;
    }

    /**
     * Returns a new list rather than filling the caller's. Subcompany and department reuse the
     * full organisational group. Any other type gets a "belongs to" description plus a select of
     * matching form fields or scene variables; for example, "resource" yields items tagged
     * resource-in and resource-targetField.
     */
    private List<WeaFormItem> getFieldTypeDetailCondition(Map<String, String> associativeProps, String type, boolean customerBrowserMappingTextField) {
        List<WeaFormItem> detailConditionList = new ArrayList<>();
        switch (type) {
            case "subcompany":
                getSubOrDeptCompanyItem("subcompany", detailConditionList, associativeProps, customerBrowserMappingTextField);
                break;
            case "department":
                getSubOrDeptCompanyItem("department",detailConditionList, associativeProps, customerBrowserMappingTextField);
                break;
            default:
                WeaFormItem operateItem=new WeaFormItem(WeaFormItemType.DESCRIPTION);
                operateItem.setValue(SystemEnv.getHtmlLabelName(58772,"属于"));
                operateItem.setHelpfulTip(type+"-in");
                detailConditionList.add(operateItem);

                //目标流程字段/所属场景字段
                WeaFormItem detailTargetItem=new WeaFormItem(WeaFormItemType.SELECT);
                // The source of the target options follows isPub: scene variables when a scene is
                // set, otherwise workflow form fields.
                List<WeaFormOption> weaFormOptions = isPub ? getPubVariableItem(type, customerBrowserMappingTextField) : getFlowFieldItem(type);
                detailTargetItem.setOptions(weaFormOptions);
                // Left without a value when no field or variable matches the type.
                if(weaFormOptions!=null&&weaFormOptions.size()>0){
                    detailTargetItem.setValue(weaFormOptions.get(0));
                }

                detailTargetItem.setHelpfulTip(type+"-targetField");
                detailConditionList.add(detailTargetItem);
                break;
        }
        return detailConditionList;
    }

    /**
     * Fetches form fields, narrows them to the given type, and turns each non-deleted field into
     * an option whose id is the field id and whose label is prefixed with the main-table or
     * detail-table label. Types not listed in the switch return an empty list.
     */
    private List<WeaFormOption> getFlowFieldItem(String fieldType){

        List<WeaFormOption> weaFormOptions=new ArrayList<>();
        //获取流程字段
        Map<String,Object> otherParams=new HashMap<>();
        // 用于获取复杂面板内复杂字段
        otherParams.put("containsComplexAndPanel", true);
        otherParams.put("isDelete",0);
        List<WfFormFieldEntity> fieldList = null;
        // Position and custom browser types also narrow the query by browser type or module before
        // the tag filter runs.
        if("position".equals(fieldType)){
            otherParams.put("browserType","position");
            otherParams.put("browserModule","hrm");
        }
        if("customBrowser".equals(fieldType)){
            otherParams.put("relateBrowModule","bcw");
            otherParams.put("browserModule","bcw");
        }
        //获取流程表单字段
        if(operatorRuleTriggerId > 0){
            // The trigger-based lookup takes the whole user. The workflow lookup, like the tag
            // filters below, reads user.getUserId(), so user must be non-null on these paths.
            fieldList = wfpFormUtil.getFormFieldListByRelateKey(operatorRuleTriggerId, otherParams, user);
        }else {
            fieldList = wfpFormUtil.getFormFieldListByWfIdAndParams(workflowId, otherParams, user.getUserId());
        }
        //过滤
        switch (fieldType){
            case "department":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_DEPARTMENT.getTag(), fieldList, user.getUserId());
                break;
            case "subcompany":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_SUB_COMPANY.getTag(), fieldList, user.getUserId());
                break;
            case "resource":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), fieldList, user.getUserId());
                break;
            case "position":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_POST.getTag(), fieldList, user.getUserId());
                break;
            case "customer":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_CLIENT.getTag(), fieldList, user.getUserId());
                break;
            case "project":
                fieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_PROJECT.getTag(), fieldList, user.getUserId());
                break;
            case "customBrowser": {
                // Custom browser fields are not filtered by tag but by a nativeType that starts
                // with the given prefix; indexOf == 0 acts as startsWith. Null fields and null
                // nativeType values are dropped.
                if (fieldList != null && !fieldList.isEmpty()) {
                    fieldList = fieldList.stream()
                            .filter(field -> (field != null && field.getNativeType() != null
                                    && field.getNativeType().indexOf("RelateBrowser.bcw.customBrowser_") == 0)
                            ).collect(Collectors.toList());
                }
                break;
            }
            default:
                // An unrecognised type discards every field, so the method returns an empty list.
                // For example, the type "email" gives no options.
                fieldList = null;
                break;
        }
        //组装字段选项
        if (fieldList != null && fieldList.size()>0) {
            for (WfFormFieldEntity wfFormField : fieldList) {
                boolean isDetail=wfFormField.isDetail();
                boolean isDelete=wfFormField.isDelete();
                if(isDelete){
                    continue;
                }

                String fileId= DataTransUtil.null2String(wfFormField.getId());
                String fileName=DataTransUtil.null2String(wfFormField.getName());
                StringBuffer fileNameStr=new StringBuffer();
                fileNameStr.append(SystemEnv.getHtmlLabelName(63188,"主表"));
                fileNameStr.append(".");
                fileNameStr.append(fileName);
                // A detail field rebuilds the label from scratch, so it carries only the
                // detail-table prefix, never both. For example, field "Dept" becomes the
                // detail-table label followed by ".Dept".
                if(isDetail){
                    fileNameStr=new StringBuffer();
                    fileNameStr.append(SystemEnv.getHtmlLabelName(63187,"'明细表"));
                    fileNameStr.append(".");
                    fileNameStr.append(fileName);
                }
                WeaFormOption weaFormOption=new WeaFormOption(fileId,fileNameStr.toString());
                weaFormOptions.add(weaFormOption);
            }
        }
        return weaFormOptions;
    }

    /**
     * Resolves belongScene to a scene, maps the field type to a type tag, and asks the variable
     * service for that scene's variables of the tag. An unknown scene code, a null tag or an empty
     * result all give an empty list.
     */
    private List<WeaFormOption> getPubVariableItem(String fieldType, boolean customerBrowserMappingTextField) {
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        if (this.belongScene > 0) {
            // 获取当前矩阵的所属场景信息
            WfpVariableReferScene scene = WfpVariableReferScene.getVariableReferSceneByCode(this.belongScene);
            if (scene != null) {
                // Custom browser fields resolve to the string tag only when the SDK switch is on.
                // Otherwise the tag is null and no variables are fetched.
                WfFieldTypeTag typeTag = this.getFieldTypeTag(fieldType, customerBrowserMappingTextField);
                List<VariableEntity> variableList = null;
                if (typeTag != null) {
                    variableList = ServiceUtil.getService(VariableServiceImpl.class).getAllVariableInfoByType(scene, this.belongSceneId, typeTag.getTag(), this.user);
                }
                if (variableList != null && !variableList.isEmpty()) {
                    for (VariableEntity variable : variableList) {
                        // 变量可用性过滤，若不可用则不显示该变量
                        int enable = variable.getEnable();
                        // Variables with enable equal to 0 are hidden. Any other value keeps them.
                        if (enable == 0) {
                            continue;
                        }
                        // Only an isDetail of exactly 1 counts as a detail variable. Labels and
                        // option ids mirror getFlowFieldItem, with the variable id as the key.
                        boolean isDetail = variable.getIsDetail() == 1;
                        String varKey = DataTransUtil.null2String(variable.getId());
                        String varName = DataTransUtil.null2String(variable.getVarName());
                        StringBuilder varNameStr = new StringBuilder();
                        varNameStr.append(SystemEnv.getHtmlLabelName(63188,"主表")).append(".").append(varName);

                        if (isDetail) {
                            varNameStr = new StringBuilder();
                            varNameStr.append(SystemEnv.getHtmlLabelName(63187,"'明细表")).append(".").append(varName);
                        }
                        WeaFormOption weaFormOption = new WeaFormOption(varKey, varNameStr.toString());
                        weaFormOptions.add(weaFormOption);
                    }
                }
            }
        }
        return weaFormOptions;
    }

    /**
     * Maps the matrix field type names to form field type tags. Any unknown type returns null, and
     * custom browser returns the string tag only when customerBrowserMappingTextField is true.
     */
    public WfFieldTypeTag getFieldTypeTag(String fieldType, boolean customerBrowserMappingTextField) {
        switch (fieldType) {
            case "department":
                return WfFieldTypeTag.WF_DEPARTMENT;
            case "subcompany":
                return WfFieldTypeTag.WF_SUB_COMPANY;
            case "resource":
                return WfFieldTypeTag.WF_HRMRESOURCE;
            case "position":
                return WfFieldTypeTag.WF_POST;
            case "customer":
                return WfFieldTypeTag.WF_CLIENT;
            case "project":
                return WfFieldTypeTag.WF_PROJECT;
            case "customBrowser":
                return customerBrowserMappingTextField ?  WfFieldTypeTag.WF_STRING : null;
        }
        return null;
    }

    //组装分部，部门操作选项
    private void getSubOrDeptCompanyItem(String type,List<WeaFormItem> detailConditionList,Map<String,String> associativeProps, boolean customerBrowserMappingTextField){
        WeaFormItem operateItem=new WeaFormItem(WeaFormItemType.DESCRIPTION);
        operateItem.setValue(SystemEnv.getHtmlLabelName(58772,"属于"));
        operateItem.setHelpfulTip(type+"-in");
        detailConditionList.add(operateItem);
        //目标流程字段
        WeaFormItem detailTargetItem=new WeaFormItem(WeaFormItemType.SELECT);
        detailTargetItem.setHelpfulTip(type+"-type");
        List<WeaFormOption> options=new ArrayList<>();
        // Option "0" means a specified department and option "1" means the creator's department
        // system field. Any field or variable options are appended after these two.
        if("department".equals(type)){
            WeaFormOption deptCompanyOption=new WeaFormOption("0", SystemEnv.getHtmlLabelName(65259,"指定部门"));
            options.add(deptCompanyOption);
            // For example, with isCreate true and batchMaintain false, only option "0" is offered.
            // With batchMaintain also true, option "1" returns.
            if(!this.isCreate||this.batchMaintain) {
                WeaFormOption weaCreatorOption=new WeaFormOption("1",SystemEnv.getHtmlLabelName(116545,"发起人部门(系统字段)"));
                options.add(weaCreatorOption);
            }
        }else{
            WeaFormOption subCompanyOption=new WeaFormOption("0",SystemEnv.getHtmlLabelName(65260,"指定分部"));
            options.add(subCompanyOption);
            if(!this.isCreate||this.batchMaintain) {
                WeaFormOption weaCreatorOption=new WeaFormOption("1",SystemEnv.getHtmlLabelName(116546,"发起人分部(系统字段)"));
                options.add(weaCreatorOption);
            }
        }

        // Field or variable options are added only outside creator context, even when
        // batchMaintain is set.
        if(!this.isCreate){//非创建情况下，可获取对应操作者的其他选项
            List<WeaFormOption> optionList = this.isPub ? getPubVariableItem(type, customerBrowserMappingTextField) : getFlowFieldItem(type);
            if(optionList!=null&&optionList.size()>0){
                options.addAll(optionList);
            }
        }

        detailTargetItem.setOptions(options);
        if(options!=null&&options.size()>0) {
            detailTargetItem.setValue(options.get(0));
        }

        detailConditionList.add(detailTargetItem);

        // The virtual list is loaded for the user's tenant by reading user directly, without the
        // getTenantKey fallback. The item is added only when the list is non-empty, and its first
        // entry is the default.
        if(!this.isCreate||this.batchMaintain) {
            Map<String, Object> virtualOtherParams = new HashMap<>();
            // The virtual item is marked fieldType "1", while the concrete-value browser below is
            // marked "0", which keeps the two value items apart.
            virtualOtherParams.put("fieldType", "1");
            WeaFormItem virtualItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> virtualOptions = new ArrayList<>();
            List<Map<String, String>> maps = OrgConfig.getUserService().loadVirtualList(this.user.getTenantKey());
            if (maps != null && !maps.isEmpty()) {
                for (Map<String, String> map : maps) {
                    String id = map.get("id");
                    String content = map.get("content");
                    WeaFormOption virtualOption = new WeaFormOption(id, content);
                    virtualOptions.add(virtualOption);
                }
                virtualItem.setValue(virtualOptions.get(0));
                virtualItem.setOptions(virtualOptions);
                virtualItem.setHelpfulTip(type + "-virtualId");
                virtualItem.setOtherParams(virtualOtherParams);
                detailConditionList.add(virtualItem);
            }
        }

        //根据id获取对应的值
        Map<String,Object> hrmOtherParams=new HashMap<>();
        hrmOtherParams.put("fieldType","0");
        WeaFormItem hrmOperatorItem=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean=new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        // matrixType takes precedence over type. A subcompany or department matrix always browses
        // its own kind, and only a person matrix uses type; for example, matrixType "2" with type
        // "department" browses departments.
        weaBrowserBean.setType("0".equals(matrixType) ? "subcompany":("1".equals(matrixType) ? "department":type));
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String,Object> commonParams = new HashMap<>();
        // The value browser is asked to cover all virtual types, via the "All" value in its common
        // params.
        commonParams.put("virtualType","All");
        weaBrowserBean.setCommonParams(commonParams);
        hrmOperatorItem.setBrowserBean(weaBrowserBean);
        hrmOperatorItem.setOtherParams(hrmOtherParams);
        hrmOperatorItem.setHelpfulTip(type+"-content");
        detailConditionList.add(hrmOperatorItem);

        WeaFormItem includeTypeItem=new WeaFormItem(WeaFormItemType.SELECT);

        List<WeaFormOption> weaFormOptions=new ArrayList<>();

        // Departments offer five include modes in a fixed order: self, self one by one, sub, sub
        // one by one, and up. Subcompanies offer four, with no one-by-one sub mode. Option ids
        // come from the enum's include type, and labels come from its label id, falling back to
        // its description.
        if("department".equals(type)) {
            WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_DEPARTMENT.getDesc()));
            weaFormOptions.add(option);

            WeaFormOption option04=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT_ONE_BY_ONE.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT_ONE_BY_ONE.getLabelId(),OperatorIncludeType.SELF_DEPARTMENT_ONE_BY_ONE.getDesc()));
            weaFormOptions.add(option04);

            WeaFormOption option02 = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_SUB_DEPARTMENT.getDesc()));
            weaFormOptions.add(option02);

            WeaFormOption option05=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT_ONE_BY_ONE.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT_ONE_BY_ONE.getLabelId(),OperatorIncludeType.SELF_SUB_DEPARTMENT_ONE_BY_ONE.getDesc()));
            weaFormOptions.add(option05);

            WeaFormOption option03=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_DEPARTMENT.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_DEPARTMENT.getLabelId(),OperatorIncludeType.SELF_UP_DEPARTMENT.getDesc()));
            weaFormOptions.add(option03);
        }else{
            WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUBCOMPANY.getDesc()));
            weaFormOptions.add(option);

            WeaFormOption option04=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUBCOMPANY_ONE_BY_ONE.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY_ONE_BY_ONE.getLabelId(),OperatorIncludeType.SELF_SUBCOMPANY_ONE_BY_ONE.getDesc()));
            weaFormOptions.add(option04);

            WeaFormOption option02 = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUB_SUBCOMPANY.getDesc()));
            weaFormOptions.add(option02);

            WeaFormOption option03=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_SUBCOMPANY.getIncludeType()),
                    SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_SUBCOMPANY.getLabelId(),OperatorIncludeType.SELF_UP_SUBCOMPANY.getDesc()));
            weaFormOptions.add(option03);
        }

        includeTypeItem.setHelpfulTip(type+"-operate");
        includeTypeItem.setOptions(weaFormOptions);
        // The first include mode, the self department or self subcompany, is the default.
        if(weaFormOptions!=null&&weaFormOptions.size()>0){
            includeTypeItem.setValue(weaFormOptions.get(0));
        }
        detailConditionList.add(includeTypeItem);
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The user's tenant wins. Only a null user falls back to the tenant of the current context.
     */
    private String getTenantKey() {
        if (this.user != null) {
            return this.user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
