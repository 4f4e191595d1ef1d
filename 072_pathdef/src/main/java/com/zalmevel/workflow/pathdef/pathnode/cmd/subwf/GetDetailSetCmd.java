/*
 * Builds the editing screen for one detail entry of a sub-workflow setting and returns it as a
 * single result map. It first checks that the user may manage the path. It then loads the parent
 * setting and either the stored detail or a new default detail. From these it builds a form
 * definition (groups, items and layout), the data that fills it, the data-mapping and trigger-rule
 * parameters, and the creator field lists. There are two form shapes. The plain shape has trigger,
 * creator and view groups. The other shape, used when the parent splits by a distinguishing field,
 * adds a table of field-value to sub-workflow rows. Both shapes share the view-setting rows and
 * items. Call order inside execute matters: loading a stored detail can fill the subWfId field
 * that the node browsers and the data rule read, and building the plain form items sets the
 * creator flags that getDatas reads afterwards.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Answers one detail-setting request. Its instance fields carry the request ids and the two
 * creator-check flags from the form-building step to the data-building step. The flags are written
 * during execute and are never reset anywhere in the class.
 */
public class GetDetailSetCmd extends AbstractCommonCommand<WeaResult<Map<String,Object>>> {
    /**
     * Label column span that buildFormLayout applies to every layout row it creates, in both form
     * shapes.
     */
    private final int LAYOUT_LABEL_SPAN = 8;

    //item
    private final String DETAIL_SETID = "id";

    //触发设置
    private final String TRI_SOURCE = "triSource";
    /**
     * Trigger-group keys. Each one is used as a layout row id, as the item list of that row, and
     * as the key of its switch item in getFormItem.
     */
    private final String STOP_CREATENODE = "stopCreateNode";
    private final String DEL_OLD_SUBREQUEST = "delOldSubRequest";
    private final String AUTO_SHOW = "autoShow";

    //创建人设置
    private final String CREATOR = "creatorType";
    /**
     * Key of the select listing main-request fields, shown in the creator row only when the
     * creator type is MAIN_REQ_FIELD. The detail's creatorValue is checked against these options
     * in getFormItem and may be blanked in getDatas.
     */
    private final String HRM_FIELD = "creatorValue";
    /**
     * Key of the people browser for a fixed creator list. In getDatas the comma-separated
     * creatorValue is turned into browser entries under this key.
     */
    private final String FINAL_CREATOR = "finalCreator";
    /**
     * Key of the split switch. Its value comes straight from the stored detail.
     */
    private final String IS_SPLITFIELD = "splitField";

    //查看设置
    private final String IS_READSUB = "readSub";
    private final String IS_READMAIN = "readMain";
    private final String IS_READPARALLE = "readParalle";
    /**
     * These three keys also serve as the values of the comment checkboxes' only options.
     * getDetailSetInfo writes a key into a one-element array when the stored flag is set, so the
     * matching box shows as ticked.
     */
    private final String IS_READSUBCOMMENT = "readSubCommentParam";
    private final String IS_READMAINCOMMENT = "readMainCommentParam";
    private final String IS_READPARALLECOMMENT = "readParalleCommentParam";

    /**
     * Node browser keys. getDatas replaces whatever serialization put under these keys with
     * browser entities built from the stored node ids.
     */
    private final String READ_SUBNODES = "readSubNodes";
    private final String READ_MAINNODES = "readMainNodes";
    private final String READ_PARALLENODES = "readParalleNodes";
    /**
     * Node-type select keys. When the stored type is null or ALL, the layout row holds only the
     * select and no browser.
     */
    private final String READ_SUBNODE_TYPE = "readSubNodeType";
    private final String READ_MAINNODE_TYPE = "readMainNodeType";
    private final String READ_PARALLENODE_TYPE = "readParalleNodeType";

    //分项主流程
    private final String DEFAULT_SUBWF = "subWfId";
    /**
     * Key of the custom item that the distinguishing-field layout appends next to the sub-workflow
     * item, and only when the detail already names a sub-workflow.
     */
    private final String DIFF_FIELD_SET = "diffFieldSet";

    //group
    private final String GROUP_TRI_SET = "triSet";
    private final String GROUP_CREATOR_SET = "creatorSet";
    private final String GROUP_VIEW_SET = "viewSet";
    private final String GROUP_DEFAULT_SUBWF = "subWfSet";

    /**
     * Column key of the distinguishing-value column, and also the key of its editor in
     * getFormItemProps.
     */
    private final String DIFF_FIELDVALUE = "diffFieldValue";

    /**
     * Column keys for the two table columns that get no editor from getFormItemProps. VIEW_SET has
     * the same text as GROUP_VIEW_SET, but it is used only as a column key.
     */
    private final String DETAIL_SET = "detailSet";
    private final String VIEW_SET = "viewSet";

    /**
     * Set by getFormItem when the stored main-field creator value is absent from the options or
     * points at a disabled option. It stops hrmField from getting a default value and is returned
     * to the client. Together with isExist it decides whether getDatas blanks creatorValue.
     */
    private boolean deleteCreateValue = false;
    /**
     * Set true by getFormItem when the stored creator value matches one of the field options. In
     * the distinguishing-field shape getFormItem is not called, so this flag and deleteCreateValue
     * stay false.
     */
    boolean isExist = false;

    @Autowired
    SubWfSetDao setDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    BaseInfoDao wfpBaseInfoDao;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfBrowserDataUtil browserDataUtil;

    /**
     * Remote form-service client. It is used to find the distinguishing field by its context id
     * and to list a field's options.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * Id of the parent sub-workflow setting. It is loaded through setDao and also copied into new
     * details.
     */
    private String setId;
    /**
     * An empty or null value means a new detail, so getNewDetailSetInfo is used instead of a
     * database load.
     */
    private String setDetailId;
    private String workflowId;
    /**
     * May be empty when passed in. getDetailSetInfo then fills it with the stored sub-workflow id
     * before the view items and the data rule read it.
     */
    private String subWfId;

