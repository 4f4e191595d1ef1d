/*
 * Loads the subflow-archive setting of one node in a main workflow and returns it together with
 * the form definitions a settings page renders. execute first checks that the user may view the
 * workflow's menu. It then reads the stored setting, or builds a default one, drops scope ids
 * whose subflow settings no longer exist, and builds four forms: base, summary, summary-to-main
 * and summary-of-detail. Each form pairs an item map with a layout whose rows name the same keys,
 * so the two builders of a form must stay in step. The result also carries the parsed setting,
 * display rows for the scoped subflow settings, the first related form's type, and the ids of
 * subflows whose forms are not meeting forms.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReminderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfSumTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Built per request with a workflow id, a node id and the caller; execute reads everything fresh
 * on each call and keeps no result between calls.
 */
public class GetArchiveSetCmd extends AbstractCommonCommand<WeaResult<Map<String,Object>>> {

    private final Logger logger = LoggerFactory.getLogger(GetArchiveSetCmd.class);
    /**
     * Label column span given to every layout row through buildFormLayout.
     */
    private final int LAYOUT_LABEL_SPAN = 8;

    /**
     * Each key string below is used twice: as the key of an item in a form's item map, and as an
     * id or item reference in that form's layout rows, so renaming one side alone breaks the link.
     */
    private final String ID = "id";

    private final String ASYNC_ALL = "syncAll";     // 同步到所有节点

    private final String MAIN_SUBMIT = "mainSubmit";    // 子流程全部到达指定节点后才能提交

    private final String SCOPE = "scope";   // 设置范围

    private final String REMIND = "remind";     // 子流程全部到达指定节点后提醒

    private final String REMIND_TYPE = "remindType";    // 提醒方式

    private final String REMINDER = "reminder";     // 提醒对象

    private final String TARGET_VALUE = "targetValue";  // 提醒人

    private final String AUTOFLOW = "autoFlow";     // 自动流转

    private final String SUB_SUM = "subSum";    // 流程汇总

    private final String SUM_MAIN_TIME = "sumMainTime";     // 字段赋值时间

    private final String SUM_DETAIL_TIME = "sumDetailTime";     // 汇总时间

    private final String SUM_DETAIL_TYPE = "sumDetailType";     // 汇总方式

    private final String BASE_GROUP = "baseSet";    // 基本设置

    private final String SUM_GROUP = "sumSet";            // 流程汇总设置

    private final String SUM_MAIN_GROUP = "sumMainSet";      // 主流程设置

    private final String SUM_DETAIL_GROUP = "sumDetailSet";       // 子流程设置

    /**
     * Injected DAOs and helpers used to read the archive setting, node names, subflow settings,
     * related forms and the purchase state of reminder channels.
     */
    @Autowired
    SubWfArchiveSetDao archiveSetDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    BaseInfoDao baseInfoDao;

    @Autowired
    TypeInfoDao typeInfoDao;

    @Autowired
    WfpFormUtil formUtil;

    @Autowired
    PathAuthUtil pathAuthUtil;

    @Autowired
    WfpRelateFormUtil relateFormUtil;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    /**
     * Request input kept as text. It is passed as text to the archive-setting DAO and converted
     * with DataTransUtil.getLongValue where a long id is needed.
     */
    private String nodeId;

    private String workflowId;

    /**
     * user is the inherited command field. It supplies the permission check, language, purchase
     * checks and, in some lookups, the tenant key; other lookups take the tenant key from
     * TenantUtil instead.
     */
    public GetArchiveSetCmd(String workflowId, String nodeId, WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        long longWorkflowId = DataTransUtil.getLongValue(workflowId);
        // 菜单栏对应的流程，有无查看权限
        if(!pathAuthUtil.judgeMenuViewAuth(longWorkflowId, user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458,"对不起，您暂时没有权限！"));
        }
        // Capacity 16 holds the eight entries put below without resizing.
        Map<String, Object> result = new HashMap<>(16);
        // Read only to report its relate type under relateFormType.
        WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(longWorkflowId, user);

