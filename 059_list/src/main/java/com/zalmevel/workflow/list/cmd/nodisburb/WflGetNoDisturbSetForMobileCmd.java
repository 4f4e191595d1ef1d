/*
 * Builds the data for a mobile "no disturb" settings form for the current user: the saved or
 * default values, the form items with their options, and the layout rows. execute first works out
 * which reminder channels (email, SMS, IM) are purchased and stores the result in instance fields.
 * It then calls getWeaForm, which loads the user's stored setting through the cache helper, or
 * inserts a default row when there is none. It turns the stored workflow versions into active
 * workflow ids and browser entries. The purchase flags decide whether any reminder items and
 * layout rows are added at all.
 */
package com.zalmevel.workflow.list.cmd.nodisburb;

import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.remind.RemindWayEnum;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.vo.list.nodisturb.WflNoDisturbFormSetVO;
import com.zalmevel.workflow.common.vo.list.nodisturb.WflNoDisturbSetVo;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbRWorkflowDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WflGetNoDisturbSetForMobileCmd extends AbstractCommand<WflNoDisturbFormSetVO> {

    /**
     * Injected DAO used only by defaultInsertEntity to persist a default setting row when the user
     * has none.
     */
    @Autowired
    private WflNoDisturbSetDao wflNoDisturbSetDao;
    @Autowired
    private WflNoDisturbRWorkflowDao wflNoDisturbRWorkflowDao;
    /**
     * Remote path-definition service, resolved through the "workflow_engine" RPC group; getSetData
     * uses it to map fixed workflow ids to their base info.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    private Logger logger = LoggerFactory.getLogger(WflGetNoDisturbSetForMobileCmd.class);

    /**
     * User the form is built for; execute does nothing useful unless it and its main user id are
     * non-null.
     */
    private WeaUser weaUser;

    /**
     * Channel flags start false and are set once per execute call; getWeaFormItem reads them to
     * decide which reminder-way options to offer.
     */
    private boolean smsAuth = false;
    private boolean emailAuth = false;
    private boolean imAuth = false;

    /**
     * True only when none of the three channels is purchased; getWeaFormItem and getWeaFormLayout
     * then leave out every reminder item and row. It is only ever set to true, never back to
     * false.
     */
    private boolean allNotPurchased;
    public WflGetNoDisturbSetForMobileCmd(WeaUser weaUser) {
        this.weaUser = weaUser;
    }

    @Override
    public WflNoDisturbFormSetVO execute(CommandContext commandContext) {
        WflNoDisturbFormSetVO formSetVO = new WflNoDisturbFormSetVO();
        if (weaUser != null && weaUser.getMainUserId() != null) {
            emailAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedEmail(user));
            smsAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedSms(user));
            imAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedIM(user));
            if(!emailAuth && !smsAuth && ! imAuth){
                allNotPurchased = Boolean.TRUE;
            }
            formSetVO.setLangs(getLanguage());
            formSetVO.setLanguageId(weaUser.getLanguageId());
            formSetVO.setDefaultEntity(getDefaultSetVo());
            formSetVO.setEmailAuth(emailAuth);
            formSetVO.setSmsAuth(smsAuth);
            formSetVO.setImAuth(imAuth);
            // formSetVO is passed in so that getWeaFormItem can attach the option map to it; this
            // must come last so the flags set above are already filled in.
            formSetVO.setWeaForm(getWeaForm(formSetVO));
        } else {
            logger.warn(">>> WflGetNoDisturbSetCmd Has Error，传递的参数非法！！！");
        }
        return formSetVO;
    }

    /**
     * Has a side effect: when the user has no stored setting, a default row is written to the
     * database before the form is returned, so the next call finds it.
     */
    private WeaForm getWeaForm(WflNoDisturbFormSetVO formSetVO) {
        WeaForm weaForm = new WeaForm();
        WflNoDisturbSetVo setData = getSetData();
        if(setData == null){
            setData = new WflNoDisturbSetVo();
            WflNoDisturbSetEntity setEntity = defaultInsertEntity();
            tranEntityToVo(setData, setEntity);
        }
        // Round-trips the VO through fastjson so the form data is a plain Map keyed by the VO's
        // JSON property names, matching the item keys such as "wfIds" and "remindWays".
        weaForm.setData(JSON.parseObject(JSONObject.toJSONString(setData), Map.class));
        weaForm.setGroups(getWeaFormGroup());
        weaForm.setItems(getWeaFormItem(formSetVO));
        // The layout reads remindByTimed and remindByQuantitive from setData. tranEntityToVo
        // always sets both, so they are present on either branch above.
        weaForm.setLayout(getWeaFormLayout(setData));
        return weaForm;
    }

    private List<WeaFormGroup> getWeaFormGroup() {
        return new ArrayList<>();
    }

    /**
     * Returns null when the cache helper finds no setting for the main user. Otherwise it takes
     * the first entry and adds the workflow selection, converted to currently active versions.
     */
    private WflNoDisturbSetVo getSetData() {
        WflNoDisturbSetVo rtnVO = new WflNoDisturbSetVo();
        //查询主表
        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(
                ImmutableList.of(weaUser.getMainUserId()),
                weaUser.getTenantKey());
        if (wflNoDisturbSetEntities.isEmpty()) {
            return null;
        }
        WflNoDisturbSetEntity wflNoDisturbSetEntity = wflNoDisturbSetEntities.get(0);
        //查询工作流
        List<WflNoDisturbRWorkflowEntity> rWorkflowEntityList = wflNoDisturbCommonUtil.getWflNoDisturbRWorkflowListByCache(
                wflNoDisturbSetEntity.getId(),
                weaUser.getTenantKey()
        );
        // The related-workflow list is null-checked; when it is empty, workflowIds and wfIds stay
        // as the VO's defaults.
        if (rWorkflowEntityList != null && rWorkflowEntityList.size() > 0) {
            List<Long> fixWorkflowIdList = rWorkflowEntityList.stream().map(WflNoDisturbRWorkflowEntity::getFixWorkflowId).distinct().collect(Collectors.toList());
            List<WfpBaseInfoEntity> baseInfoByFixedIds = wfpPathRest.getBaseInfoByFixedIds(fixWorkflowIdList, weaUser.getUserId(), new HashMap<>());
            // Indexed by base-info id so browser entries can be built for active ids below.
            // Collectors.toMap throws IllegalStateException if the service returns two entries
            // with the same id.
            Map<Long, WfpBaseInfoEntity> baseInfoEntityMap = baseInfoByFixedIds.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, item -> item));
            // Keyed by fixed version id, so each fixed workflow contributes one active id; if two
            // base infos share a fixed version id the later one wins.
            Map<Long, Long> activeWfIdMap = new HashMap<>();
            baseInfoByFixedIds.forEach(wfpBaseInfoEntity -> {
                long activeWfId = wfpBaseInfoEntity.getId();
                // 历史版本则使用当前活动版本的ID
                if (WfpBaseStatus.HISTORY == wfpBaseInfoEntity.getStatus()) {
                    activeWfId = wfpBaseInfoEntity.getActiveWfId();
                }
                activeWfIdMap.put(wfpBaseInfoEntity.getFixedVersionId(), activeWfId);
            });
            if (!activeWfIdMap.isEmpty()) {
                List<String> collect = activeWfIdMap.values().stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                rtnVO.setWorkflowIds(collect);
                List<BrowserEntity> browserEntities = new ArrayList<>();
                // A browser entry is built only when the active id was itself among the returned
                // base infos. In the example above, 130 gets an entry only if the service also
                // returned an entity with id 130; otherwise it appears in workflowIds without a
                // display name.
                activeWfIdMap.values().forEach(wfId -> {
                    if (baseInfoEntityMap.containsKey(wfId)) {
                        BrowserEntity browserEntity = new BrowserEntity();
                        browserEntity.setDataId(baseInfoEntityMap.get(wfId).getId() + "");
                        browserEntity.setContent(baseInfoEntityMap.get(wfId).getWorkflowName());
                        browserEntities.add(browserEntity);
                    }
                });
                rtnVO.setWfIds(browserEntities);
            }
        }
        tranEntityToVo(rtnVO, wflNoDisturbSetEntity);
        return rtnVO;
    }

    /**
     * Default values sent to the client separately from the form data. Booleans are real booleans
     * here, while the stored entity uses 0/1 ints. The time is "02:00:00" with seconds.
     */
    private WflNoDisturbSetVo getDefaultSetVo(){
        WflNoDisturbSetVo defaultSetVo = new WflNoDisturbSetVo();
        defaultSetVo.setWorkflowIds(new ArrayList<>());
        defaultSetVo.setOperateTypes(new ArrayList<>());
        defaultSetVo.setRemindByTimed(false);
        defaultSetVo.setRemindByQuantitive(false);
        defaultSetVo.setQuantitiveNum(10);
        defaultSetVo.setRemindFrequency(WflNoDisturbCommonUtil.DEFAULT_FREQUENCY);
        defaultSetVo.setRemindTimeSet("02:00:00");
        defaultSetVo.setRemindWays(Collections.singletonList(ObjectUtil.toString(RemindWayEnum.IM.getWayCode())));
        defaultSetVo.setWeekdayOnly(true);
        defaultSetVo.setOpenSummaryFlow(false);
        return defaultSetVo;
    }

    /**
     * Creates and inserts a setting row with default values for the main user and tenant. Flags
     * use 0/1 so that tranEntityToVo's "== 1" checks read them as false, false and true
     * (weekdayOnly). The id comes from IdGenerator before insert, so the returned entity already
     * carries its key.
     */
    private WflNoDisturbSetEntity defaultInsertEntity(){
                // 当前时间
        LocalDateTime currDt = LocalDateTime.now();
        LocalTime defaultRemindTimeSet = LocalTime.parse("02:00:00");
        WflNoDisturbSetEntity insertEntity = new WflNoDisturbSetEntity();
        insertEntity.setId(IdGenerator.generate());
        insertEntity.setCreateTime(currDt);
        insertEntity.setUpdateTime(currDt);
        insertEntity.setCreator(weaUser.getMainUserId());
        insertEntity.setDeleteType(0);
        insertEntity.setTenantKey(weaUser.getTenantKey());
        insertEntity.setUserId(weaUser.getMainUserId());
        insertEntity.setOperateType("");
        insertEntity.setRemindByTimed(0);
        insertEntity.setRemindByQuantitive(0);
        insertEntity.setQuantitiveNum(10);
        insertEntity.setRemindFrequency(WflNoDisturbCommonUtil.DEFAULT_FREQUENCY);
        // Stored as a LocalTime; tranEntityToVo formats it as "HH:mm", so the form data shows
        // "02:00" while getDefaultSetVo reports "02:00:00".
        insertEntity.setRemindTimeSet(defaultRemindTimeSet);
        insertEntity.setRemindWays(ObjectUtil.toString(RemindWayEnum.IM.getWayCode()));
        insertEntity.setWeekdayOnly(1);
        insertEntity.setModuleType(ModuleUtil.getModuleType().getType());
        // Inserted before returning, so a later call finds this row instead of inserting another,
        // as long as the cache helper returns it.
        wflNoDisturbSetDao.batchInsertDomain(ImmutableList.of(insertEntity));
        return insertEntity;
    }


    private List<com.zalmevel.common.i18n.language.entity.Language> getLanguage() {
        // Unchecked cast of the "activeLangs" entry from the tenant's language info; a missing key
        // gives a null language list.
        return (List<Language>) I18nLanguageUtil.getActiveLangsInfo(this.weaUser.getTenantKey()).get("activeLangs");
    }

    /**
     * Returns items keyed by the field names used in the form data and layout. The select options
     * go into a separate map that is stored on formSetVO.
     */
    private Map<String, WeaFormItem> getWeaFormItem(WflNoDisturbFormSetVO formSetVO) {
        Map<String, WeaFormItem> formItemMap = new HashMap<>();
        Map<String, List<WeaFormOption>> formOptionMap = new HashMap<>();
        formSetVO.setFormOptionMap(formOptionMap);

        WeaFormItem wfIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        wfIdsItem.setBrowserBean(getWfBrowserBean());
        formItemMap.put("wfIds", wfIdsItem);
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        formItemMap.put("operateTypes", operateTypeItem);
        List<WeaFormOption> operateTypeList = new ArrayList<>();
        // One option per operate type enum constant, valued by the enum's type value and labelled
        // in the user's language with the enum description as fallback.
        for (WflNoDisturbOperateTypeEnum operateTypeEnum : WflNoDisturbOperateTypeEnum.values()) {
            operateTypeList.add(new WeaFormOption(
                    ObjectUtil.toString(operateTypeEnum.getTypeValue()),
                    SystemEnv.getHtmlLabelName(operateTypeEnum.getLabelid(), weaUser.getLanguageId(), operateTypeEnum.getTypeDesc())
            ));
        }
        formOptionMap.put("operateTypes", operateTypeList);

        // With no channel purchased, only the workflow and operate-type items are produced,
        // matching the two layout rows that getWeaFormLayout always adds.
        if(!allNotPurchased){
            WeaFormItem remindByTimedItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindByTimed", remindByTimedItem);

            WeaFormItem remindFrequencyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindFrequency", remindFrequencyItem);

            WeaFormItem remindTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindTimeSet", remindTimeSetItem);

            WeaFormItem remindByQuantitiveItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindByQuantitive", remindByQuantitiveItem);

            WeaFormItem quantitiveNumItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("quantitiveNum", quantitiveNumItem);

            WeaFormItem remindWaysItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindWays", remindWaysItem);
            List<WeaFormOption> remindWaysOptions = new ArrayList<>();
            // IM is added first, so when present it is always at index 0 and the disabled flag
            // below hits it. Being disabled, it is shown but cannot be toggled. If IM is not
            // purchased, no option is disabled.
            if (imAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.IM.getWayCode(), SystemEnv.getHtmlLabelName(107911L, weaUser.getLanguageId(), "系统消息提醒")));
                remindWaysOptions.get(0).setDisabled(true);
            }
            // SMS and email options appear only when their modules are purchased; option values
            // are the RemindWayEnum way codes as strings, the same form stored in remindWays.
            if (smsAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.SMS.getWayCode(), SystemEnv.getHtmlLabelName(1064L, weaUser.getLanguageId(), "短信提醒")));
            }
            if (emailAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.EMAIL.getWayCode(), SystemEnv.getHtmlLabelName(1065L, weaUser.getLanguageId(), "邮件提醒")));
            }
            formItemMap.put("remindWays", remindWaysItem);
            formOptionMap.put("remindWays", remindWaysOptions);

            WeaFormItem weekdayOnlyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("weekdayOnly", weekdayOnlyItem);

            WeaFormItem openSummaryFlowItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("openSummaryFlow", openSummaryFlowItem);
        }
        return formItemMap;
    }

    /**
     * Builds one row per field, each row a single-element list. The first two rows are always
     * present. The reminder rows follow only when some channel is purchased, and their hide flags
     * are set from the current setting.
     */
    private List<List<WeaFormLayout>> getWeaFormLayout(WflNoDisturbSetVo wflNoDisturbSetVo) {
        List<List<WeaFormLayout>> formLayoutList = new ArrayList<>();
        // Label span for labelled rows; the quantity row uses span 0 because it has no label of
        // its own and sits under the quantity toggle.
        Integer LABELSPAN_OUT = 12;

        // Both group ids are empty and getWeaFormGroup returns no groups, so rows are not grouped.
        String scopeSetGroupId = "";
        String remindSetGroupid = "";
        ArrayList<WeaFormLayout> flowScopeArr = new ArrayList<>();
        WeaFormLayout flowScopeLayout = new WeaFormLayout("wfIdsLayoutId",
                SystemEnv.getHtmlLabelName(155034L, weaUser.getLanguageId(), "需免打扰的工作流"),
                scopeSetGroupId, new String[]{"wfIds"});
        flowScopeLayout.setLabelSpan(LABELSPAN_OUT);
        flowScopeArr.add(flowScopeLayout);
        formLayoutList.add(flowScopeArr);

        ArrayList<WeaFormLayout> operateTypesArr = new ArrayList<>();
        WeaFormLayout operateTypesLayout = new WeaFormLayout("operateTypesLayoutId",
                SystemEnv.getHtmlLabelName(155035L, weaUser.getLanguageId(), "需免打扰的操作类型"),
                scopeSetGroupId, new String[]{"operateTypes"});
        operateTypesLayout.setLabelSpan(LABELSPAN_OUT);
        operateTypesLayout.setHelpTip(SystemEnv.getHtmlLabelName(155509L,
                weaUser.getLanguageId(), "提示说明：审批人可能同时有多个操作身份，系统会按照最大操作权限计算是否进入免打扰列表中。例如审批人是节点操作者，满足免打扰设置则进入免打扰列表，后续其余人再次转发到达时，该流程仍显示在免打扰列表中，不会出现在待办。"));
        operateTypesArr.add(operateTypesLayout);
        formLayoutList.add(operateTypesArr);

        if(!allNotPurchased){
            List<WeaFormLayout> remindByTimedArr = new ArrayList<>();
            WeaFormLayout remindByTimedArrLayout = new WeaFormLayout("remindRuleLayoutId",
                    SystemEnv.getHtmlLabelName(211479L, weaUser.getLanguageId(), "定时提醒"),
                    remindSetGroupid, new String[]{"remindByTimed"});
            remindByTimedArrLayout.setLabelSpan(LABELSPAN_OUT);
            remindByTimedArr.add(remindByTimedArrLayout);
            formLayoutList.add(remindByTimedArr);

            List<WeaFormLayout> frequencyArr = new ArrayList<>();
            WeaFormLayout frequencyArrLayout = new WeaFormLayout("remindFrequencyLayoutId",
                    SystemEnv.getHtmlLabelName(104740L, weaUser.getLanguageId(), "提醒频率"),
                    remindSetGroupid, new String[]{"remindFrequency"});
            frequencyArrLayout.setLabelSpan(LABELSPAN_OUT);
            // Frequency and time rows are shown only while timed reminders are on. These getters
            // unbox Booleans, which is why setData must always carry both flags.
            frequencyArrLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed());
            frequencyArr.add(frequencyArrLayout);
            formLayoutList.add(frequencyArr);

            ArrayList<WeaFormLayout> timeSetArr = new ArrayList<>();
            WeaFormLayout timeSetLayout = new WeaFormLayout("remindTimeSetLayoutId",
                    SystemEnv.getHtmlLabelName(104741L, weaUser.getLanguageId(), "时间设置"),
                    remindSetGroupid, new String[]{"remindTimeSet"});
            timeSetLayout.setLabelSpan(LABELSPAN_OUT);
            timeSetLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed());
            timeSetLayout.setHelpTip(SystemEnv.getHtmlLabelName(104742L, weaUser.getLanguageId(), "不设置则表示触发时间默认为02:00"));
            timeSetArr.add(timeSetLayout);
            formLayoutList.add(timeSetArr);

            List<WeaFormLayout> remindByQuantitiveArr = new ArrayList<>();
            WeaFormLayout remindByQuantitiveArrLayout = new WeaFormLayout("remindByQuantitiveLayoutId",
                    SystemEnv.getHtmlLabelName(211480L, weaUser.getLanguageId(), "数量达标提醒"),
                    remindSetGroupid, new String[]{"remindByQuantitive"});
            remindByQuantitiveArrLayout.setLabelSpan(LABELSPAN_OUT);
            remindByQuantitiveArr.add(remindByQuantitiveArrLayout);
            formLayoutList.add(remindByQuantitiveArr);

            List<WeaFormLayout> quantitiveNumArr = new ArrayList<>();
            WeaFormLayout quantitiveNumArrLayout = new WeaFormLayout("quantitiveNumLayoutId", "", remindSetGroupid, new String[]{"quantitiveNum"});
            quantitiveNumArrLayout.setLabelSpan(0);
            // Example: remindByQuantitive false hides the quantity input while the "quantity
            // reached" toggle row above stays visible.
            quantitiveNumArrLayout.setHide(!wflNoDisturbSetVo.getRemindByQuantitive());
            quantitiveNumArr.add(quantitiveNumArrLayout);
            formLayoutList.add(quantitiveNumArr);

            ArrayList<WeaFormLayout> remindWaysArr = new ArrayList<>();
            WeaFormLayout remindWaysLayout = new WeaFormLayout("remindWaysLayoutId",
                    SystemEnv.getHtmlLabelName(53764L, weaUser.getLanguageId(), "提醒方式"),
                    remindSetGroupid, new String[]{"remindWays"});
            remindWaysLayout.setLabelSpan(LABELSPAN_OUT);
            // The ways, weekday-only and summary rows are hidden only when both timed and quantity
            // reminders are off; either one turned on shows them.
            remindWaysLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            remindWaysArr.add(remindWaysLayout);
            formLayoutList.add(remindWaysArr);

            ArrayList<WeaFormLayout> weekdayOnlyArr = new ArrayList<>();
            WeaFormLayout weekdayOnlyLayout = new WeaFormLayout("weekdayOnlyLayoutId",
                    SystemEnv.getHtmlLabelName(104743L, weaUser.getLanguageId(), "仅工作日提醒"),
                    remindSetGroupid, new String[]{"weekdayOnly"});
            weekdayOnlyLayout.setLabelSpan(LABELSPAN_OUT);
            weekdayOnlyLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            weekdayOnlyLayout.setHelpTip(SystemEnv.getHtmlLabelName(104979L, weaUser.getLanguageId(), "开启后，非工作日不会提醒"));
            weekdayOnlyArr.add(weekdayOnlyLayout);
            formLayoutList.add(weekdayOnlyArr);

            ArrayList<WeaFormLayout> openSummaryFlowArr = new ArrayList<>();
            WeaFormLayout openSummaryFlowLayout = new WeaFormLayout("openSummaryFlowLayoutId",
                    SystemEnv.getHtmlLabelName(163940L, weaUser.getLanguageId(), "同时启用汇总审批"),
                    remindSetGroupid, new String[]{"openSummaryFlow"});
            openSummaryFlowLayout.setLabelSpan(LABELSPAN_OUT);
            openSummaryFlowLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            openSummaryFlowArr.add(openSummaryFlowLayout);
            formLayoutList.add(openSummaryFlowArr);
        }
        return formLayoutList;
    }

    /**
     * Multi-select workflow browser with advanced search, restricted through the belongType
     * parameter to company-level workflows; the module URL comes from ModuleUtil.
     */
    private WeaBrowserBean getWfBrowserBean() {
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        pathBrowser.setType("workflowPathBrowser");
        Map<String, Object> pathBrowserParams = new HashMap<>();
        pathBrowserParams.put("belongType", WfpBelongType.COMPANY.getCode());
        pathBrowser.setCommonParams(pathBrowserParams);
        pathBrowser.setMultiple(Boolean.TRUE);
        pathBrowser.setHasAdvanceSearch(Boolean.TRUE);
        return pathBrowser;
    }

    /**
     * Copies a stored entity into the form VO. getId must be non-null. The 0/1 int flags become
     * booleans by comparison with 1, so any other value, such as 2, reads as false.
     */
    private void tranEntityToVo(WflNoDisturbSetVo setData, WflNoDisturbSetEntity wflNoDisturbSetEntity) {
        setData.setId(wflNoDisturbSetEntity.getId().toString());
        if (ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType())) {
            // Comma-split operate types are sorted as strings, so "3,1,2" becomes ["1","2","3"],
            // and "10" would sort before "2". When the field is empty the VO keeps whatever it
            // had.
            setData.setOperateTypes(Arrays.asList(StringUtils.split(wflNoDisturbSetEntity.getOperateType(), ",")).stream().sorted().collect(Collectors.toList()));
        }
        setData.setRemindByTimed(wflNoDisturbSetEntity.getRemindByTimed() == 1);
        setData.setRemindByQuantitive(wflNoDisturbSetEntity.getRemindByQuantitive() == 1);
        setData.setQuantitiveNum(wflNoDisturbSetEntity.getQuantitiveNum());
        setData.setRemindFrequency(wflNoDisturbSetEntity.getRemindFrequency());
        if (wflNoDisturbSetEntity.getRemindTimeSet() != null) {
            // Time is truncated to hours and minutes, so a stored 02:00:00 becomes "02:00". When
            // it is null the VO's existing value is kept.
            setData.setRemindTimeSet(wflNoDisturbSetEntity.getRemindTimeSet().format(DateTimeFormatter.ofPattern("HH:mm")));
        }
        if (ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getRemindWays())) {
            // Remind ways are split but not sorted, so the stored order is kept, for example "1,3"
            // gives ["1","3"].
            setData.setRemindWays(Arrays.asList(StringUtils.split(wflNoDisturbSetEntity.getRemindWays(), ",")));
        }
        setData.setWeekdayOnly(wflNoDisturbSetEntity.getWeekdayOnly() == 1);
        // 启用汇总审批
        setData.setOpenSummaryFlow(BooleanUtil.toBoolean(ObjectUtil.toString(wflNoDisturbSetEntity.getOpenSummaryFlow())));
    }
}