    public GetDetailSetCmd(String workflowId, String subWfId, String setId, String setDetailId, WeaUser user) {
        this.workflowId = workflowId;
        this.subWfId = subWfId;
        this.setId = setId;
        this.setDetailId = setDetailId;
        // The inherited user field supplies the tenant key and user id for every lookup this
        // command makes.
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // This command supplies no business log context.
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // The numeric workflow id is used for the base-info, permission and related-form lookups
        // below.
        long longWorkflowId = DataTransUtil.getLongValue(workflowId);

        WfpBaseInfoEntity baseInfoEntity = subWfSetUtil.getBaseInfo(longWorkflowId, ModuleUtil.getModuleName(), user);
        // The permission map is scoped by the workflow's sub company. Its entries are keyed by
        // permission sub codes.
        Map<String, Boolean> permissionInfo = pathAuthUtil.getAuthInfoMapByWorkflowId(longWorkflowId, baseInfoEntity.getSubCompanyId(), user);
        boolean pathEditAuth = permissionInfo.get(WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode());
        boolean pathManageAuth = permissionInfo.get(WorkflowPermissionCode.PATH_MANAGE.getSubCode());
        // Only the manage permission is needed to view the form. The edit permission decides later
        // whether the items are read-only.
        if(!pathManageAuth){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }

        Map<String, Object> result = new HashMap<>(16);
        //流程表单信息
        WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(longWorkflowId, user);

        //发起人设置：人力资源相关字段信息
        Map<String, Object> fieldInfo = subWfSetUtil.getCreatorFieldInfo(workflowId, user);

        // The parent setting's diffWf flag selects the form shape. Its trigger type and trigger
        // source also shape the layout, the data rule and the rule parameters.
        SubWfSetEntity baseInfo = setDao.getSetById(setId,user.getTenantKey());

        boolean isDiffSubWf = baseInfo.isDiffWf();

        // An empty or null detail id means a new detail with default values. Any other value loads
        // the stored row.
        boolean isEdit = !Strings.isNullOrEmpty(setDetailId);
        //详细设置
        SubWfDetailSetEntity detailInfo = isEdit ? getDetailSetInfo() : getNewDetailSetInfo();
        // These three values are overwritten from the parent setting for both new and stored
        // details, so the parent's values take precedence.
        detailInfo.setDiffWf(baseInfo.isDiffWf());
        detailInfo.setWorkflowId(baseInfo.getWorkflowId());
        detailInfo.setSubSetId(baseInfo.getId());

        WeaForm form = new WeaForm();
        form.setGroups(isDiffSubWf ? getDiffFormGroups() : getFormGroups());
        form.setItems(isDiffSubWf ? getDiffFormItem(pathEditAuth, detailInfo) : getFormItem(baseInfo, detailInfo, pathEditAuth));
        form.setLayout(isDiffSubWf ? getDiffFormLayout(detailInfo) : getFormLayout(baseInfo, detailInfo));


        result.put("form", form);
        // getDatas runs before getDataRule. Its addModuleType call fills an empty module type on
        // the detail, so the data rule can include targetModuleType.
        result.put("data", getDatas(detailInfo));
        // The subWfId field is read here, after getDetailSetInfo may have filled it. getDataRule
        // compares it with the detail's stored sub-workflow id.
        result.put("ruleData", getDataRule(baseInfo, detailInfo, subWfId));
        result.put("ruleParams", getRuleParams(baseInfo));
        result.put("fieldInfo", fieldInfo);
        result.put("fieldList", subWfSetUtil.getFieldInfoList(workflowId, user));
        result.put("relateFormType", relateForm.getRelateType().getCode());
        //分项主子流程列表
        if (isDiffSubWf) {
            // The table of value-to-sub-workflow rows exists only for settings that split by a
            // distinguishing field.
            result.put("diffSubWfData", getDiffSubWfTableInfo(baseInfo));
        }

        // The module types are joined with commas, so a list of "a" and "b" becomes "a,b".
        result.put("browserModuleType", String.join(",", subWfSetUtil.getBrowaserModuleType()));
        result.put("formTypes", WfBrowserDataUtil.SUBFLOWLIMITRELATEFORMTYPE);
        result.put("pathEditAuth", pathEditAuth);
        // Tells the client that the stored main-field creator choice is missing or disabled among
        // the current field options.
        result.put("deleteCreateValue", deleteCreateValue);

        return WeaResult.success(result);
    }

    /**
     * Builds the editable table for the distinguishing-field shape. Row data comes from the util,
     * and the four fixed columns and their per-column editors are defined in this class.
     */
    private EditTableEntity getDiffSubWfTableInfo(SubWfSetEntity baseInfo) {
        List<Map<String, Object>> datas = subWfSetUtil.getDiffSubWfTableDatas(baseInfo, user);

        EditTableEntity tableEntity = new EditTableEntity();
        tableEntity.setColumns(getColumns());
        tableEntity.setFormItemProps(getFormItemProps(baseInfo));
        tableEntity.setData(datas);

        return tableEntity;
    }

