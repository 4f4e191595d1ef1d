/*
 * Builds the data for editing one differentiated sub-workflow detail setting. It loads the parent
 * setting and, when an id is given, the stored detail record, then checks that the user may view
 * the parent workflow's menu. It then assembles form items, layout rows, groups, prefilled data,
 * field-mapping rule parameters and creator cascade rules into one result map. getFormItem must
 * run before getDatas and getWaringInfo, because it sets the deleteCreateValue and isExist flags
 * that they read. These flags are instance fields, so one command instance serves a single
 * request.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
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
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程差异化详细设置表单
 *
 */
public class GetDiffSubWfDetailSetCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    /**
     * Label span that buildFormLayout applies to every layout row.
     */
    private final int LAYOUT_LABEL_SPAN = 8;

    /**
     * Keys under which getFormItem registers items and getFormLayout places them; getDatas also
     * writes the formatted people list under the finalCreator key.
     */
    private final String DETAIL_SETID = "id";
    private final String STOP_CREATENODE = "stopCreateNode";
    private final String DEL_OLD_SUBREQUEST = "delOldSubRequest";
    private final String AUTO_SHOW = "autoShow";
    private final String CREATOR = "creatorType";
    private final String HRM_FIELD = "creatorValue";
    private final String FINAL_CREATOR = "finalCreator";
    private final String SPLIT_SET = "splitSet";
    private final String IS_SPLITFIELD = "splitField";
    private final String IS_SPLITUNIT = "splitUnit";
    private final String GROUP_TRI_SET = "triSet";
    private final String GROUP_CREATOR_SET = "creatorSet";
    /**
     * 是否需要删除原来的值，原发起人字段已不存在或不可用时，需要重新选择
     */
    private boolean deleteCreateValue = false;
    /**
     * Set by getFormItem when the stored creator field is among the offered person fields, even if
     * that option is disabled; getDatas reads it to decide whether to clear the stored value.
     */
    boolean isExist = false;
    @Autowired
    SubWfSetDao setDao;
    @Autowired
    WfpFormUtil formUtil;
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpSubWfSetUtil wfpSubWfSetUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;

    /**
     * Identifies the parent sub-workflow setting; its workflow id drives every permission check
     * and field lookup below.
     */
    private String setId;
    /**
     * An empty or null value means a new detail is being added rather than an existing one edited.
     */
    private String detailSetId;


    /**
     * The user is kept in the inherited field and supplies the tenant key for every lookup.
     */
    public GetDiffSubWfDetailSetCmd(String setId, String detailSetId, WeaUser user) {
        this.setId = setId;
        this.detailSetId = detailSetId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // Keys written here are read by the client: form, data, ruleData, fieldInfo, fieldList,
        // creatorCascadeRules, relateFormType, deleteCreateValue and editWaringInfo.
        Map<String, Object> result = new HashMap<>(16);
        //获取子流程详细设置表单基础数据
        SubWfSetEntity baseSetInfo = setDao.getSetById(setId, user.getTenantKey());

        // 权限判断
        long longWorkflowId = DataTransUtil.getLongValue(baseSetInfo.getWorkflowId());
        // Fails before anything else is built, so a user without view permission receives no form
        // data at all.
        if (!pathAuthUtil.judgeMenuViewAuth(longWorkflowId, user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }

        //主流程关联表单，默认取第一条
        WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(longWorkflowId, user);

        // Either the stored record, with diffFieldId turned into a field key, or a blank default
        // for a new detail.
        SubWfDetailSetEntity detailSetInfo = getDetailSet();

        WeaForm form = new WeaForm();

        //itemList
        form.setItems(getFormItem(baseSetInfo, detailSetInfo));
        // The layout depends on the stored creator type, which decides which companion field
        // appears in the creator row.
        form.setLayout(getFormLayout(baseSetInfo, detailSetInfo));
        form.setGroups(getFormGroups());

        result.put("form", form);
        // Must follow getFormItem above, because it depends on the flags that getFormItem sets.
        result.put("data", getDatas(detailSetInfo));
        result.put("ruleData", getDataRule(baseSetInfo, detailSetInfo));
        //子流程发起人相关字段
        result.put("fieldInfo", wfpSubWfSetUtil.getCreatorFieldInfo(baseSetInfo.getWorkflowId(), user));
        result.put("fieldList", wfpSubWfSetUtil.getFieldInfoList(baseSetInfo.getWorkflowId(), user));
        //联级信息
        result.put("creatorCascadeRules", getCreatorCascadeRules());
        //关联表单类型
        result.put("relateFormType", relateForm.getRelateType().getCode());
        // Tells the client that the stored creator field is missing or disabled and must be chosen
        // again.
        result.put("deleteCreateValue", deleteCreateValue);
        result.put("editWaringInfo", getWaringInfo());
        return WeaResult.success(result);
    }

    /**
     * 组件填充值
     *
     * @return
     */
    private Map<String, Object> getDatas(SubWfDetailSetEntity detailSetInfo) {

        // The value is cleared only when the field no longer exists. A field that exists but is
        // disabled keeps its value here; only the flag and warning report it.
        if (deleteCreateValue && !isExist) {
            detailSetInfo.setCreatorValue("");
        }
        // Serializing and parsing with fastjson turns the entity into a plain property map, so the
        // data keys follow the entity's JSON property names.
        Map<String, Object> datas = JSONObject.parseObject(JSONObject.toJSONString(detailSetInfo), Map.class);

        String creatorValue = detailSetInfo.getCreatorValue();
        // For the specified-people type, creatorValue holds comma-separated person ids. For
        // example, "12,,34" yields [12, 34], because empty pieces are skipped. These are formatted
        // as resource-browser data under finalCreator.
        if (detailSetInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.FINAL_CREATOR && !Strings.isNullOrEmpty(creatorValue)) {
            String[] creatorValueArr = creatorValue.split(",");
            List<Long> hrmIds = new ArrayList<>();
            for (String value : creatorValueArr) {
                if (!Strings.isNullOrEmpty(value)) {
                    hrmIds.add(DataTransUtil.getLongValue(value));
                }
            }
            datas.put(this.FINAL_CREATOR, HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, hrmIds, user.getTenantKey()));
        }
        return datas;
    }

    /**
     * 获取联级规则
     * @return
     */
    private Map<String, Object> getCreatorCascadeRules() {
        // Maps each creator-type option id to the extra item keys that the client shows when it is
        // selected. The field select goes with MAIN_REQ_FIELD, the people browser with
        // FINAL_CREATOR, and nothing with the other two. The keys must equal the option ids from
        // getCreatorType.
        Map<String, Object> creatorTypeCascadeRules = new HashMap<>();
        String[] empty = new String[] {};
        creatorTypeCascadeRules.put("MAIN_REQ_CURRENT_OPERATOR", empty);
        creatorTypeCascadeRules.put("MAIN_REQ_CREATOR", empty);
        creatorTypeCascadeRules.put("MAIN_REQ_FIELD", new String[] {this.HRM_FIELD});
        creatorTypeCascadeRules.put("FINAL_CREATOR", new String[] {this.FINAL_CREATOR});
        Map<String, Object> cascadeRules = new HashMap<>(16);
        cascadeRules.put(this.CREATOR, creatorTypeCascadeRules);
        return cascadeRules;
    }

    /**
     * 获取编辑时子流程设置详细
     *
     * @return
     */
    private SubWfDetailSetEntity getDetailSet() {
        //为空时，创建添加表单数据
        if (Strings.isNullOrEmpty(detailSetId)) {
            // A new detail defaults to deleting the old sub-request on re-trigger; the other
            // fields keep the entity defaults.
            SubWfDetailSetEntity detailSetInfo = new SubWfDetailSetEntity();
            detailSetInfo.setDelOldSubRequest(1);
            return detailSetInfo;
        }

        SubWfDetailSetEntity detailSetEntity = setDao.getDetailSetById(detailSetId, user.getTenantKey());
        // The difference field is stored as a numeric context field id and is replaced with that
        // field's key for display. getFormItem later compares this key with creatorValue.
        if (!Strings.isNullOrEmpty(detailSetEntity.getDiffFieldId())) {
            //反显字段key值
            WfpContextFieldEntity fieldEntity = wfpContextUtil.getContextField(DataTransUtil.getLongValue(detailSetEntity.getDiffFieldId()), user);
            detailSetEntity.setDiffFieldId(fieldEntity.getFieldKey());
        }
        return detailSetEntity;
    }

    /**
     * Group ids must match the group ids given to the layout rows; the trigger group comes first,
     * then the creator group.
     */
    private List<WeaFormGroup> getFormGroups() {
        List<WeaFormGroup> groups = new ArrayList<>();
        WeaFormGroup triSet = new WeaFormGroup();
        triSet.setId(this.GROUP_TRI_SET);
        triSet.setTitle(SystemEnv.getHtmlLabelName(53709L, "触发设置"));
        triSet.setVisible(true);

        WeaFormGroup creatorSet = new WeaFormGroup();
        creatorSet.setId(this.GROUP_CREATOR_SET);
        creatorSet.setTitle(SystemEnv.getHtmlLabelName(53710L, "子流程发起人"));
        creatorSet.setVisible(true);

        groups.add(triSet);
        groups.add(creatorSet);
        return groups;
    }

    /**
     * Each inner list is one row, in display order: the hidden id, the three trigger switches, the
     * creator row and then the three split switches.
     */
    private List<List<WeaFormLayout>> getFormLayout(SubWfSetEntity baseSetInfo, SubWfDetailSetEntity detailSetInfo) {
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        List<WeaFormLayout> id = new ArrayList<>();
        // The id row is hidden so the detail id travels with the form without being shown.
        WeaFormLayout layout = buildFormLayout(this.DETAIL_SETID, "", this.GROUP_TRI_SET, new String[] {this.DETAIL_SETID});
        layout.setHide(true);
        id.add(layout);

        List<WeaFormLayout> isStopCreateNode = new ArrayList<>();
        isStopCreateNode.add(buildFormLayout(this.STOP_CREATENODE, SystemEnv.getHtmlLabelName(53711L, "触发后停留在发起节点"), this.GROUP_TRI_SET, new String[] {this.STOP_CREATENODE}));

        List<WeaFormLayout> isDelOldSubRequest = new ArrayList<>();
        isDelOldSubRequest.add(buildFormLayout(this.DEL_OLD_SUBREQUEST, SystemEnv.getHtmlLabelName(121456L, "重新触发时删除原流程"), this.GROUP_TRI_SET, new String[] {this.DEL_OLD_SUBREQUEST}));

        WeaFormLayout autoShowLayout = buildFormLayout(this.AUTO_SHOW, SystemEnv.getHtmlLabelName(233412L, "手动触发后自动打开子流程详情"), this.GROUP_TRI_SET, new String[] {this.AUTO_SHOW});
        autoShowLayout.setHelpTip(getAutoShowHelpTip());
        // Hidden for automatic triggering and in the EBUILDER module, since the option only
        // concerns manual triggering, as its help tip states.
        autoShowLayout.setHide(baseSetInfo.getTriType() == WfpSubWfTriTypeEnum.AUTO || ModuleUtil.getModuleType().equals(ModuleType.EBUILDER));

        Map<String, Object> layoutOtherParams = new HashMap<>();
        // Places the help tip right after the label.
        layoutOtherParams.put("helpTipPostion", "afterLabel");
        autoShowLayout.setOtherParams(layoutOtherParams);

        List<WeaFormLayout> isAutoShow = new ArrayList<>();
        isAutoShow.add(autoShowLayout);

        //子流程发起人
        String creatorName = SystemEnv.getHtmlLabelName(53710L, "子流程发起人");
        List<WeaFormLayout> creator = new ArrayList<>();
        // The creator row carries the companion item only for types that need one, mirroring
        // getCreatorCascadeRules.
        if (detailSetInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD) {
            creator.add(buildFormLayout(this.CREATOR, creatorName, this.GROUP_CREATOR_SET, new String[] {this.CREATOR, this.HRM_FIELD}));
        } else if(detailSetInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.FINAL_CREATOR){
            creator.add(buildFormLayout(this.CREATOR, creatorName, this.GROUP_CREATOR_SET, new String[] {this.CREATOR, this.FINAL_CREATOR}));
        } else {
            creator.add(buildFormLayout(this.CREATOR, creatorName, this.GROUP_CREATOR_SET, new String[] {this.CREATOR}));
        }

        List<WeaFormLayout> splitSet = new ArrayList<>();
        splitSet.add(buildFormLayout(this.SPLIT_SET, SystemEnv.getHtmlLabelName(121716L, "每人员单独创建子流程"), this.GROUP_CREATOR_SET, new String[] {this.SPLIT_SET}));

        List<WeaFormLayout> splitUnit = new ArrayList<>();
        splitUnit.add(buildFormLayout(this.IS_SPLITUNIT, SystemEnv.getHtmlLabelName(119524L, "每单位单独创建子流程"), this.GROUP_CREATOR_SET, new String[] {this.IS_SPLITUNIT}));

        List<WeaFormLayout> splitField = new ArrayList<>();
        splitField.add(buildFormLayout(this.IS_SPLITFIELD, SystemEnv.getHtmlLabelName(119525L, "每单位每收发文员单独创建子流程"), this.GROUP_CREATOR_SET, new String[] {this.IS_SPLITFIELD}));

        formLayout.add(id);
        formLayout.add(isStopCreateNode);
        formLayout.add(isDelOldSubRequest);
        formLayout.add(isAutoShow);

        formLayout.add(creator);
        formLayout.add(splitSet);
        formLayout.add(splitUnit);
        formLayout.add(splitField);

        return formLayout;
    }

    /**
     * Wraps the WeaFormLayout constructor so that every row gets the same label span.
     */
    private WeaFormLayout buildFormLayout(String id, String label, String groupId, String[] items) {
        WeaFormLayout formLayout = new WeaFormLayout(id, label, groupId, items);
        formLayout.setLabelSpan(this.LAYOUT_LABEL_SPAN);
        return formLayout;
    }
    /**
     * 获取表单组件信息
     * @return
     */
    private Map<String, WeaFormItem> getFormItem(SubWfSetEntity baseSetInfo, SubWfDetailSetEntity detailSetInfo) {
        // Creates one item per key, fills defaults and current values, checks whether the stored
        // creator field is still usable, and finally applies edit permission to all items.
        Map<String, WeaFormItem> formItems = new HashMap<>();
        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);

        WeaFormItem isStopCreateNode = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem isDelOldSubRequest = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem autoShow = new WeaFormItem(WeaFormItemType.SWITCH);

        WeaFormItem creatorType = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = getCreatorType();
        creatorType.setOptions(options);
        // getCreatorType always returns four options, so the default selection is
        // MAIN_REQ_CURRENT_OPERATOR.
        if (options.size() > 0) {
            creatorType.setValue(options.get(0).getId());
        }

        //人员字段
        List<WeaFormOption> fields = wfpSubWfSetUtil.getCreatorFieldOptions(baseSetInfo, user);
        String creatorValue = detailSetInfo.getCreatorValue();
        // Validates the stored creator field only for the MAIN_REQ_FIELD type. For example, if
        // stored "f1" matches a disabled option, then isExist is true and deleteCreateValue is
        // true. If no option matches, deleteCreateValue is true and isExist stays false.
        if (!Strings.isNullOrEmpty(creatorValue) && detailSetInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD) {
            for (WeaFormOption option : fields) {
                if (!option.getId().equals(creatorValue)) {
                    continue;
                }
                this.isExist = true;
                if (option.isDisabled()) {
                    this.deleteCreateValue = true;
                }
            }
            if (!this.isExist) {
                this.deleteCreateValue = true;
            }
        }

        WeaFormItem hrmField = new WeaFormItem(WeaFormItemType.SELECT); //人员字段
        hrmField.setRequired(true);
        hrmField.setOptions(fields);
        // Defaults to the first field unless the stored creator field must be re-selected, in
        // which case the item is left without a default.
        if (fields.size() > 0 && !this.deleteCreateValue) {
            hrmField.setValue(fields.get(0).getId());
        }

        WeaFormItem finalCreator = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean hrmBrowser = new WeaBrowserBean();
        // Allows several people to be chosen from the resource browser, which matches the
        // comma-separated list that getDatas expects.
        hrmBrowser.setMultiple(true);
        hrmBrowser.setType("resource");
        hrmBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>(16);
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        hrmBrowser.setBrowserAssociativeProps(associativeProps);
        finalCreator.setBrowserBean(hrmBrowser);
        finalCreator.setRequired(true);
        finalCreator.setHelpfulTip("hrmOperators");

        WeaFormItem splitSet = new WeaFormItem(WeaFormItemType.SWITCH);
        // The per-person split switch is turned on only for MAIN_REQ_FIELD, when the creator field
        // differs from the difference field key and splitSet stores that same creator field. For
        // example, creatorValue "a", diffFieldId "b" and splitSet "a" turn it on.
        if (detailSetInfo.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD && !Objects.equals(detailSetInfo.getDiffFieldId(), detailSetInfo.getCreatorValue()) && detailSetInfo.getCreatorValue().equals(detailSetInfo.getSplitSet())) {
            splitSet.setValue(true);
        }

        WeaFormItem isSplitUnit = new WeaFormItem(WeaFormItemType.SWITCH);
        // The unit split switches take their values directly from the entity's boolean flags.
        isSplitUnit.setValue(detailSetInfo.isSplitUnit());

        WeaFormItem isSplitField = new WeaFormItem(WeaFormItemType.SWITCH);
        isSplitField.setValue(detailSetInfo.isSplitField());

        formItems.put(this.DETAIL_SETID, id);
        formItems.put(this.STOP_CREATENODE, isStopCreateNode);
        formItems.put(this.DEL_OLD_SUBREQUEST, isDelOldSubRequest);
        formItems.put(this.AUTO_SHOW, autoShow);
        formItems.put(this.CREATOR, creatorType);
        formItems.put(this.HRM_FIELD, hrmField);
        formItems.put(this.FINAL_CREATOR, finalCreator);
        formItems.put(this.SPLIT_SET, splitSet);
        //每单位单独创建子流程
        formItems.put(this.IS_SPLITUNIT, isSplitUnit);
        //每单位每发文员单独创建子流程
        formItems.put(this.IS_SPLITFIELD, isSplitField);

        // Edit permission is checked separately from the view permission in execute; a viewer
        // without it gets every item read-only.
        boolean editAuth = pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(baseSetInfo.getWorkflowId()), user);
        for (String key: formItems.keySet()) {
            WeaFormItem item = formItems.get(key);
            item.setReadOnly(!editAuth);
            formItems.put(key, item);
        }

        return formItems;
    }

    /**
     * 获取发起人类型项
     *
     * @return
     */
    private List<WeaFormOption> getCreatorType() {
        // Option ids are the creator-type enum constant names, the same strings used as keys in
        // getCreatorCascadeRules; label ids come from each constant's getName.
        List<WeaFormOption> options = new ArrayList<>();

        options.add(new WeaFormOption("MAIN_REQ_CURRENT_OPERATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CURRENT_OPERATOR.getName(), "主流程当前操作者")));
        options.add(new WeaFormOption("MAIN_REQ_CREATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR.getName(), "主流程发起人")));
        options.add(new WeaFormOption("MAIN_REQ_FIELD", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD.getName(), "主流程人力资源相关字段")));
        options.add(new WeaFormOption("FINAL_CREATOR", SystemEnv.getHtmlLabelName(WfpSubWfCreatorTypeEnum.FINAL_CREATOR.getName(), "指定人员")));
        return options;
    }

    /**
     * 获取字段映射规则数据
     *
     * @param baseSetInfo
     * @param detailInfo
     * @return
     */
    private Map<String, Object> getDataRule(SubWfSetEntity baseSetInfo, SubWfDetailSetEntity detailInfo) {
        Map<String, Object> dataRule = new HashMap<>();

        // Rule data is built only for a saved detail; a new detail yields an empty map.
        if (!Strings.isNullOrEmpty(detailInfo.getId())) {

            String module = "subWorkflow";
            String dataRuleId = detailInfo.getDataRuleId();
            String subWfId = detailInfo.getSubWfId();
            dataRule.put("srcWorkflowId", baseSetInfo.getWorkflowId());
            dataRule.put("targetWorkflowId", subWfId);

            //模块
            dataRule.put("srcModuleType", ModuleUtil.getModuleType().name().toUpperCase());
            if (!Strings.isNullOrEmpty(detailInfo.getModuleType())) {
                dataRule.put("targetModuleType", detailInfo.getModuleType().toUpperCase()); //大写
            }

            //明细触发时，明细表id
            if (baseSetInfo.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL) {
                dataRule.put("subRequestByDetailTrigger", baseSetInfo.getTriSource());
            }

            //数据映射规则ID
            dataRule.put("fieldMappingId", dataRuleId);

            //数据来源
            dataRule.put("source", "subWorkflow");

            Map<String, Object> otherParams = new HashMap<>();
            // An empty string is used when the trigger source is not a detail table.
            otherParams.put("showSysFieldDetailTableId", baseSetInfo.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL ? baseSetInfo.getTriSource() : "");
            dataRule.put("otherParams", otherParams);
        }

        return dataRule;
    }

    /**
     * 自动打开子流程提示
     * @return
     */
    private String getAutoShowHelpTip() {
        // Three localized lines joined with newlines explain when the sub-workflow detail opens
        // automatically after a manual trigger.
        String one = SystemEnv.getHtmlLabelName(233421L, "1、开启时，在手动触发后，当仅触发一条子流程并且子流程的发起人为主流程的当前操作人时，会以新页签形式自动打开子流程详情；");
        String two = SystemEnv.getHtmlLabelName(233422L, "当触发了多条子流程或者子流程发起人不是主流程的当前操作人时，不自动打开子流程详情；");
        String three = SystemEnv.getHtmlLabelName(233423L, "2、关闭时，在手动触发后，不自动打开子流程详情。");
        return String.format("%s\n%s\n%s", one, two, three);
    }

    /**
     * 获取警告信息
     * @return
     */
    private String getWaringInfo() {
        // The warning text is the creator group's label when re-selection is needed; otherwise an
        // empty string is returned.
        String info = null;
        if (this.deleteCreateValue) {
            info = SystemEnv.getHtmlLabelName(53710L, "子流程发起人");
        }

        if (Strings.isNullOrEmpty(info)){
            return "";
        }
        return info;
    }


}
