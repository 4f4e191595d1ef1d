/*
 * Builds the data for the screen that configures how a sub-workflow's data is summarized back into
 * its main workflow. After a menu-view permission check, it loads the sub-workflow detail setting
 * and its parent setting, and groups the stored summary settings by form-table id. It then emits
 * one entry for each related form's main table, followed by one entry for each sub form (detail
 * table) that the remote form service returns for that form. Detail-table entries also carry a
 * form of two select fields whose options depend on whether "update by trigger row" applies.
 * Stored settings with a blank formtableId are grouped under key "1" and serve as the fallback for
 * any table that has no setting of its own.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取子流程设置数据汇总数据
 *
 */
public class GetSumSetInfoCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    /**
     * Label span applied to every layout through buildFormLayout.
     */
    private final int LAYOUT_LABEL_SPAN = 8;
    /**
     * Used both as the layout item id and as the key in the items map from getFormItem, so the
     * layout can find its select field; the two must stay equal.
     */
    private final String MAIN_SUM_TYPE = "mainSumType";
    private final String DETAIL_SUM_TYPE = "detailSumType";
    /**
     * Group key for stored summary settings whose formtableId is null or empty. getSumData also
     * compares updateTableIds against it to decide the detail sum type for those settings.
     */
    private final String OLD_SUM_SET = "1";

    @Autowired
    SubWfArchiveSetDao archiveSetDao;

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    @Autowired
    PathAuthUtil pathAuthUtil;

    @Autowired
    WfpRelateFormUtil relateFormUtil;

    @Autowired
    WfpFormUtil formUtil;

    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * Remote form service in the workflow_engine group, used only to list the sub forms of each
     * related form.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * Request input; its workflowId, subDetailId, nodeId and archiveSetId drive the lookups and
     * seed the default entities in getSumData.
     */
    private SubWfSumSetEntity sumSetInfo;

    public GetSumSetInfoCmd(SubWfSumSetEntity sumSetInfo, WeaUser user) {
        this.sumSetInfo = sumSetInfo;
        // Assigns the inherited user field; its tenant key scopes every DAO lookup below.
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is recorded for this read-only query.
        return null;
    }

    /**
     * 返回所设置的流程明细表的表单+字段
     *
     * @param commandContext
     * @return
     */
    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        // Permission is checked before any DAO or remote call, so an unauthorized user gets only
        // the failure message.
        if (!pathAuthUtil.judgeMenuViewAuth(DataTransUtil.getLongValue(sumSetInfo.getWorkflowId()), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }

        String workflowId = sumSetInfo.getWorkflowId();
        long longWorkflowId = DataTransUtil.getLongValue(workflowId);
        // The detail setting supplies the sub-workflow id, its module type and subSetId; subSetId
        // in turn loads the parent setting, whose triSource marks which detail table triggered the
        // sub-workflow.
        SubWfDetailSetEntity detailSet = subWfSetDao.getDetailSetById(
                sumSetInfo.getSubDetailId(),
                user.getTenantKey()
        );
        SubWfSetEntity subWfSet = subWfSetDao.getSetById(detailSet.getSubSetId(), user.getTenantKey());
        // Grouped once and reused for every table below; an empty map makes each lookup fall back
        // to defaults.
        Map<String, List<SubWfSumSetEntity>> sumSetMap = getSumSet(workflowId);

        List<WfpRelateFormEntity> relateForms = relateFormUtil.getRelateFormList(longWorkflowId, user);
        // Both designer flags must be true, together with a triSource match, before the
        // trigger-row update option is offered.
        boolean mainIsNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(longWorkflowId, user);
        boolean subIsNewForm = subWfSetUtil.isNewFormDesignerByWorkflowId(
                DataTransUtil.getLongValue(detailSet.getSubWfId()),
                user,
                detailSet.getModuleType()
        );

        // Entries are ordered per related form: first its main-table entry, then one entry per sub
        // form.
        List<Map<String, Object>> formTableInfos = new ArrayList<>(16);
        for (WfpRelateFormEntity relateForm : relateForms) {
            long formId = relateForm.getRelateKey();
            // The main-table mapping id and sumData are resolved by the same rule: the form's own
            // group first, then the legacy "1" group.
            String dataRuleId = getFormDataRuleId(sumSetMap, formId);
            SubWfSumSetEntity sumData = getSumData(sumSetMap, formId, detailSet);

            Map<String, String> ruleParams = new HashMap<>(16);
            // Rule parameters name the source sub-workflow and the target workflow. Module types
            // are upper-cased, and srcModuleType is omitted when the detail setting has no module
            // type.
            ruleParams.put("source", "subWorkflowSummary");
            ruleParams.put("srcWorkflowId", detailSet.getSubWfId());
            if (!Strings.isNullOrEmpty(detailSet.getModuleType())) {
                ruleParams.put("srcModuleType", detailSet.getModuleType().toUpperCase());
            }
            ruleParams.put("targetWorkflowId", workflowId);
            ruleParams.put("targetModuleType", ModuleUtil.getModuleType().name().toUpperCase());
            ruleParams.put("fieldMappingId", dataRuleId);
            ruleParams.put("groupFormId", String.valueOf(formId));

            Map<String, Object> formTableInfo = new HashMap<>(16);
            formTableInfo.put("ruleParams", ruleParams);
            formTableInfo.put("data", sumData);
            formTableInfo.put("tableId", String.valueOf(formId));
            // Main-table entries carry no "form" key, so no sum-type selects are built for them.
            formTableInfo.put("isDetailTable", false);
            formTableInfo.put(
                    "tableName",
                    SystemEnv.getHtmlLabelName(139110L, "子流程数据汇总到主流程主表")
            );
            formTableInfos.add(formTableInfo);

            // Sub forms are queried per related form, by the current workflow id and that form's
            // relateKey.
            WfSubFormCondition condition = new WfSubFormCondition();
            condition.setWorkflowId(DataTransUtil.getLongValue(workflowId));
            condition.setRelateKey(relateForm.getRelateKey());
            List<WfSubFormEntity> subForms = wfcFormRest.getSubFormByCondition(condition, user);
            for (WfSubFormEntity subForm : subForms) {
                // True only when this sub form's id, as text, equals the parent setting's
                // triSource and both workflows use the new form designer. Example: sub form 42
                // with triSource "42" and both flags true gives true; triSource "43" gives false.
                boolean isShowUpdateDate = String.valueOf(subForm.getId()).equals(subWfSet.getTriSource())
                        && mainIsNewForm
                        && subIsNewForm;

                // sumData is replaced for this sub form's id, falling back to the legacy group if
                // the id has no group of its own.
                sumData = getSumData(sumSetMap, subForm.getId(), detailSet);

                WeaForm form = new WeaForm();
                form.setLayout(getFormLayout(isShowUpdateDate));
                form.setItems(getFormItem(isShowUpdateDate));

                ruleParams = new HashMap<>(16);
                ruleParams.put("source", "subWorkflowSummary");
                ruleParams.put("srcWorkflowId", detailSet.getSubWfId());
                if (!Strings.isNullOrEmpty(detailSet.getModuleType())) {
                    ruleParams.put("srcModuleType", detailSet.getModuleType().toUpperCase());
                }
                ruleParams.put("targetModuleType", ModuleUtil.getModuleType().name().toUpperCase());
                ruleParams.put("targetWorkflowId", workflowId);
                // Unlike the main-table entry, the mapping id here comes from the resolved
                // sumData; it is "" when nothing was stored.
                ruleParams.put("fieldMappingId", sumData.getDataRuleId());
                ruleParams.put("groupFormId", String.valueOf(subForm.getId()));

                formTableInfo = new HashMap<>(16);
                formTableInfo.put("form", form);
                formTableInfo.put("data", sumData);
                formTableInfo.put("tableId", String.valueOf(subForm.getId()));
                formTableInfo.put("tableName", SystemEnv.getHtmlLabelName(53776L, "子流程数据汇总到主流程") + subForm.getTitle());
                formTableInfo.put("isDetailTable", true);
                formTableInfo.put("ruleParams", ruleParams);
                formTableInfo.put(
                        "mergeHelpfulTip",
                        SystemEnv.getHtmlLabelName(
                                122063L,
                                "勾选后，其余赋值字段如果和主流程字段内容相同，则赋值到主流程时进行数据合并，勾选【合并】的字段值进行累加"
                        )
                );
                // Two numbered lines joined by a newline: merging before updating the trigger
                // rows, versus per-row updates that add rows when no trigger match is found.
                String helpTip = String.format(
                        "1、%s\n2、%s",
                        SystemEnv.getHtmlLabelName(144665L, "勾选合并，则该字段合并后再更新到主流程触发明细行中"),
                        SystemEnv.getHtmlLabelName(
                                144666L,
                                "不勾选合并，则子流程明细行分别更新到主流程明细行中，未找到触发对应关系的明细行则自动新增"
                        )
                );
                formTableInfo.put(
                        "mergeHelpfulTip2",
                        helpTip
                );
                formTableInfos.add(formTableInfo);
            }
        }

        Map<String, Object> result = new HashMap<>();
        result.put("formTableInfos", formTableInfos);
        // The deployment flag for the tenant is returned beside the table list.
        result.put("isPrivateDeploy", wfDeployUtil.isPrivateDeploy(user.getTenantKey()));

        return WeaResult.success(result);
    }

    /**
     * 构造布局
     *
     * @param isShowUpdateDate 是否包含按触发行更新
     * @return
     */
    private List<List<WeaFormLayout>> getFormLayout(boolean isShowUpdateDate) {
        // Two rows with one layout each; each row's id and item both use the key constants, so
        // they bind to the selects from getFormItem.
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        List<WeaFormLayout> mainSumType = new ArrayList<>();
        WeaFormLayout mainSumTypeLayout = buildFormLayout(
            MAIN_SUM_TYPE,
            SystemEnv.getHtmlLabelName(121150L, "子流程主表字段汇总到主流程明细表的规则"),
            new String[]{MAIN_SUM_TYPE}
        );
        mainSumTypeLayout.setHelpTip(getHelpTip2(isShowUpdateDate));
        mainSumType.add(mainSumTypeLayout);

        List<WeaFormLayout> detailSumType = new ArrayList<>();
        WeaFormLayout detailSumTypeLayout = buildFormLayout(
            DETAIL_SUM_TYPE,
            SystemEnv.getHtmlLabelName(121151L, "子流程明细表字段汇总到主流程明细表的规则"),
            new String[]{DETAIL_SUM_TYPE}
        );
        detailSumTypeLayout.setHelpTip(getHelpTip3(isShowUpdateDate));
        detailSumType.add(detailSumTypeLayout);
        formLayout.add(mainSumType);
        formLayout.add(detailSumType);

        return formLayout;
    }

    /**
     * 获取子流程主表字段汇总到父流程明细的规则 帮助提示信息
     *
     * @param isShowUpdateDate 是否包含按触发行更新
     * @return
     */
    private String getHelpTip2(boolean isShowUpdateDate) {
        // Without trigger-row update, the tip is a single line; otherwise it is two newline-joined
        // lines, the second describing update by trigger row.
        String tip0 = SystemEnv.getHtmlLabelName(144614L, "1、新增明细行：子流程明细表数据新增到主流程明细表中");
        if (!isShowUpdateDate) {
            return tip0;
        }

        String tip1 = SystemEnv.getHtmlLabelName(144614L, "1、新增明细行：子流程明细表数据新增到主流程明细表中");
        String tip2 = SystemEnv.getHtmlLabelName(139125L, "2、按触发行更新：按明细表触发出来的子流程数据分别更新到对应的触发明细行中");
        return String.format(
                "%s\n%s",
                tip1,
                tip2
        );
    }

    /**
     * 获取子流程明细表字段汇总到父流程明细的规则 帮助提示信息
     *
     * @param isTriSource 是否包含按触发行更新
     * @return
     */
    private String getHelpTip3(boolean isTriSource) {
        // 包含按触发行更新时的提示
        String tip1 = SystemEnv.getHtmlLabelName(139124L,"1、新增明细行：子流程明细表数据新增到主流程明细表中");
        // tip2 and tip3 are used only when trigger-row update applies.
        String tip2 = SystemEnv.getHtmlLabelName(139125L,"2、按触发行更新：按明细表触发出来的子流程数据分别更新到对应的触发明细行中");
        String tip3 = SystemEnv.getHtmlLabelName(139127L,"3、更新明细表：子流程明细表覆盖主流程该明细表，即使主流程明细表行数多于子流程明细表行数");

        // 不包含按触发行更新时的提示
        String tip4 = SystemEnv.getHtmlLabelName(139129L,"2、更新明细表：子流程明细表覆盖主流程该明细表，即使主流程明细表行数多于子流程明细表行数");
        // Without trigger-row update the result has two lines (tip1, tip4); with it, three lines
        // (tip1, tip2, tip3).
        if (!isTriSource) {
            return String.format(
                    "%s\n%s",
                    tip1,
                    tip4
            );
        }

        return String.format(
                "%s\n%s\n%s",
                tip1,
                tip2,
                tip3
        );
    }

    private WeaFormLayout buildFormLayout(String id, String label, String[] items) {
        // The third constructor argument is passed as null; only id, label and item ids are set
        // here, and the label span is fixed afterwards.
        WeaFormLayout formLayout = new WeaFormLayout(id, label, null, items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }

    /**
     * 汇总到父流程明细中，主表及明细字段的汇总方式的下拉框
     *
     * @param isShowUpdateDate 该明细表是否支持按触发更新
     * @return
     */
    private Map<String, WeaFormItem> getFormItem(boolean isShowUpdateDate) {
        // Both selects default to the ADD code, matching the defaults in getSumData, so a table
        // with no stored setting shows "add detail rows".
        Map<String, WeaFormItem> formItems = new HashMap<>(16);

        WeaFormItem mainSumType = new WeaFormItem(WeaFormItemType.SELECT);
        mainSumType.setOptions(getMainSumTypeOptions(isShowUpdateDate));
        mainSumType.setValue(String.valueOf(WfpSubWfSumTypeEnum.ADD.getCode()));

        WeaFormItem detailSumType = new WeaFormItem(WeaFormItemType.SELECT);
        detailSumType.setOptions(getDetailSumTypeOptions(isShowUpdateDate));
        detailSumType.setValue(String.valueOf(WfpSubWfSumTypeEnum.ADD.getCode()));

        formItems.put(MAIN_SUM_TYPE, mainSumType);
        formItems.put(DETAIL_SUM_TYPE, detailSumType);

        return formItems;
    }

    /**
     * Main-table options are ADD, plus UPDATEDATE only when flagged; UPDATE is never offered here.
     * With the flag false, the list has a single option.
     */
    private List<WeaFormOption> getMainSumTypeOptions(boolean isShowUpdateDate) {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption(
                String.valueOf(WfpSubWfSumTypeEnum.ADD.getCode()),
                SystemEnv.getHtmlLabelName(121152L, "新增明细行")
        ));

        // 该明细表为触发来源且主、子流程均为新版表单设计器时，才展示按触发明细行更新的选项
        if (isShowUpdateDate) {
            options.add(new WeaFormOption(
                    String.valueOf(WfpSubWfSumTypeEnum.UPDATEDATE.getCode()),
                    SystemEnv.getHtmlLabelName(139111L, "按触发明细行更新")
            ));
        }

        return options;
     }

    /**
     * Detail options are ADD, then UPDATEDATE when flagged, and always UPDATE last: two options
     * without the flag, three with it.
     */
    private List<WeaFormOption> getDetailSumTypeOptions(boolean isShowUpdateDate) {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption(
                String.valueOf(WfpSubWfSumTypeEnum.ADD.getCode()),
                SystemEnv.getHtmlLabelName(121152L, "新增明细行")
        ));

        // 支持按触发更新时才展示按触发明细行更新的选项
        if (isShowUpdateDate) {
            options.add(new WeaFormOption(
                    String.valueOf(WfpSubWfSumTypeEnum.UPDATEDATE.getCode()),
                    SystemEnv.getHtmlLabelName(139111L, "按触发明细行更新")
            ));
        }

        options.add(new WeaFormOption(
                String.valueOf(WfpSubWfSumTypeEnum.UPDATE.getCode()),
                SystemEnv.getHtmlLabelName(121153L, "更新明细表")
        ));
        return options;
    }

    /**
     * 获取子流程数据汇总设置，按表单id分组
     *
     * @param workflowId 流程模板id
     *
     * @return
     */
    private Map<String, List<SubWfSumSetEntity>> getSumSet(String workflowId) {
        // Returns an empty map when the DAO yields null or an empty list, which callers treat as
        // "no stored setting".
        Map<String, List<SubWfSumSetEntity>> sumSetMap = new HashMap<>();
        List<SubWfSumSetEntity> sumSet = archiveSetDao.getSubWfSumSet(
                sumSetInfo.getSubDetailId(),
                workflowId,
                sumSetInfo.getNodeId(),
                user.getTenantKey()
        );

        if (CollectionUtils.isEmpty(sumSet)) {
            return sumSetMap;
        }

        // 组装成表单id -> subWfSumSet 的格式，老数据formTableId为空
        sumSetMap = sumSet.stream()
                .collect(Collectors.groupingBy(
                        v -> Strings.isNullOrEmpty(v.getFormtableId()) ? OLD_SUM_SET : v.getFormtableId()
                ));

        return sumSetMap;
    }


    /**
     * 获取主流程主表数据获取的字段映射
     *
     * @param sumSetMap
     * @param formId
     * @return
     */
    private String getFormDataRuleId(Map<String, List<SubWfSumSetEntity>> sumSetMap, long formId) {
        // Returns "" when nothing is stored. Otherwise it uses the form's own group, or the legacy
        // "1" group, and takes the dataRuleId of that list's first record.
        String dataRuleId = "";
        if (sumSetMap.isEmpty()) {
            return dataRuleId;
        }

        List<SubWfSumSetEntity> mainFormSumSet = sumSetMap.get(String.valueOf(formId));

        if (CollectionUtils.isEmpty(mainFormSumSet)) {
            // 历史数据 formtableId 是空
            mainFormSumSet = sumSetMap.get(OLD_SUM_SET);
        }

        if (CollectionUtils.isEmpty(mainFormSumSet)) {
            return dataRuleId;
        }

        return mainFormSumSet.get(0).getDataRuleId();
    }

    /**
     * 构造前端需要的数据实体
     *
     * @param sumSetMap
     * @param formId
     * @param detailSet
     * @return
     */
    private SubWfSumSetEntity getSumData(
            Map<String, List<SubWfSumSetEntity>> sumSetMap,
            long formId,
            SubWfDetailSetEntity detailSet) {
        // Default entity for tables with no stored setting: both sum types are ADD, the ids come
        // from the request and the detail setting, and the mapping id is "".
        SubWfSumSetEntity sumData = new SubWfSumSetEntity();
        sumData.setFormtableId(String.valueOf(formId));
        sumData.setMainSumType(WfpSubWfSumTypeEnum.ADD.getCode());
        sumData.setDetailSumType(WfpSubWfSumTypeEnum.ADD.getCode());
        sumData.setWorkflowId(sumSetInfo.getWorkflowId());
        sumData.setNodeId(sumSetInfo.getNodeId());
        sumData.setArchiveSetId(sumSetInfo.getArchiveSetId());
        sumData.setSubDetailId(detailSet.getId());
        sumData.setDataRuleId("");

        if (sumSetMap.isEmpty()) {
            // 返回默认的数据
            return sumData;
        }

        List<SubWfSumSetEntity> formSumSet = sumSetMap.get(String.valueOf(formId));

        // The legacy group is tried only when the form id has no group of its own; if neither
        // exists, the default is returned.
        if (CollectionUtils.isEmpty(formSumSet)) {
            // 历史数据 formtableId 是空
            formSumSet = sumSetMap.get(OLD_SUM_SET);
            if (CollectionUtils.isEmpty(formSumSet)) {
                return sumData;
            }
        }

        // The first record of the chosen group is cloned, and any changes below are made on the
        // clone.
        sumData = formSumSet.get(0).clone();
        // Only legacy records (blank formtableId) are converted: main type becomes ADD, and detail
        // type becomes UPDATE when updateTableIds is "1", otherwise ADD. The record is then bound
        // to the current table and its id cleared. Example: a legacy record with updateTableIds
        // "1" served for table 42 returns detailSumType UPDATE, formtableId "42" and id null.
        if (Strings.isNullOrEmpty(sumData.getFormtableId())) {
            sumData.setMainSumType(WfpSubWfSumTypeEnum.ADD.getCode());
            sumData.setDetailSumType(
                    OLD_SUM_SET.equals(sumData.getUpdateTableIds()) ?
                            WfpSubWfSumTypeEnum.UPDATE.getCode() : WfpSubWfSumTypeEnum.ADD.getCode()
            );

            sumData.setFormtableId(String.valueOf(formId));
            sumData.setId(null);
        }

        // Records found under their own form id are returned exactly as cloned.
        return sumData;
    }

}