    /**
     * The four column widths add up to 35+35+10+20 = 100%. Only the value column and the
     * sub-workflow column show a required marker. The two setting columns get an empty third
     * argument.
     */
    private List<EditTableColumnEntity> getColumns() {
        List<EditTableColumnEntity> columns = new ArrayList<>();

        EditTableColumnEntity diffFieldValue = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(97073, "可区分字段值"), DIFF_FIELDVALUE, "diffFieldValue", "35%");
        diffFieldValue.setShowRequired(true);
        EditTableColumnEntity diffSubWf = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(33776, "子流程"), DEFAULT_SUBWF, "subWfId", "35%");
        diffSubWf.setShowRequired(true);
        EditTableColumnEntity detailSet = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(53463, "详细设置"), DETAIL_SET, "", "10%");
        EditTableColumnEntity viewSet = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(99965, "主子流程查看设置"), VIEW_SET, "", "20%");

        columns.add(diffFieldValue);
        columns.add(diffSubWf);
        columns.add(detailSet);
        columns.add(viewSet);

        return columns;
    }

    /**
     * Only the value column and the sub-workflow column get an editor here. The sub-workflow
     * editor is a required custom component.
     */
    private Map<String, EditTableComEntity> getFormItemProps(SubWfSetEntity baseInfo) {
        Map<String, EditTableComEntity> formItemProps = new HashMap<>();

        EditTableComEntity diffFieldValueTableCom = getDiffFieldValueTableCom(baseInfo);

        EditTableComEntity diffSubWf = new EditTableComEntity(WeaFormItemType.CUSTOM);
        diffSubWf.setRequired(true);

        formItemProps.put(DIFF_FIELDVALUE, diffFieldValueTableCom);
        formItemProps.put(DEFAULT_SUBWF, diffSubWf);

        return formItemProps;
    }

    /**
     * 可区分字段值表格组件对象查询。
     *
     * @param baseInfo baseInfo
     * @return {@link EditTableComEntity}
     */
    private EditTableComEntity getDiffFieldValueTableCom(SubWfSetEntity baseInfo) {
        // Starts as a required browser editor. If no form field matches the distinguishing field,
        // the editor is returned as it is, with no browser bean.
        EditTableComEntity diffFieldValueCom = new EditTableComEntity(WeaFormItemType.BROWSER);
        diffFieldValueCom.setRequired(true);

        WfFormFieldEntity formField = getDiffFieldEntity(baseInfo);
        if (formField == null) {
            return diffFieldValueCom;
        }
        List<WfFieldTypeTag> fieldTypeTags = formField.getFieldTags();

        // The option-list tags replace the whole editor object with a multi-select built from the
        // field's options, and multistage selects get a cascader instead. Because the checks run
        // in order, a later matching tag replaces an editor chosen by an earlier one.
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_SINGLE_BOX)) {
            diffFieldValueCom = getSelectComEntity(formField);
        }
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_MULTIPLE_BOX)) {
            diffFieldValueCom = getSelectComEntity(formField);
        }
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_SELECT_MENU)) {
            diffFieldValueCom = getSelectComEntity(formField);
        }
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_SELECT_MULTISTAGE)) {
            diffFieldValueCom = getCascaderCom(formField);
        }

        // A tree field gets a tree-select browser. The id and form id of the context field are
        // passed as a JSON "formParam", with an empty dataDetails array.
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_TREE)) {
            setBrowserBean("form", "treeSelect", diffFieldValueCom);
            // The context field is looked up again by the distinguishing field id, separately from
            // getDiffFieldEntity, to get its id and form id.
            WfFormFieldEntity fieldEntity = wfpContextUtil.getContextFieldInfo(DataTransUtil.getLongValue(baseInfo.getDiffFieldId()), user);
            Map<String, Object> formParam = new HashMap<>(16);
            formParam.put("dataDetails", new String[]{});
            formParam.put("fieldId", fieldEntity.getId());
            formParam.put("formId", fieldEntity.getFormId());
            formParam.put("module", ModuleUtil.getModuleName());
            diffFieldValueCom.putCommonParam("formParam", JSONObject.toJSONString(formParam));
        }

        // Human-resource fields and the employee share, scope and organization fields all use the
        // resource browser of the path-definition module.
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_HRMRESOURCE)
                || subWfSetUtil.isEmployeeShareField(formField)
                || subWfSetUtil.isEmployeeScopeField(formField)
                || subWfSetUtil.isEmployeeOrganization(formField)
        ) {
            setBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "resource", diffFieldValueCom);

        }
        if (subWfSetUtil.isRelateODoc(formField)) {
            setBrowserBean("odoc", "odocRequest", diffFieldValueCom);
        }

        // Each browser tag calls setBrowserBean, which replaces any bean set earlier. If several
        // tags match, the last one checked decides the browser.
        if (fieldTypeTags.contains(WfFieldTypeTag.WF_DEPARTMENT)) {
            setBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "department", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_SUB_COMPANY)) {
            setBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "subcompany", diffFieldValueCom);

        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_DOC_RECEIVE_SEND)) {
            setBrowserBean("odoc", "odocReceiveUnit", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_PROJECT)) {
            setBrowserBean("project", "mainlineBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_TASK)) {
            setBrowserBean("task", "taskBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_DOCUMENT)) {
            setBrowserBean("doc", "document", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_APPROVE)) {
            setBrowserBean("workflow/list", "wflRequest", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_SCHEDULE)) {
            setBrowserBean("calendar", "calendarBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_CLIENT)) {
            setBrowserBean("crm", "customer", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_CLUE)) {
            setBrowserBean("crm", "clue", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_ORDER)) {
            setBrowserBean("crm", "orderform", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_CUSTOMER_CONTACT)) {
            setBrowserBean("crm", "contact", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_BUSINESS)) {
            setBrowserBean("crm", "saleChance", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_PRODUCT)) {
            setBrowserBean("crm", "production", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_CONTRACT)) {
            setBrowserBean("crm", "contract", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_ACTIVE)) {
            setBrowserBean("crm", "marketactivity", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_QUOTATION)) {
            setBrowserBean("crm", "quote", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_OPPONENT)) {
            setBrowserBean("crm", "competitor", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_PERFORMANCE)) {
            setBrowserBean("performance", "performanceBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_REPORT)) {
            setBrowserBean("plan", "planBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_ATTEND)) {
            setBrowserBean("attend/web", "attendPermissionEmpsBrowser", diffFieldValueCom);
        }

        if (fieldTypeTags.contains(WfFieldTypeTag.WF_BROWSER_RELATE)) {

        }

        return diffFieldValueCom;
    }

    /**
     * 获取可区分字段对应的表单字段信息
     */
    private WfFormFieldEntity getDiffFieldEntity(SubWfSetEntity baseInfo) {
        // Looks up the distinguishing field by using its id as the context id within the parent's
        // workflow. It returns the first match, or null when the service returns null or an empty
        // list.
        WfFormFieldEntity formField = null;
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setContextId(DataTransUtil.getLongValue(baseInfo.getDiffFieldId()));
        condition.setWorkflowId(DataTransUtil.getLongValue(baseInfo.getWorkflowId()));
        condition.setSpecialConfig(ConditionSpecialConfig.CALCULATE_COMPLEX_FIELD_RANGE);
        List<WfFormFieldEntity> formFields = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
        if (formFields == null || formFields.isEmpty()) {
            return formField;
        }
        formField = formFields.get(0);

        return formField;
    }
    /**
     * 获取可区分字段为级联类型的组件
     *
     * @param formField formField
     * @return {@link EditTableComEntity}
     */
    private EditTableComEntity getCascaderCom(WfFormFieldEntity formField) {
        // The cascader editor allows picking several paths.
        EditTableComEntity diffFieldValueCom = new EditTableComEntity(WeaFormItemType.CASCADER);
        diffFieldValueCom.setMultiple(true);
        diffFieldValueCom.setOptions(getCascaderComOptions(formField));

        return diffFieldValueCom;
    }

    /**
     * 获取可区分字段为级联类型的数据源
     *
     * @param formField formField
     * @return {@link List}<{@link WeaFormOption}>
     */
    private List<WeaFormOption> getCascaderComOptions(WfFormFieldEntity formField) {

        // Builds the same option tree for every field. There are two roots, each with a single
        // child that has a single child, for example "hubei" → "wuhan" → "guanggu".
        WeaFormOption guanggu = new WeaFormOption();
        guanggu.setValue("guanggu");
        guanggu.setLabel(SystemEnv.getHtmlLabelName(184589, "光谷"));

        List<WeaFormOption> wuhanChildren = new ArrayList<>();
        wuhanChildren.add(guanggu);

        WeaFormOption wuhan = new WeaFormOption();
        wuhan.setValue("wuhan");
        wuhan.setLabel(SystemEnv.getHtmlLabelName(184591, "武汉"));
        wuhan.setChildren(wuhanChildren);

        List<WeaFormOption> hubeiChildren = new ArrayList<>();
        hubeiChildren.add(wuhan);

        List<WeaFormOption> datas = new ArrayList<>();

        WeaFormOption hubei = new WeaFormOption();
        hubei.setValue("hubei");
        hubei.setLabel(SystemEnv.getHtmlLabelName(184592, "湖北"));
        hubei.setChildren(hubeiChildren);

        WeaFormOption jintang = new WeaFormOption();
        jintang.setValue("jintang");
        jintang.setLabel(SystemEnv.getHtmlLabelName(184593, "金堂"));

        List<WeaFormOption> chengduChildren = new ArrayList<>();
        chengduChildren.add(jintang);

        WeaFormOption chengdu = new WeaFormOption();
        chengdu.setValue("chengdu");
        chengdu.setLabel(SystemEnv.getHtmlLabelName(184594, "成都"));
        chengdu.setChildren(chengduChildren);

        List<WeaFormOption> sichuanChildren = new ArrayList<>();
        sichuanChildren.add(chengdu);

        WeaFormOption sichuan = new WeaFormOption();
        sichuan.setValue("sichuan");
        sichuan.setLabel(SystemEnv.getHtmlLabelName(184595, "四川"));
        sichuan.setChildren(sichuanChildren);

        datas.add(hubei);
        datas.add(sichuan);

        return datas;
    }

    /**
     * 获取下拉框组件
     *
     * @param formField formField
     * @return {@link EditTableComEntity}
     */
    private EditTableComEntity getSelectComEntity(WfFormFieldEntity formField) {
        // Each field option becomes a select option whose value is the option id as a string and
        // whose label is the option name. For example, id 105 named "A" gives value "105" with
        // label "A". The select allows several values.
        List<WeaFormOption> datas = new ArrayList<>();
        List<WfFieldOptionEntity> fieldOptions = getFieldOptions(formField);
        for (WfFieldOptionEntity options : fieldOptions) {
            datas.add(new WeaFormOption(String.valueOf(options.getId()), options.getName()));
        }

        EditTableComEntity diffFieldValueCom = new EditTableComEntity(WeaFormItemType.SELECT);
        diffFieldValueCom.setMultiple(true);
        diffFieldValueCom.setData(datas);

        return diffFieldValueCom;
    }

    private void setBrowserBean(String module, String type, EditTableComEntity diffFieldValueCom) {
        // Builds a multi-select browser for the given module and type. Its request header carries
        // this command's workflow id as ebbusinessid. It replaces any bean already on the editor.
        WeaBrowserBean workflowBrowser = new WeaBrowserBean();
        workflowBrowser.setMultiple(true);
        workflowBrowser.setType(type);
        workflowBrowser.setModule(module);

        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("ebbusinessid", workflowId);
        workflowBrowser.setRequestHeaderParams(headerParams);

        diffFieldValueCom.setBrowserBean(workflowBrowser);
    }

    private List<WfFieldOptionEntity> getFieldOptions(WfFormFieldEntity fieldEntity) {
        // Lists the options of the field within this command's workflow. The field id comes from
        // the resolved distinguishing field.
        WfFormFieldCondition condition = new WfFormFieldCondition();
        condition.setFieldId(fieldEntity.getId());
        condition.setWorkflowId(DataTransUtil.getLongValue(workflowId));
        return wfcFormRest.getFieldOptions(condition, user.getUserId());
    }

    /**
     * 查询详细设置
     */
    private SubWfDetailSetEntity getDetailSetInfo() {
        // One shared empty array is used for every comment flag that is off.
        String[] emptyArr = new String[]{};
        SubWfDetailSetEntity detailInfo = setDao.getDetailSetById(setDetailId,user.getTenantKey());
        // Turns each stored comment boolean into the value format of the checkbox items. True
        // becomes an array holding that checkbox's option key, and false becomes an empty array.
        detailInfo.setReadMainCommentParam(detailInfo.isReadMainComment() ? new String[]{IS_READMAINCOMMENT} : emptyArr);
        detailInfo.setReadSubCommentParam(detailInfo.isReadSubComment() ? new String[]{IS_READSUBCOMMENT} : emptyArr);
        detailInfo.setReadParalleCommentParam(detailInfo.isReadParalleComment() ? new String[]{IS_READPARALLECOMMENT} : emptyArr);
        // The stored sub-workflow id is used only when the caller gave none. A caller-given id
        // wins, and getDataRule then drops the stored mapping if the two ids differ.
        subWfId = Strings.isNullOrEmpty(subWfId) ? detailInfo.getSubWfId() : subWfId;
        return detailInfo;
    }

    /**
     * 新增子流程初始化的详细设置
     */
    private SubWfDetailSetEntity getNewDetailSetInfo() {
        // A new detail starts with delOldSubRequest set to 1 and the remaining fields at the
        // entity's defaults. Its set id and workflow id are overwritten from the parent in
        // execute.
        SubWfDetailSetEntity detailSetEntity = new SubWfDetailSetEntity();
        detailSetEntity.setSubSetId(setId);
        detailSetEntity.setWorkflowId(String.valueOf(workflowId));
        detailSetEntity.setDelOldSubRequest(1);
        return detailSetEntity;
    }

    /**
     * 分组信息
     */
    private List<WeaFormGroup> getFormGroups() {
        // Plain shape groups, in display order: trigger, creator, then view.
        List<WeaFormGroup> groups = new ArrayList<>();
        WeaFormGroup triSet = new WeaFormGroup();
        triSet.setId(GROUP_TRI_SET);
        triSet.setTitle(SystemEnv.getHtmlLabelName(53709, "触发设置"));
        triSet.setVisible(true);
        WeaFormGroup creatorSet = new WeaFormGroup();
        creatorSet.setId(GROUP_CREATOR_SET);
        creatorSet.setTitle(SystemEnv.getHtmlLabelName(53710, "子流程发起人"));
        creatorSet.setVisible(true);
        WeaFormGroup viewSet = new WeaFormGroup();
        viewSet.setId(GROUP_VIEW_SET);
        viewSet.setTitle(SystemEnv.getHtmlLabelName(99965, "主子流程查看设置"));
        viewSet.setVisible(true);
        groups.add(triSet);
        groups.add(creatorSet);
        groups.add(viewSet);
        return groups;
    }

    /**
     * 单个布局信息
     */
    private WeaFormLayout buildFormLayout(String id, String label, String groupId, String[] items) {
        // Every layout row gets the same label span of 8.
        WeaFormLayout formLayout = new WeaFormLayout(id, label, groupId, items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }

    /**
     * 整体布局信息
     */
    private List<List<WeaFormLayout>> getFormLayout(SubWfSetEntity baseInfo, SubWfDetailSetEntity detailInfo) {

        List<List<WeaFormLayout>> formLayout = new ArrayList<>();

        List<WeaFormLayout> id = new ArrayList<>();
        // The id row is hidden and only carries the detail id. It sits under the trigger group and
        // is added as the first row.
        WeaFormLayout layout = buildFormLayout(DETAIL_SETID, "", GROUP_TRI_SET, new String[]{DETAIL_SETID});
        layout.setHide(true);
        id.add(layout);

        //第1行 触发来源
        List<WeaFormLayout> triSource = new ArrayList<>();
        triSource.add(buildFormLayout(TRI_SOURCE, SystemEnv.getHtmlLabelName(53594, "触发来源"), GROUP_TRI_SET, new String[]{TRI_SOURCE}));


        //第2行 触发后是否停留发起节点
        List<WeaFormLayout> isStopCreateNode = new ArrayList<>();
        isStopCreateNode.add(buildFormLayout(STOP_CREATENODE, SystemEnv.getHtmlLabelName(53711, "触发后停留在发起节点"), GROUP_TRI_SET, new String[]{STOP_CREATENODE}));

        //第3行 重新触发时是否删除原流程
        List<WeaFormLayout> isDelOldSubRequest = new ArrayList<>();
        isDelOldSubRequest.add(buildFormLayout(DEL_OLD_SUBREQUEST, SystemEnv.getHtmlLabelName(121456, "重新触发时删除原流程"), GROUP_TRI_SET, new String[]{DEL_OLD_SUBREQUEST}));

        //第4行 手动触发后立即打开子流程详情
        WeaFormLayout autoShowLayout = buildFormLayout(AUTO_SHOW, SystemEnv.getHtmlLabelName(233412, "手动触发后自动打开子流程详情"), GROUP_TRI_SET, new String[]{AUTO_SHOW});
        // The auto-open switch is hidden when the parent triggers automatically, or when the
        // module type is EBUILDER.
        autoShowLayout.setHide(baseInfo.getTriType() == WfpSubWfTriTypeEnum.AUTO || ModuleUtil.getModuleType().equals(ModuleType.EBUILDER));
        String autoShowHelpTip = getAutoShowHelpTip();
        autoShowLayout.setHelpTip(autoShowHelpTip);
        Map<String,Object> layoutOtherParams = new HashMap<>();
        // Asks the client to put the help tip after the label. The same setting is used for the
        // node rows in the view group.
        layoutOtherParams.put("helpTipPostion", "afterLabel");
        autoShowLayout.setOtherParams(layoutOtherParams);
        List<WeaFormLayout> isAutoShow = new ArrayList<>();
        isAutoShow.add(autoShowLayout) ;
        //第5行 发起人设置
        String creatorName = SystemEnv.getHtmlLabelName(53710, "子流程发起人");
        List<WeaFormLayout> creator = new ArrayList<>();
        // The creator row holds only the type select, plus the field select for MAIN_REQ_FIELD or
        // the people browser for FINAL_CREATOR. Any other type, including none, shows the select
        // alone.
        if (detailInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD) {
            creator.add(buildFormLayout(CREATOR, creatorName, GROUP_CREATOR_SET, new String[]{CREATOR, HRM_FIELD}));
        } else if (detailInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.FINAL_CREATOR) {
            creator.add(buildFormLayout(CREATOR, creatorName, GROUP_CREATOR_SET, new String[]{CREATOR, FINAL_CREATOR}));
        } else {
            creator.add(buildFormLayout(CREATOR, creatorName, GROUP_CREATOR_SET, new String[]{CREATOR}));
        }

        //第6行 拆分字段
        List<WeaFormLayout> isSplitField = new ArrayList<>();
        isSplitField.add(buildFormLayout(IS_SPLITFIELD, SystemEnv.getHtmlLabelName(119525, "每单位每收发文员单独创建子流程"), GROUP_CREATOR_SET, new String[]{IS_SPLITFIELD}));


        //添加 触发设置
        formLayout.add(id);
        formLayout.add(isStopCreateNode);
        formLayout.add(isDelOldSubRequest);
        formLayout.add(isAutoShow);
        //添加 发起人设置
        formLayout.add(creator);
        //添加 拆分字段
        formLayout.add(isSplitField);
        //添加 查看设置
        formLayout.addAll(getViewSetFormLayout(detailInfo));

        return formLayout;
    }


    /**
     * 整体表单信息
     */
    private Map<String, WeaFormItem> getFormItem(SubWfSetEntity baseSet, SubWfDetailSetEntity detailSet, boolean pathEditAuth) {
        Map<String, WeaFormItem> formItems = new HashMap<>(16);

        //查询的id主键
        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);

        //是否停留在触发节点
        WeaFormItem isStopCreateNode = new WeaFormItem(WeaFormItemType.SWITCH);

        //是否删除未提交的流程
        WeaFormItem isDelOldSubRequest = new WeaFormItem(WeaFormItemType.SWITCH);

        //是否自动打开子流程详情
        WeaFormItem isAutoShow = new WeaFormItem(WeaFormItemType.SWITCH);

        //发起人类型
        WeaFormItem creatorType = new WeaFormItem(WeaFormItemType.SELECT);
        // The creator type defaults to the first option, which getCreatorType lists as
        // MAIN_REQ_CURRENT_OPERATOR.
        List<WeaFormOption> options = getCreatorType();
        creatorType.setOptions(options);
        if (options.size() > 0) {
            creatorType.setValue(options.get(0).getId());
        }

        //发起人字段
        List<WeaFormOption> fields = subWfSetUtil.getCreatorFieldOptions(baseSet, user);
        // The stored value is checked only for a main-field creator. For example, if stored "f1"
        // matches a disabled option, isExist and deleteCreateValue become true, so the value is
        // kept but flagged. If stored "f9" matches nothing, only deleteCreateValue becomes true,
        // and getDatas blanks it.
        String creatorValue = detailSet.getCreatorValue();
        if (!Strings.isNullOrEmpty(creatorValue) && detailSet.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD) {
            for (WeaFormOption option : fields) {
                if (!option.getId().equals(creatorValue)) {
                    continue;
                }
                isExist = true;
                if (option.isDisabled()) {
                    deleteCreateValue = true;
                }
            }
            if (!isExist) {
                deleteCreateValue = true;
            }
        }

        WeaFormItem hrmField = new WeaFormItem(WeaFormItemType.SELECT);
        hrmField.setRequired(true);
        hrmField.setOptions(fields);
        // The first field becomes the default only while the stored choice is not flagged as
        // stale.
        if (fields.size() > 0 && !deleteCreateValue) {
            hrmField.setValue(fields.get(0).getId());
        }

        //指定人员
        WeaFormItem finalCreator = new WeaFormItem(WeaFormItemType.BROWSER);
        // The fixed-creator browser selects several people from the resource browser of the
        // path-definition module.
        WeaBrowserBean hrmBrowser = new WeaBrowserBean();
        hrmBrowser.setMultiple(true);
        hrmBrowser.setType("resource");
        hrmBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        hrmBrowser.setBrowserAssociativeProps(associativeProps);
        finalCreator.setBrowserBean(hrmBrowser);
        finalCreator.setRequired(true);
        finalCreator.setHelpfulTip("hrmOperators");

        //是否拆分字段
        WeaFormItem isSplitField = new WeaFormItem(WeaFormItemType.SWITCH);
        // The split switch shows the stored value. The other switches get no value here.
        isSplitField.setValue(detailSet.isSplitField());


        formItems.put(DETAIL_SETID, id);
        formItems.put(STOP_CREATENODE, isStopCreateNode);
        formItems.put(DEL_OLD_SUBREQUEST, isDelOldSubRequest);
        formItems.put(AUTO_SHOW, isAutoShow);
        formItems.put(CREATOR, creatorType);
        formItems.put(HRM_FIELD, hrmField);
        formItems.put(FINAL_CREATOR, finalCreator);
        formItems.put(IS_SPLITFIELD, isSplitField);
        formItems.putAll(getViewSetItems(detailSet));

        // Every item becomes read-only without edit permission. Putting a value back under an
        // existing key is not a structural change to the HashMap, so the keySet iteration
        // continues.
        for (String key : formItems.keySet()) {
            WeaFormItem item = formItems.get(key);
            item.setReadOnly(!pathEditAuth);
            formItems.put(key, item);
        }

        return formItems;
    }

    /**
     * 分组信息(可区分字段)
     */
    private List<WeaFormGroup> getDiffFormGroups() {
        // Distinguishing-field shape groups: default sub-workflow first, then the shared view
        // group.
        List<WeaFormGroup> groups = new ArrayList<>();
        WeaFormGroup defaultSubWf = new WeaFormGroup();
        defaultSubWf.setId(GROUP_DEFAULT_SUBWF);
        defaultSubWf.setTitle(SystemEnv.getHtmlLabelName(53719, "默认子流程"));
        defaultSubWf.setVisible(true);
        WeaFormGroup viewSet = new WeaFormGroup();
        viewSet.setId(GROUP_VIEW_SET);
        viewSet.setTitle(SystemEnv.getHtmlLabelName(99965, "主子流程查看设置"));
        viewSet.setVisible(true);
        groups.add(defaultSubWf);
        groups.add(viewSet);
        return groups;
    }

    /**
     * 整体布局信息(可区分字段)
     */
    private List<List<WeaFormLayout>> getDiffFormLayout(SubWfDetailSetEntity detailInfo) {

        List<List<WeaFormLayout>> formLayout = new ArrayList<>();

        List<WeaFormLayout> id = new ArrayList<>();
        // The hidden id row belongs to the default sub-workflow group in this shape.
        WeaFormLayout layout = buildFormLayout(DETAIL_SETID, "", GROUP_DEFAULT_SUBWF, new String[]{DETAIL_SETID});
        layout.setHide(true);
        id.add(layout);


        //第1行 默认子流程
        List<WeaFormLayout> defaultSubWf = new ArrayList<>();
        String[] items = {DEFAULT_SUBWF};
        // The diffFieldSet item appears beside the sub-workflow item only when the detail already
        // has a sub-workflow id. A new detail shows just the picker.
        if (!Strings.isNullOrEmpty(detailInfo.getSubWfId())) {
            items = new String[]{DEFAULT_SUBWF, DIFF_FIELD_SET};
        }
        defaultSubWf.add(buildFormLayout(DEFAULT_SUBWF, SystemEnv.getHtmlLabelName(33776, "子流程"), GROUP_DEFAULT_SUBWF, items));


        //添加 默认子流程
        formLayout.add(id);
        formLayout.add(defaultSubWf);

        //添加 查看设置
        formLayout.addAll(getViewSetFormLayout(detailInfo));
        return formLayout;
    }

    /**
     * 整体表单信息(可区分字段)
     */
    private Map<String, WeaFormItem> getDiffFormItem(boolean pathEditAuth, SubWfDetailSetEntity detailInfo) {
        // The sub-workflow and diffFieldSet items are custom components with no options set here.
        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);
        WeaFormItem defaultSubWf = new WeaFormItem(WeaFormItemType.CUSTOM);
        WeaFormItem diffFieldSet = new WeaFormItem(WeaFormItemType.CUSTOM);

        Map<String, WeaFormItem> formItems = new HashMap<>();

        formItems.put(DETAIL_SETID, id);
        formItems.put(DEFAULT_SUBWF, defaultSubWf);
        formItems.put(DIFF_FIELD_SET, diffFieldSet);

        formItems.putAll(getViewSetItems(detailInfo));

        // Same read-only pass as in getFormItem, applied to the custom items and the view items.
        for (String key : formItems.keySet()) {
            WeaFormItem item = formItems.get(key);
            item.setReadOnly(!pathEditAuth);
            formItems.put(key, item);
        }

        return formItems;
    }

    /**
     * 查看设置布局
     */
    private List<List<WeaFormLayout>> getViewSetFormLayout(SubWfDetailSetEntity detailInfo) {


        // One shared params map places the help tip after the label for all three node rows.
        Map<String,Object> layoutOtherParams = new HashMap<>();
        layoutOtherParams.put("helpTipPostion", "afterLabel");
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        //第1行 主流程可查看子流程
        List<WeaFormLayout> isReadSub = new ArrayList<>();
        // The comment checkbox joins the row only when the stored read switch is on. For example,
        // readSub true gives the items readSub and readSubCommentParam.
        String[] itemReadSub = detailInfo.isReadSub() ? new String[]{IS_READSUB, IS_READSUBCOMMENT} : new String[]{IS_READSUB};
        isReadSub.add(buildFormLayout(IS_READSUB, SystemEnv.getHtmlLabelName(53712, "主流程可查看子流程"), GROUP_VIEW_SET, itemReadSub));

        //第2行 主流程可查看子流程节点
        List<WeaFormLayout> readSubNodes = new ArrayList<>();
        String[] items = {READ_SUBNODE_TYPE, READ_SUBNODES};
        // Example: with type INCLUDE the row is [readSubNodeType, readSubNodes]. With ALL or null
        // it is [readSubNodeType] alone.
        if (detailInfo.getReadSubNodeType() == null || detailInfo.getReadSubNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            items = new String[]{READ_SUBNODE_TYPE};
        }

        WeaFormLayout readSubNodeLayout = buildFormLayout(READ_SUBNODES, SystemEnv.getHtmlLabelName(53713, "主流程可查看子流程节点"), GROUP_VIEW_SET, items);
        readSubNodeLayout.setHelpTip(getHelpTip());
        readSubNodeLayout.setOtherParams(layoutOtherParams);
        readSubNodes.add(readSubNodeLayout);

        //第3行 子流程可查看主流程
        List<WeaFormLayout> isReadMain = new ArrayList<>();
        String[] itemReadMain = detailInfo.isReadMain() ? new String[]{IS_READMAIN, IS_READMAINCOMMENT} : new String[]{IS_READMAIN};
        isReadMain.add(buildFormLayout(IS_READMAIN, SystemEnv.getHtmlLabelName(53714, "子流程可查看主流程"), GROUP_VIEW_SET, itemReadMain));

        //第4行 子流程可查看主流程节点
        List<WeaFormLayout> readMainNodes = new ArrayList<>();
        String[] items2 = {READ_MAINNODE_TYPE, READ_MAINNODES};
        // Same rule for the main-workflow node row: the browser is shown only for a non-null type
        // other than ALL.
        if (detailInfo.getReadMainNodeType() == null || detailInfo.getReadMainNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            items2 = new String[]{READ_MAINNODE_TYPE};
        }
        WeaFormLayout readMainNodeLayout = buildFormLayout(READ_MAINNODES, SystemEnv.getHtmlLabelName(53715, "子流程可查看主流程节点"), GROUP_VIEW_SET, items2);

        readMainNodeLayout.setHelpTip(getHelpTip());
        readMainNodeLayout.setOtherParams(layoutOtherParams);
        readMainNodes.add(readMainNodeLayout);
        //第5行 平行流程可互查看
        List<WeaFormLayout> isReadParalle = new ArrayList<>();
        String[] itemReadParalle = detailInfo.isReadParalle() ? new String[]{IS_READPARALLE, IS_READPARALLECOMMENT} : new String[]{IS_READPARALLE};
        isReadParalle.add(buildFormLayout(IS_READPARALLE, SystemEnv.getHtmlLabelName(53716, "平行流程可互相查看"), GROUP_VIEW_SET, itemReadParalle));

        //第6行 可互查看平行流程节点
        List<WeaFormLayout> readParalleNodes = new ArrayList<>();
        String[] items3 = {READ_PARALLENODE_TYPE, READ_PARALLENODES};
        // Same rule again for the parallel-workflow node row.
        if (detailInfo.getReadParalleNodeType() == null || detailInfo.getReadParalleNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            items3 = new String[]{READ_PARALLENODE_TYPE};
        }
        WeaFormLayout readParalleNodeLayout = buildFormLayout(READ_PARALLENODES, SystemEnv.getHtmlLabelName(102927, "平行流程可互相查看节点"), GROUP_VIEW_SET, items3);
        readParalleNodeLayout.setHelpTip(getHelpTip());
        readParalleNodeLayout.setOtherParams(layoutOtherParams);
        readParalleNodes.add(readParalleNodeLayout);

        //添加 第1行 主流程可查看子流程
        formLayout.add(isReadSub);
        //添加 第2行 主流程可查看子流程节点
        formLayout.add(readSubNodes);
        //添加 第3行 子流程可查看主流程
        formLayout.add(isReadMain);
        //添加 第4行 子流程可查看主流程节点
        formLayout.add(readMainNodes);
        //添加 第5行 平行流程可互查看
        formLayout.add(isReadParalle);
        //添加 第6行 可互查看平行流程节点
        formLayout.add(readParalleNodes);

        return formLayout;
    }

    /**
     * Joins three labels with newlines into one help tip. It is shared by the three node-type
     * rows.
     */
    private String getHelpTip() {
        String one = SystemEnv.getHtmlLabelName(104958, "1、\"全部\"指所有的节点，包括后续新增的节点");
        String two = SystemEnv.getHtmlLabelName(104959, "2、\"选择\"选择指可以选择部分节点，为空代表不查看任何一个节点的意见");
        String three = SystemEnv.getHtmlLabelName(104960, "3、\"排除\"指可以排除部分节点，为空代表查看全部节点的意见");

        return String.format("%s\n%s\n%s", one, two, three);
    }

    /**
     * Joins the three parts of the auto-open help tip with newlines.
     */
    private String getAutoShowHelpTip() {
        String one = SystemEnv.getHtmlLabelName(233421, "1、开启时，在手动触发后，当仅触发一条子流程并且子流程的发起人为主流程的当前操作人时，会以新页签形式自动打开子流程详情；");
        String two = SystemEnv.getHtmlLabelName(233422, "当触发了多条子流程或者子流程发起人不是主流程的当前操作人时，不自动打开子流程详情；");
        String three = SystemEnv.getHtmlLabelName(233423, "2、关闭时，在手动触发后，不自动打开子流程详情。");
        return String.format("%s\n%s\n%s", one, two, three);
    }
    /**
     * 查看设置表单字段
     */
    private Map<String, WeaFormItem> getViewSetItems(SubWfDetailSetEntity detailSet) {
        //1、流程查看设置是否开关
        WeaFormItem isReadSub = new WeaFormItem(WeaFormItemType.SWITCH);
        //2、流程节点查看设置类型：所有节点，包含节点，排除节点
        List<WeaFormOption> options = getReadNodeType();
        // All three node-type selects share one option list. Each defaults to its first entry,
        // which getReadNodeType lists as ALL.
        WeaFormItem readSubNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readSubNodeType.setOptions(options);
        readSubNodeType.setValue(options.get(0).getId());
        //3、可查看节点
        WeaFormItem readSubNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        // The sub-workflow and parallel-workflow node browsers use the subWfId field and the
        // detail's module type. The main-workflow browser uses this command's workflowId only.
        WeaBrowserBean subNodeBrowser = subWfSetUtil.getNodeBrowserBean(subWfId, detailSet.getModuleType());
        readSubNodes.setBrowserBean(subNodeBrowser);
        //1
        WeaFormItem isReadMain = new WeaFormItem(WeaFormItemType.SWITCH);
        //2
        WeaFormItem readMainNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readMainNodeType.setOptions(options);
        readMainNodeType.setValue(options.get(0).getId());
        //3
        WeaFormItem readMainNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean mainNodeBrowser = subWfSetUtil.getNodeBrowserBean(workflowId);
        readMainNodes.setBrowserBean(mainNodeBrowser);
        //1
        WeaFormItem isReadParalle = new WeaFormItem(WeaFormItemType.SWITCH);
        //2
        WeaFormItem readParalleNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readParalleNodeType.setOptions(options);
        readParalleNodeType.setValue(options.get(0).getId());
        //3
        WeaFormItem readParalleNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean paralleNodeBrowser = subWfSetUtil.getNodeBrowserBean(subWfId, detailSet.getModuleType());
        readParalleNodes.setBrowserBean(paralleNodeBrowser);

        // Each comment checkbox has one option whose value equals its own item key. This matches
        // the arrays written by getDetailSetInfo.
        List<WeaFormOption> optionSubComment = new ArrayList<>();
        optionSubComment.add(new WeaFormOption(IS_READSUBCOMMENT, SystemEnv.getHtmlLabelName(150255, "包含评论查看")));
        List<WeaFormOption> optionMainComment = new ArrayList<>();

        optionMainComment.add(new WeaFormOption(IS_READMAINCOMMENT, SystemEnv.getHtmlLabelName(150255, "包含评论查看")));
        List<WeaFormOption> optionParalleComment = new ArrayList<>();

        optionParalleComment.add(new WeaFormOption(IS_READPARALLECOMMENT, SystemEnv.getHtmlLabelName(150255, "包含评论查看")));

        WeaFormItem isReadSubComment = new WeaFormItem(WeaFormItemType.CHECKBOX);

        WeaFormItem isReadMainComment = new WeaFormItem(WeaFormItemType.CHECKBOX);

        WeaFormItem isReadParalleComment = new WeaFormItem(WeaFormItemType.CHECKBOX);

        isReadSubComment.setOptions(optionSubComment);
        isReadMainComment.setOptions(optionMainComment);
        isReadParalleComment.setOptions(optionParalleComment);


        // Returns twelve items. Their keys differ from the other keys in both form shapes, so
        // putAll in the callers overwrites nothing.
        Map<String, WeaFormItem> formItems = new HashMap<>();
        formItems.put(IS_READSUB, isReadSub);
        formItems.put(READ_SUBNODES, readSubNodes);
        formItems.put(IS_READMAIN, isReadMain);
        formItems.put(READ_MAINNODES, readMainNodes);
        formItems.put(IS_READPARALLE, isReadParalle);
        formItems.put(READ_PARALLENODES, readParalleNodes);
        formItems.put(READ_SUBNODE_TYPE, readSubNodeType);
        formItems.put(READ_MAINNODE_TYPE, readMainNodeType);
        formItems.put(READ_PARALLENODE_TYPE, readParalleNodeType);

        formItems.put(IS_READSUBCOMMENT, isReadSubComment);
        formItems.put(IS_READMAINCOMMENT, isReadMainComment);
        formItems.put(IS_READPARALLECOMMENT, isReadParalleComment);


        return formItems;
    }

    /**
     * Four creator types. The list order sets the default, because getFormItem takes the first
     * entry.
     */
    private List<WeaFormOption> getCreatorType() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR.name(), SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR.getName(), "主流程当前操作者")));
        options.add(new WeaFormOption(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR.name(), SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR.getName(), "主流程发起人")));
        options.add(new WeaFormOption(WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD.name(), SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD.getName(), "主流程人力资源相关字段")));
        options.add(new WeaFormOption(WfpSubWfCreatorTypeEnum.FINAL_CREATOR.name(), SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.FINAL_CREATOR.getName(), "指定人员")));
        return options;
    }

    /**
     * Order ALL, INCLUDE, EXCLUDE. getViewSetItems relies on ALL being first for its defaults.
     */
    private List<WeaFormOption> getReadNodeType() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption(WfpSubWfReadNodeTypeEnum.ALL.name(), SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.ALL.getName(), "全部")));
        options.add(new WeaFormOption(WfpSubWfReadNodeTypeEnum.INCLUDE.name(), SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.INCLUDE.getName(), "选择")));
        options.add(new WeaFormOption(WfpSubWfReadNodeTypeEnum.EXCLUDE.name(), SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.EXCLUDE.getName(), "排除")));
        return options;
    }

    private Map<String, Object> getDataRule(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailInfo, String currentSubWfId) {
        String module = "subWorkflow";
        // The local subWfId shadows the field. It starts from the detail's stored sub-workflow id.
        String dataRuleId = detailInfo.getDataRuleId();
        String subWfId = detailInfo.getSubWfId();

        // A different current id drops the stored mapping. For example, stored "200" with mapping
        // "r1" and current "300" gives target "300" and an empty fieldMappingId. A current id that
        // is empty or "200" keeps "200" and "r1".
        if (!Strings.isNullOrEmpty(currentSubWfId) && !currentSubWfId.equals(subWfId)) {
            dataRuleId = "";
            subWfId = currentSubWfId;
        }

        Map<String, Object> dataRule = new HashMap<>();
        dataRule.put("srcWorkflowId", String.valueOf(workflowId));
        dataRule.put("targetWorkflowId", subWfId);
        // The source module type is the module type name in upper case. The target is added only
        // when the detail has a module type, which addModuleType has filled by this point.
        dataRule.put("srcModuleType", ModuleUtil.getModuleType().name().toUpperCase());
        if (!Strings.isNullOrEmpty(detailInfo.getModuleType())) {
            dataRule.put("targetModuleType", detailInfo.getModuleType().toUpperCase());
        }
        dataRule.put("fieldMappingId", dataRuleId);
        dataRule.put("source", "subWorkflow");
        // Detail-table triggers pass the trigger source as subRequestByDetailTrigger and as
        // showSysFieldDetailTableId. Other trigger types get an empty showSysFieldDetailTableId.
        if (subWfSet.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL) {
            dataRule.put("subRequestByDetailTrigger", subWfSet.getTriSource());
        }

        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("showSysFieldDetailTableId", (subWfSet.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL ? subWfSet.getTriSource() : ""));
        dataRule.put("otherParams", otherParams);
        return dataRule;
    }

    /**
     * 获取数据
     */
    private Map<String, Object> getDatas(SubWfDetailSetEntity detailInfo) {

        // Blanks the creator value only when it matched no option. A value that matched a disabled
        // option is kept, although the client is still told it is stale.
        if (deleteCreateValue && !isExist) {
            detailInfo.setCreatorValue("");
        }
        // Fills the module type before serialization and before the browser conversions below,
        // which use it.
        addModuleType(detailInfo);

        // A fastjson round trip turns the entity into a plain map. The entries put below replace
        // the serialized values under the same keys.
        Map<String, Object> datas = (Map<String, Object>) JSONObject.parseObject(JSONObject.toJSONString(detailInfo), Map.class);

        //可查看的子流程节点
        List<BrowserEntity> subNodes = subWfSetUtil.transformToBrowserData(detailInfo.getReadSubNodes(),
                WfBrowserTypeEnum.PATH_NODE, user, detailInfo.getModuleType());
        //可查看的主流程节点
        List<BrowserEntity> mainNodes = WfBrowserDataUtil.transformToBrowserData(detailInfo.getReadMainNodes(),
                WfBrowserTypeEnum.PATH_NODE, user);
        //可查看的平行流程节点
        List<BrowserEntity> paralleNodes = subWfSetUtil.transformToBrowserData(detailInfo.getReadParalleNodes(),
                WfBrowserTypeEnum.PATH_NODE, user, detailInfo.getModuleType());

        // Node id lists are replaced with browser entities. Sub-workflow and parallel nodes are
        // resolved with the detail's module type, and main nodes with the shared util.
        datas.put(READ_SUBNODES, subNodes);
        datas.put(READ_MAINNODES, mainNodes);
        datas.put(READ_PARALLENODES, paralleNodes);

        String creatorValue = detailInfo.getCreatorValue();
        // A fixed creator list is split on commas, and empty parts are skipped, so "12,,34" gives
        // ids 12 and 34, formatted as resource browser entries for the current tenant.
        if (detailInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.FINAL_CREATOR && !Strings.isNullOrEmpty(creatorValue)) {
            String[] creatorValueArr = creatorValue.split(",");
            List<Long> hrmIds = new ArrayList<>();
            for (String value : creatorValueArr) {
                if (!Strings.isNullOrEmpty(value)) {
                    hrmIds.add(DataTransUtil.getLongValue(value));
                }
            }
            datas.put(FINAL_CREATOR, HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, hrmIds, TenantUtil.getCurrentTenantKey()));
        }

        //处理主子流程展示
        List<BrowserEntity> subWfId = subWfSetUtil.formatWorkflowBrowser(detailInfo.getModuleType(), detailInfo.getSubWfId(), user);
        // The sub-workflow id is replaced with browser entities resolved for the detail's module
        // type.
        datas.put(DEFAULT_SUBWF, subWfId);
        return datas;
    }

        /**
         * Fills in the module name only when the detail has no module type, so a stored type is
         * never changed.
         */
        private void addModuleType(SubWfDetailSetEntity detailSet) {
        if (Strings.isNullOrEmpty(detailSet.getModuleType())) {
            detailSet.setModuleType(ModuleUtil.getModuleName());
        }
    }

    /**
     * 子流程触发条件的规则参数
     */
    private Map<String, Object> getRuleParams(SubWfSetEntity setInfo) {
        // The local workflowId shadows the field. It comes from the parent setting and is used for
        // the name lookup and as a parameter.
        String workflowId = setInfo.getWorkflowId();
        WfpBaseInfoEntity wfpPathEntity = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(workflowId), user.getTenantKey(), ModuleUtil.getModule());
        String name = SystemEnv.getHtmlLabelName(86167, "子流程触发条件");
        // The condition name is the label followed by the workflow name in full-width parentheses,
        // for example "label（Leave）" for a workflow named Leave.
        String conditionName = String.format("%s（%s）", name, wfpPathEntity.getWorkflowName());
        Map<String, Object> ruleParams = new HashMap<>();
        ruleParams.put("source", ConditionSource.SUBWF.getType());
        ruleParams.put("conditionKey", setInfo.getRuleId());
        ruleParams.put("workflowId", setInfo.getWorkflowId());
        ruleParams.put("conditionName", conditionName);

        // The detail-table flag and id are added only for a detail-table trigger with a non-empty
        // source.
        if (!Strings.isNullOrEmpty(setInfo.getTriSource()) && setInfo.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL) {
            ruleParams.put("detailTable", true);
            ruleParams.put("detailTableId", setInfo.getTriSource());
        }
        return ruleParams;
    }

}