        // A missing stored setting comes back as a default entity, not null, so the calls below
        // can read it without a null check.
        SubWfArchiveSetEntity archiveSet = getArchiveSet();
        // Pruning runs before parseArchiveSet and getSubWfArchiveSetListData, so both the returned
        // scope string and the list rows reflect only subflow settings that still exist.
        archiveSet = filterInvalidScope(archiveSet);    // 判断子流程是否还关联在主流程的子流程设置中

        WeaForm baseForm = new WeaForm();
        baseForm.setItems(getBaseFormItem());
        baseForm.setLayout(getBaseFormLayout());

        WeaForm sumForm = new WeaForm();
        sumForm.setItems(getSumFormItem());
        sumForm.setLayout(getSumFormLayout());

        WeaForm sumDetailForm = new WeaForm();
        sumDetailForm.setItems(getSumDetailFormItem());
        sumDetailForm.setLayout(getSumDetailFormLayout());

        WeaForm sumMainForm = new WeaForm();
        sumMainForm.setItems(getSumMainFormItem());
        sumMainForm.setLayout(getSumMainFormLayout());

        result.put("baseForm", baseForm);
        result.put("sumForm",sumForm);
        result.put("sumMainForm", sumMainForm);
        result.put("sumDetailForm", sumDetailForm);
        result.put("archiveSetInfo", parseArchiveSet(archiveSet));
        // Runs on the pruned scope, so the DAO is queried a second time with only the ids that
        // survived the pruning.
        result.put("archiveSetListData", getSubWfArchiveSetListData(archiveSet.getScope()));
        result.put("relateFormType", relateForm.getRelateType().getCode());
        result.put("weaFormWorkflowIds", getWeaFormWorkflowIds(longWorkflowId));
        return WeaResult.success(result);
    }

    // 按模块对主流程的所有子流程分组，查各模块下子流程关联表单中非会议表单的流程id
    private List<String> getWeaFormWorkflowIds(long workflowId) {
        List<String> weaFormWorkflowIds = new ArrayList<>();
        List<SubWfDetailSetEntity> allSubWorkflowId = subWfSetDao.getAllDetailSetData(DataTransUtil.null2String(workflowId), user.getTenantKey());
        if (allSubWorkflowId.isEmpty()){
            return weaFormWorkflowIds;
        }
        // A blank module type falls into the default module's group. For example, rows with module
        // types "", null and "x" form two groups: the default module name with two rows, and "x"
        // with one.
        Map<String, List<SubWfDetailSetEntity>> moduleTypeMapDatas = allSubWorkflowId.stream()
                .collect(Collectors.groupingBy(
                        a -> Strings.isNullOrEmpty(a.getModuleType()) ? ModuleUtil.getModuleName() : a.getModuleType()));

        for (String module : moduleTypeMapDatas.keySet()) {
            List<SubWfDetailSetEntity> moduleTypeDatas = moduleTypeMapDatas.get(module);
            List<Long> workflowIds = moduleTypeDatas.stream()
                    .map(a -> DataTransUtil.getLongValue(a.getSubWfId())).collect(Collectors.toList());
            // One related-form lookup per module group, with all subflow ids of that group passed
            // together.
            List<WfpRelateFormEntity> relateFormEntities = subWfSetUtil.getRelateFormListByCondition(workflowIds, user, module);
            // Related forms that isWeaMeeting accepts are left out; the rest contribute their
            // workflow ids as strings, appended group by group.
            List<String> weaFormWorkflowId = relateFormEntities.stream()
                    .filter(f -> !subWfSetUtil.isWeaMeeting(f))
                    .map(f-> String.valueOf(f.getWorkflowId())).collect(Collectors.toList());
            weaFormWorkflowIds.addAll(weaFormWorkflowId);
        }
        return weaFormWorkflowIds;
    }

    /**
     * Turns the entity into a plain map for the client. The map is built by a fastjson
     * serialize-and-parse round trip, so edits to the map do not touch the entity.
     */
    private Map<String, Object> parseArchiveSet(SubWfArchiveSetEntity archiveSet) {
        Map<String, Object> archiveSetInfo = (Map<String, Object>) JSONObject.parseObject(JSONObject.toJSONString(archiveSet), Map.class);
        // Overwrites the serialized id with its string form when an id exists; a default, unsaved
        // setting has no id entry to overwrite.
        if (archiveSet.getId() != null) {
            archiveSetInfo.put("id", String.valueOf(archiveSet.getId()));
        }
        // targetValue holds comma-separated person ids. For "12,,34" the empty part is skipped,
        // the list becomes [12, 34], and the raw string in the map is replaced by the RESOURCE
        // browser data formatted for those ids.
        String targetValue = archiveSet.getTargetValue();
        if(!Strings.isNullOrEmpty(targetValue)) {
            String[] targetValueArr = targetValue.split(",");
            List<Long> hrmIds = new ArrayList<>();
            for (String value : targetValueArr) {
                if(!Strings.isNullOrEmpty(value)){
                    hrmIds.add(Long.valueOf(DataTransUtil.getLongValue(value)));
                }
            }
            archiveSetInfo.put("targetValue", HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, hrmIds, user.getTenantKey()));
        }
        return archiveSetInfo;
    }

    /**
     * Keeps in scope only those subflow-setting ids that the DAO still returns for this workflow
     * and tenant. A null or empty scope is left as it is.
     */
    private SubWfArchiveSetEntity filterInvalidScope(SubWfArchiveSetEntity archiveSet) {
        String scope = archiveSet.getScope();
        if(!Strings.isNullOrEmpty(scope)) {
            String[] scopeArr = scope.split(",");
            List<String> scopeList = Arrays.asList(scopeArr.clone());
            List<SubWfSetEntity> subWfSets = archiveSetDao.getArchiveSubWfSetListData(workflowId,scopeList, TenantUtil.getCurrentTenantKey());
            Set<String> newScope = new HashSet<>();
            // The map lambda adds each returned id to newScope, and collect is what drives the
            // stream so the adds run. Because newScope is a HashSet, duplicates collapse and the
            // original order of ids is not kept. When nothing is returned, the scope becomes an
            // empty string.
            subWfSets.stream().map(s -> newScope.add(s.getId())).collect(Collectors.toSet());
            // 将被主流程子流程设置删掉的子流程设置数据过滤掉
            archiveSet.setScope(String.join(",", newScope));
        }
        return archiveSet;
    }

    /**
     * Reads the node's stored setting. When none exists, a fresh entity is returned whose summary
     * defaults are ALL_ARCHIVE_EQ for the main-form field time, ALL_ARCHIVE_SUM for the detail
     * time and ADD for the detail type, matching options offered by the summary forms.
     */
    private SubWfArchiveSetEntity getArchiveSet() {
        SubWfArchiveSetEntity archiveSet = archiveSetDao.getArchiveSet(workflowId, nodeId, TenantUtil.getCurrentTenantKey());
        if(archiveSet == null) {
            archiveSet = new SubWfArchiveSetEntity();
            archiveSet.setSumMainTime(WfpSubWfSumTimeEnum.ALL_ARCHIVE_EQ);
            archiveSet.setSumDetailTime(WfpSubWfSumTimeEnum.ALL_ARCHIVE_SUM);
            archiveSet.setSumDetailType(WfpSubWfSumTypeEnum.ADD);
        }
        return archiveSet;
    }

    /**
     * Expands the comma-separated scope into display rows. A null or empty scope gives an empty
     * list with no DAO call.
     */
    private List<SubWfSetEntity> getSubWfArchiveSetListData(String scope) {
        List<SubWfSetEntity> subWfSetList = new ArrayList<>();
        if(Strings.isNullOrEmpty(scope)){
            return subWfSetList;
        }
        // Empty parts are not removed here; after filterInvalidScope the scope holds only ids the
        // DAO returned.
        List<String> subWfSetDetailId = Arrays.asList(scope.split(","));
        String tenantKey = TenantUtil.getCurrentTenantKey();
        subWfSetList = archiveSetDao.getArchiveSubWfSetListData(workflowId, subWfSetDetailId, tenantKey);

        // Computed once and reused for every row, instead of once per row.
        boolean hasMoreModule = subWfSetUtil.hasMoreModule(user);
        List<SubWfSetEntity> transDatas = subWfSetList.stream()
                .map(set -> transData(set, DataTransUtil.getLongValue(workflowId), tenantKey,hasMoreModule))
                .collect(Collectors.toList());

        return transDatas;
    }

    /**
     * Fills the display-only name fields of one subflow-setting row in place and returns the same
     * object.
     */
    private SubWfSetEntity transData(SubWfSetEntity subWfSet, long workflowId, String tenantKey,boolean hasMoreModule) {
        try {
            // 转触发节点名称, 触发方式, 触发类型, 子流程名称, 子流程类型名称, 关联表单名称
            long triNodeId = Long.parseLong(subWfSet.getTriNodeId());
            // Free nodes and regular nodes are read from different DAOs, and only the regular-node
            // lookup takes the user's language. An unknown node yields an empty name.
            WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId) ?
                    freeNodeBaseDao.getNodeBaseInfo(workflowId, triNodeId, tenantKey) :
                    nodeBaseDao.getNodeBaseInfoMultilang(workflowId, triNodeId, tenantKey, user.getLanguageId());
            subWfSet.setTriNodeName(nodeBaseEntity == null ? "" : nodeBaseEntity.getNodeName());
            WfpSubWfTriTimeEnum triTimeEnum = subWfSet.getTriTime();
            // Each enum label is resolved with an empty fallback, and a missing enum gives an
            // empty name rather than an exception.
            subWfSet.setTriTimeName(triTimeEnum == null ? "" : SystemEnv.getHtmlLabelName(triTimeEnum.getName(), ""));
            WfpSubWfTriTypeEnum triTypeEnum = subWfSet.getTriType();
            subWfSet.setTriTypeName(triTypeEnum == null ? "" : SystemEnv.getHtmlLabelName(triTypeEnum.getName(), ""));
            WfpBaseInfoEntity baseInfoEntity = subWfSetUtil.getBaseInfo(DataTransUtil.getLongValue(subWfSet.getSubWfId()), subWfSet.getModuleType(), user);
            subWfSet.setSubWfName(subWfSetUtil.getSubWorkflowName(baseInfoEntity, hasMoreModule,subWfSet.getModuleType()));
            WfpTypeInfoEntity typeInfo = subWfSetUtil.getWorkflowTypeInfo(baseInfoEntity, user,subWfSet.getModuleType());
            // A subflow with no type info is shown under the generic "other" label.
            subWfSet.setWorkflowType(typeInfo == null ? SystemEnv.getHtmlLabelName(55634,"其它") : typeInfo.getTypeName());
            List<WfFormEntity> formEntities = subWfSetUtil.getFormListByWorkflowId(Long.parseLong(subWfSet.getSubWfId()), user, subWfSet.getModuleType());
            List<String> fromNames = formEntities.stream().map(form -> form.getName()).collect(Collectors.toList());
            // Names of all forms of the subflow are joined with commas; an empty form list gives
            // an empty string.
            subWfSet.setFormName(String.join(",", fromNames));
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return subWfSet;
    }

    // 构建基本设置页的表单布局方式数据
    private List<List<WeaFormLayout>> getBaseFormLayout() {
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        // 子流程归档节点设置ID
        List<WeaFormLayout> id = new ArrayList<>();
        // The id row has no label and is hidden, so the setting id travels with the form without
        // being shown.
        WeaFormLayout layout = buildFormLayout(ID, "", BASE_GROUP, new String[]{ID});
        layout.setHide(true);
        id.add(layout);

        // 同步到所有节点
        List<WeaFormLayout> asyncAll = new ArrayList<>();
        asyncAll.add(buildFormLayout(ASYNC_ALL, SystemEnv.getHtmlLabelName(53760,"同步到所有节点"), BASE_GROUP, new String[]{ASYNC_ALL}));

        // 子流程全部到达指定节点后才能提交
        List<WeaFormLayout> mainSubmit = new ArrayList<>();
        mainSubmit.add(buildFormLayout(MAIN_SUBMIT, SystemEnv.getHtmlLabelName(235039,"子流程全部到达指定节点后才能提交"), BASE_GROUP, new String[]{MAIN_SUBMIT}));

        // 设置范围
        List<WeaFormLayout> scope = new ArrayList<>();
        scope.add(buildFormLayout(SCOPE, SystemEnv.getHtmlLabelName(235033,"子流程范围设置"), BASE_GROUP, new String[]{SCOPE}));

        // 子流程全部到达指定节点后提醒
        List<WeaFormLayout> remind = new ArrayList<>();
        remind.add(buildFormLayout(REMIND, SystemEnv.getHtmlLabelName(235041,"子流程全部到达指定节点后提醒"), BASE_GROUP, new String[]{REMIND}));

        // 提醒方式
        List<WeaFormLayout> remindType = new ArrayList<>();
        remindType.add(buildFormLayout(REMIND_TYPE, SystemEnv.getHtmlLabelName(53764, "提醒方式"), BASE_GROUP, new String[]{REMIND_TYPE}));

        // 提醒对象
        List<WeaFormLayout> reminder = new ArrayList<>();
        // This single row shows two items, the reminder choice and the person browser, side by
        // side.
        reminder.add(buildFormLayout(REMINDER, SystemEnv.getHtmlLabelName(53765, "提醒对象"), BASE_GROUP, new String[]{REMINDER, TARGET_VALUE}));

        // 自动流转
        List<WeaFormLayout> autoFlow = new ArrayList<>();
        autoFlow.add(buildFormLayout(AUTOFLOW, SystemEnv.getHtmlLabelName(235042,"子流程全部到达指定节点后才能提交"), BASE_GROUP, new String[]{AUTOFLOW}));

        formLayout.add(id);
        formLayout.add(asyncAll);
        formLayout.add(mainSubmit);
        formLayout.add(scope);
        // Uses the same check as getBaseFormItem, so the three reminder rows and their four items
        // are either all present or all absent.
        if(isPurchasedRemindModule()){
            formLayout.add(remind);
            formLayout.add(remindType);
            formLayout.add(reminder);
        }
        formLayout.add(autoFlow);
        return formLayout;
    }

    private Map<String, WeaFormItem> getBaseFormItem() {
        // One map instance is shared by mainSubmit, scope, remindType and reminder, so a change to
        // it affects all four items.
        Map<String, Object> otherParams = new HashMap<>(16);
        otherParams.put("needAutoHideTip", true);

        Map<String, WeaFormItem> formItems = new HashMap<>();

        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);

        WeaFormItem asyncAll = new WeaFormItem(WeaFormItemType.SWITCH);

        WeaFormItem mainSubmit = new WeaFormItem(WeaFormItemType.SWITCH);
        mainSubmit.setOtherParams(otherParams);

        // A custom item marked required; the client renders the scope picker itself.
        WeaFormItem scope = new WeaFormItem(WeaFormItemType.CUSTOM);
        scope.setRequired(true);
        scope.setPlaceholder(SystemEnv.getHtmlLabelName(111,"请设置"));
        scope.setOtherParams(otherParams);

        WeaFormItem remind = new WeaFormItem(WeaFormItemType.SWITCH);

        WeaFormItem remindType = new WeaFormItem(WeaFormItemType.CHECKBOX);
        remindType.setRequired(true);
        remindType.setOptions(getRemindTypeOptions());
        remindType.setOtherParams(otherParams);

        // Exactly two reminder choices: the node operator and a chosen set of people, the latter
        // filled through the target browser.
        List<WeaFormOption> reminderOptions = new ArrayList<>();
        reminderOptions.add(new WeaFormOption(WfpSubWfReminderTypeEnum.OPERATOR.getCodeStr(), SystemEnv.getHtmlLabelName(WfpSubWfReminderTypeEnum.OPERATOR.getName(),"节点操作者本人")));
        reminderOptions.add(new WeaFormOption(WfpSubWfReminderTypeEnum.TARGETER.getCodeStr(), SystemEnv.getHtmlLabelName(WfpSubWfReminderTypeEnum.TARGETER.getName(),"指定对象")));

        WeaFormItem reminder = new WeaFormItem(WeaFormItemType.CHECKBOX);
        reminder.setRequired(true);
        reminder.setOptions(reminderOptions);
        reminder.setOtherParams(otherParams);

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        // Multi-select person browser; its selected ids correspond to the comma-separated
        // targetValue that parseArchiveSet formats.
        WeaBrowserBean hrmBrowser = new WeaBrowserBean();
        hrmBrowser.setMultiple(true);
        hrmBrowser.setType("resource");
        hrmBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        hrmBrowser.setBrowserAssociativeProps(associativeProps);
        WeaFormItem target = new WeaFormItem(WeaFormItemType.BROWSER);
        target.setBrowserBean(hrmBrowser);
        target.setRequired(true);
        target.setHelpfulTip("hrmOperators");

        WeaFormItem autoFlow = new WeaFormItem(WeaFormItemType.SWITCH);

        formItems.put(ID, id);
        formItems.put(ASYNC_ALL, asyncAll);
        formItems.put(MAIN_SUBMIT, mainSubmit);
        formItems.put(SCOPE, scope);
        // The reminder items are added only when at least one reminder channel is purchased,
        // matching the layout rows.
        if(isPurchasedRemindModule()){
            formItems.put(REMIND, remind);
            formItems.put(REMIND_TYPE, remindType);
            formItems.put(REMINDER, reminder);
            formItems.put(TARGET_VALUE, target);
        }
        formItems.put(AUTOFLOW, autoFlow);
        return formItems;
    }

    /**
     * Offers one option per purchased channel, in the order IM system message, SMS, email. For
     * example, with only SMS purchased the list has one option. When isPurchasedRemindModule is
     * true, the list is never empty.
     */
    private List<WeaFormOption> getRemindTypeOptions() {
        List<WeaFormOption> options = new ArrayList<>();
        if (modulePurchasedUtil.isPurchasedIM(user) == ModulePurchasedEnum.PURCHASED) {
            options.add(new WeaFormOption(WfpSubWfRemindTypeEnum.SYSTEM.getCodeStr(), SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.SYSTEM.getName(), "系统消息提醒")));
        }
        if (modulePurchasedUtil.isPurchasedSms(user) == ModulePurchasedEnum.PURCHASED) {
            options.add(new WeaFormOption(WfpSubWfRemindTypeEnum.SMS.getCodeStr(), SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.SMS.getName(), "短信提醒")));
        }
        if (modulePurchasedUtil.isPurchasedEmail(user) == ModulePurchasedEnum.PURCHASED) {
            options.add(new WeaFormOption(WfpSubWfRemindTypeEnum.EMAIL.getCodeStr(), SystemEnv.getHtmlLabelName(WfpSubWfRemindTypeEnum.EMAIL.getName(), "邮件提醒")));
        }
        return options;
    }

    /**
     * True when any of the three channels is purchased. The || checks stop at the first purchased
     * one, and the checks are repeated on each call because nothing is cached.
     */
    private boolean isPurchasedRemindModule() {
        boolean isPurchasedRemindModule = false;
        if (modulePurchasedUtil.isPurchasedIM(user) == ModulePurchasedEnum.PURCHASED ||
                modulePurchasedUtil.isPurchasedSms(user) == ModulePurchasedEnum.PURCHASED ||
                modulePurchasedUtil.isPurchasedEmail(user) == ModulePurchasedEnum.PURCHASED) {
            isPurchasedRemindModule = true;
        }
        return isPurchasedRemindModule;
    }

    // 构建流程汇总数据表单布局方式数据
    private List<List<WeaFormLayout>> getSumFormLayout() {
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        // 子流程汇总数据到主流程
        List<WeaFormLayout> subSum = new ArrayList<>();
        subSum.add(buildFormLayout(SUB_SUM, SystemEnv.getHtmlLabelName(53767,"子流程汇总数据到主流程"), SUM_GROUP, new String[]{SUB_SUM}));
        formLayout.add(subSum);
        return formLayout;
    }

    private Map<String, WeaFormItem> getSumFormItem() {
        Map<String, WeaFormItem> formItems = new HashMap<>();
        WeaFormItem subSum = new WeaFormItem(WeaFormItemType.SWITCH);
        formItems.put(SUB_SUM, subSum);
        return formItems;
    }

    // 构建子流程数据表单布局方式数据
    private List<List<WeaFormLayout>> getSumDetailFormLayout() {
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        // 汇总时间
        List<WeaFormLayout> sumDetailTime = new ArrayList<>();
        sumDetailTime.add(buildFormLayout(SUM_DETAIL_TIME, SystemEnv.getHtmlLabelName(53768,"汇总时间"), SUM_DETAIL_GROUP, new String[]{SUM_DETAIL_TIME}));
        // 汇总方式
        List<WeaFormLayout> sumDetailType = new ArrayList<>();
        sumDetailType.add(buildFormLayout(SUM_DETAIL_TYPE, SystemEnv.getHtmlLabelName(53769,"汇总方式"), SUM_DETAIL_GROUP, new String[]{SUM_DETAIL_TYPE}));


        formLayout.add(sumDetailTime);
        formLayout.add(sumDetailType);
        return formLayout;
    }

    /**
     * The option values are the enum constant names written as literals, so renaming a constant of
     * WfpSubWfSumTimeEnum or WfpSubWfSumTypeEnum does not update them.
     */
    private Map<String, WeaFormItem> getSumDetailFormItem() {
        Map<String, WeaFormItem> formItems = new HashMap<>();
        WeaFormItem sumDetailTime = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("ALL_ARCHIVE_SUM", SystemEnv.getHtmlLabelName(WfpSubWfSumTimeEnum.ALL_ARCHIVE_SUM.getName(),"全部结束时汇总")));
        options.add(new WeaFormOption("ONE_ARCHIVE_SUM", SystemEnv.getHtmlLabelName(WfpSubWfSumTimeEnum.ONE_ARCHIVE_SUM.getName(),"单条结束时赋值")));
        sumDetailTime.setOptions(options);

        WeaFormItem sumDetailType = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> options2 = new ArrayList<>();
        options2.add(new WeaFormOption("ADD", SystemEnv.getHtmlLabelName(WfpSubWfSumTypeEnum.ADD.getName(), "新增")));
        options2.add(new WeaFormOption("UPDATE", SystemEnv.getHtmlLabelName(WfpSubWfSumTypeEnum.UPDATE.getName(), "更新")));
        sumDetailType.setOptions(options2);

        formItems.put(SUM_DETAIL_TIME, sumDetailTime);
        formItems.put(SUM_DETAIL_TYPE, sumDetailType);
        return formItems;
    }

    // 构建主流程数据表单布局方式数据
    private List<List<WeaFormLayout>> getSumMainFormLayout() {
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        // 主表字段赋值时间
        List<WeaFormLayout> sumMainTime = new ArrayList<>();
        sumMainTime.add(buildFormLayout(SUM_MAIN_TIME, SystemEnv.getHtmlLabelName(53770,"字段赋值时间"), SUM_MAIN_GROUP, new String[]{SUM_MAIN_TIME}));
        formLayout.add(sumMainTime);
        return formLayout;
    }

    /**
     * Stored under SUM_MAIN_TIME, even though the local is named sumMainType. The option values
     * are literal names of WfpSubWfSumTimeEnum constants; ALL_ARCHIVE_EQ is also the default set
     * by getArchiveSet.
     */
    private Map<String, WeaFormItem> getSumMainFormItem() {
        Map<String, WeaFormItem> formItems = new HashMap<>();
        WeaFormItem sumMainType = new WeaFormItem(WeaFormItemType.RADIO);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("ALL_ARCHIVE_EQ", SystemEnv.getHtmlLabelName(WfpSubWfSumTimeEnum.ALL_ARCHIVE_EQ.getName(),"全部结束时汇总")));
        options.add(new WeaFormOption("ONE_ARCHIVE_EQ", SystemEnv.getHtmlLabelName(WfpSubWfSumTimeEnum.ONE_ARCHIVE_EQ.getName(),"单条结束时汇总")));
        sumMainType.setOptions(options);

        formItems.put(SUM_MAIN_TIME, sumMainType);
        return formItems;
    }

    /**
     * Common factory for all layout rows, so every row shares the same label span.
     */
    private WeaFormLayout buildFormLayout(String id, String label, String group, String[] items) {
        WeaFormLayout formLayout = new WeaFormLayout(id, label, group, items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }
}
