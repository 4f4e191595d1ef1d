/*
 * Loads one user's workflow do-not-disturb settings and turns them into a front-end form. execute
 * first reads which reminder channels (email, SMS, IM) are purchased into fields; the group, item
 * and layout builders then read those fields, so they must be set before the form is built.
 * getSetData reads the saved setting and its bound workflows through cached lookups and resolves
 * each workflow to its active version over RPC. When no setting exists, getWeaForm saves a default
 * one first, so a first read also writes a row.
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
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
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

/**
 * Command that is constructed per user; the auth flags and allNotPurchased are instance state
 * filled by execute and read by the private builders.
 */
public class WflGetNoDisturbSetCmd extends AbstractCommand<WflNoDisturbFormSetVO> {

    @Autowired
    private WflNoDisturbSetDao wflNoDisturbSetDao;

    @Autowired
    private WflNoDisturbRWorkflowDao wflNoDisturbRWorkflowDao;

    /**
     * Remote workflow-path service in the "workflow_engine" group, used only to resolve bound
     * workflow ids to their base info.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Supplies the cached reads of the setting and its workflow bindings, plus the
     * DEFAULT_FREQUENCY constant.
     */
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    private Logger logger = LoggerFactory.getLogger(WflGetNoDisturbSetCmd.class);

    private WeaUser weaUser;

    /**
     * Purchase flags start false and are overwritten in execute before any builder reads them.
     */
    private boolean smsAuth = false;

    private boolean emailAuth = false;

    private boolean imAuth = false;

    /**
     * Set to true only when none of the three channels is purchased; it then hides the whole
     * reminder group, its items and its layouts.
     */
    private boolean allNotPurchased;

    /**
     * The user supplies the main user id, tenant key and language used by every lookup and label
     * below.
     */
    public WflGetNoDisturbSetCmd(WeaUser weaUser){
        this.weaUser = weaUser;
    }

    /**
     * Returns an empty VO instead of throwing when the user or its main user id is missing, so
     * callers always receive a non-null result.
     */
    @Override
    public WflNoDisturbFormSetVO execute(CommandContext commandContext) {
        WflNoDisturbFormSetVO formSetVO = new WflNoDisturbFormSetVO();
        if(weaUser == null || weaUser.getMainUserId() == null){
            logger.warn(">>> WflGetNoDisturbSetCmd Has Error，传递的参数非法！！！");
            return formSetVO;
        }
        // These three assignments must come before getWeaFormGroup, getWeaFormItem and
        // getWeaFormLayout run, because those methods branch on the flags.
        emailAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedEmail(user));
        smsAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedSms(user));
        imAuth = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedIM(user));
        // Example: email false, SMS false, IM true leaves allNotPurchased unset (false), so the
        // reminder section is still built with only the IM option.
        if(!emailAuth && !smsAuth && !imAuth){
            allNotPurchased = Boolean.TRUE;
        }

        formSetVO.setLangs(getLanguage());
        formSetVO.setLanguageId(weaUser.getLanguageId());
        // The default VO is the fixed set of starting values, sent separately from the saved data
        // in the form.
        formSetVO.setDefaultEntity(getDefaultSetVo());
        formSetVO.setEmailAuth(emailAuth);
        formSetVO.setSmsAuth(smsAuth);
        formSetVO.setImAuth(imAuth);
        // Built last, after every flag is known; it may insert a default setting row.
        formSetVO.setWeaForm(getWeaForm());
        return formSetVO;
    }

    /**
     * 构建weaForm
     */
    private WeaForm getWeaForm() {
        WeaForm weaForm = new WeaForm();
        WflNoDisturbSetVo setData = getSetData();
        // A null result means the user has no stored setting; a default one is saved and then
        // converted, so later reads find a row.
        if(setData == null){//首次进入
            setData = new WflNoDisturbSetVo();
            WflNoDisturbSetEntity setEntity = defaultInsertEntity();
            tranEntityToVo(setData,setEntity);
        }
        // The VO is serialized and parsed back into a Map, so the form data keys are the VO's JSON
        // property names, which match the item keys such as wfIds and operateTypes.
        weaForm.setData(JSON.parseObject(JSONObject.toJSONString(setData), Map.class));
        weaForm.setGroups(getWeaFormGroup());
        weaForm.setItems(getWeaFormItem());
        // The layout reads the remind-by-timed and remind-by-quantitive flags from this same data
        // to decide which reminder rows start hidden.
        weaForm.setLayout(getWeaFormLayout(setData));
        return weaForm;
    }

    /**
     * 获取WeaFormGroup，响应前端表单分组
     */
    private List<WeaFormGroup> getWeaFormGroup(){
        // The group ids "scopeSet" and "remindSet" must match the group ids used in
        // getWeaFormLayout.
        List<WeaFormGroup> groups = new ArrayList<>();
        groups.add(new WeaFormGroup("scopeSet", SystemEnv.getHtmlLabelName(85383L, weaUser.getLanguageId(), "范围设置")));
        if(!allNotPurchased) {
            groups.add(new WeaFormGroup("remindSet", SystemEnv.getHtmlLabelName(56628L, weaUser.getLanguageId(), "提醒设置")));
        }
        return groups;
    }

    /**
     * 回显数据
     */
    private WflNoDisturbSetVo getSetData(){
        WflNoDisturbSetVo rtnVO = new WflNoDisturbSetVo();
        // Looks up by the main user id and tenant; only the first entity returned is used if
        // several come back.
        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbCommonUtil.getWflNoDisturbSetListByCache(ImmutableList.of(weaUser.getMainUserId()), weaUser.getTenantKey());
        if(wflNoDisturbSetEntities.isEmpty()){
            return null;
        }
        WflNoDisturbSetEntity wflNoDisturbSetEntity = wflNoDisturbSetEntities.get(0);
        // Bindings are looked up by the setting's id, so each setting carries its own workflow
        // list.
        List<WflNoDisturbRWorkflowEntity> rWorkflowEntityList = wflNoDisturbCommonUtil.getWflNoDisturbRWorkflowListByCache(wflNoDisturbSetEntity.getId(), weaUser.getTenantKey());

        //查询工作流标签信息
        if(rWorkflowEntityList != null && rWorkflowEntityList.size() > 0){
            // Duplicate fixed workflow ids are removed before the remote call; the call passes
            // getUserId, not the main user id.
            List<Long> fixWorkflowIdList = rWorkflowEntityList.stream().map(WflNoDisturbRWorkflowEntity::getFixWorkflowId).distinct().collect(Collectors.toList());
            List<WfpBaseInfoEntity> baseInfoByFixedIds = wfpPathRest.getBaseInfoByFixedIds(fixWorkflowIdList, weaUser.getUserId(), new HashMap<>());
            //id对应限定id，用于过滤无效id
            Map<Long, WfpBaseInfoEntity> baseInfoEntityMap = baseInfoByFixedIds.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, i -> i));
            //fixedVersionId 对应 当前生效id
            Map<Long, Long> activeWfIdMap = new HashMap<>();
            // Maps each fixedVersionId to the id now in effect: a HISTORY entry points to its
            // activeWfId, any other status to its own id. The toMap above throws
            // IllegalStateException if two returned entries share an id.
            baseInfoByFixedIds.forEach(wfpBaseInfoEntity -> {
                long activeWfId = wfpBaseInfoEntity.getId();
                // Example: entry id 7, status HISTORY, activeWfId 9, fixedVersionId 5 gives the
                // pair 5 → 9; a non-history entry id 12 with fixedVersionId 12 gives 12 → 12.
                if(WfpBaseStatus.HISTORY == wfpBaseInfoEntity.getStatus()){
                    activeWfId = wfpBaseInfoEntity.getActiveWfId();
                }
                // When several entries share a fixedVersionId, the one processed last wins.
                activeWfIdMap.put(wfpBaseInfoEntity.getFixedVersionId(), activeWfId);
            });
            if(!activeWfIdMap.isEmpty()){
                // workflowIds holds every resolved active id as a string, even those with no
                // matching base info.
                List<String> collect = activeWfIdMap.values().stream().map(DataTransUtil::null2String).collect(Collectors.toList());
                rtnVO.setWorkflowIds(collect);
                List<BrowserEntity> wfIds = new ArrayList<>();
                // Browser entries are made only for active ids that were themselves among the
                // returned base infos; in the example above, 9 gets an entry only if an entry with
                // id 9 was returned.
                activeWfIdMap.values().forEach(wfId -> {
                    if (baseInfoEntityMap.containsKey(wfId)) {
                        BrowserEntity browserEntity = new BrowserEntity();
                        browserEntity.setDataId(baseInfoEntityMap.get(wfId).getId() + "");
                        browserEntity.setContent(baseInfoEntityMap.get(wfId).getWorkflowName());
                        wfIds.add(browserEntity);
                    }
                });
                rtnVO.setWfIds(wfIds);
            }
        }
        // Scalar fields are copied last; with no bindings, workflowIds and wfIds stay unset on the
        // returned VO.
        tranEntityToVo(rtnVO,wflNoDisturbSetEntity);
        return rtnVO;
    }

    /**
     * 获取默认值
     */
    private WflNoDisturbSetVo getDefaultSetVo() {
        // These values match what defaultInsertEntity saves (10, DEFAULT_FREQUENCY, 02:00, IM
        // only, weekdays only, both reminders off).
        WflNoDisturbSetVo defaultSetVo = new WflNoDisturbSetVo();
        defaultSetVo.setWorkflowIds(new ArrayList<String>());
        defaultSetVo.setOperateTypes(new ArrayList<String>());
        defaultSetVo.setRemindByTimed(false);
        defaultSetVo.setRemindByQuantitive(false);
        defaultSetVo.setQuantitiveNum(10);
        defaultSetVo.setRemindFrequency(WflNoDisturbCommonUtil.DEFAULT_FREQUENCY);
        // Kept as "02:00:00" here, while saved data is converted to "HH:mm" by tranEntityToVo.
        defaultSetVo.setRemindTimeSet("02:00:00");
        defaultSetVo.setRemindWays(Collections.singletonList(ObjectUtil.toString(RemindWayEnum.IM.getWayCode())));
        defaultSetVo.setWeekdayOnly(true);
        defaultSetVo.setOpenSummaryFlow(false);

        return defaultSetVo;
    }
    
    /**
     * 插入默认值
     */
    private WflNoDisturbSetEntity defaultInsertEntity(){
        // Creation and update time share one timestamp.
        LocalDateTime currDt = LocalDateTime.now();
        LocalTime defaultRemindTimeSet = LocalTime.parse("02:00:00");

        WflNoDisturbSetEntity insertEntity = new WflNoDisturbSetEntity();
        // A new id is generated here; the user's link is carried by userId, which is set to the
        // main user id just like creator.
        insertEntity.setId(IdGenerator.generate());
        insertEntity.setCreateTime(currDt);
        insertEntity.setUpdateTime(currDt);
        insertEntity.setCreator(weaUser.getMainUserId());
        insertEntity.setDeleteType(0);
        insertEntity.setTenantKey(weaUser.getTenantKey());
        insertEntity.setUserId(weaUser.getMainUserId());
        // An empty operate type makes tranEntityToVo skip operateTypes, so no operate type is
        // selected at first.
        insertEntity.setOperateType("");
        insertEntity.setRemindByTimed(0);
        insertEntity.setRemindByQuantitive(0);
        insertEntity.setQuantitiveNum(10);
        insertEntity.setRemindFrequency(WflNoDisturbCommonUtil.DEFAULT_FREQUENCY);
        insertEntity.setRemindTimeSet(defaultRemindTimeSet);
        insertEntity.setRemindWays(ObjectUtil.toString(RemindWayEnum.IM.getWayCode()));
        insertEntity.setWeekdayOnly(1);
        insertEntity.setModuleType(ModuleUtil.getModuleType().getType());

        // Saved at once as a one-element batch; the same object is returned, so the form shows
        // exactly what was stored.
        wflNoDisturbSetDao.batchInsertDomain(ImmutableList.of(insertEntity));
        return insertEntity;
    }

    /**
     * 获取系统的语言列表
     */
    private List<Language> getLanguage() {
        // Unchecked cast: the "activeLangs" entry of the tenant's language info is taken to be a
        // List of Language.
        return (List<Language>) I18nLanguageUtil.getActiveLangsInfo(weaUser.getTenantKey()).get("activeLangs");
    }

    /**
     * 构建WeaFormItem
     */
    private Map<String, WeaFormItem> getWeaFormItem(){
        // Map keys are the field names referenced by the layouts' item arrays and by the form
        // data.
        Map<String, WeaFormItem> formItemMap = new HashMap<>();

        //获取生效工作流
        WeaFormItem wfIdsItem = new WeaFormItem(WeaFormItemType.BROWSER);
        wfIdsItem.setBrowserBean(getWfBrowserBean());
        formItemMap.put("wfIds", wfIdsItem);

        //获取操作类型，多选
        WeaFormItem operateTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> operateTypeList = new ArrayList<>();
        // One option per enum constant, in enum order; the option value is the type value as a
        // string and the label is localized with the enum's description as fallback.
        for(WflNoDisturbOperateTypeEnum operateTypeEnum : WflNoDisturbOperateTypeEnum.values()){
            operateTypeList.add(new WeaFormOption(ObjectUtil.toString(operateTypeEnum.getTypeValue()), SystemEnv.getHtmlLabelName(operateTypeEnum.getLabelid(), weaUser.getLanguageId(), operateTypeEnum.getTypeDesc())));
        }
        operateTypeItem.setOptions(operateTypeList);
        operateTypeItem.setMultiple(true);
        HashMap<String, Object> selectAll = new HashMap<>();
        // Passed through otherParams so the multi-select offers a select-all entry with value "0".
        selectAll.put("allowSelectAll",new WeaSearchConditionOption("0",SystemEnv.getHtmlLabelName(57813L,weaUser.getLanguageId(),weaUser.getTenantKey(),"全选")));
        operateTypeItem.setOtherParams(selectAll);
        formItemMap.put("operateTypes", operateTypeItem);

        // The reminder items are added only when at least one channel is purchased, matching the
        // reminder group and layouts.
        if(!allNotPurchased) {
            //提醒规则
            WeaFormItem remindRuleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindRule", remindRuleItem);

            //提醒频率
            WeaFormItem remindFrequencyItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            formItemMap.put("remindFrequency", remindFrequencyItem);

            //提醒时间设置
            WeaFormItem remindTimeSetItem = new WeaFormItem(WeaFormItemType.TIMEPICKER);
            Map<String, Object> timeSetOtherParams = new HashMap<>();
            timeSetOtherParams.put("format", "HH:mm");
            remindTimeSetItem.setOtherParams(timeSetOtherParams);
            formItemMap.put("remindTimeSet", remindTimeSetItem);

            //提醒方式
            WeaFormItem remindWaysItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
            List<WeaFormOption> remindWaysOptions = new ArrayList<>();
            // Options are added in the order IM, SMS, email, and each only if that channel is
            // purchased.
            if (imAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.IM.getWayCode(), SystemEnv.getHtmlLabelName(107911L, weaUser.getLanguageId(), "系统消息提醒")));
                // Index 0 is the IM option here because it is added first, so IM is shown but
                // cannot be toggled by the user.
                remindWaysOptions.get(0).setDisabled(true);
            }
            if (smsAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.SMS.getWayCode(), SystemEnv.getHtmlLabelName(1064L, weaUser.getLanguageId(), "短信提醒")));
            }
            if (emailAuth) {
                remindWaysOptions.add(new WeaFormOption("" + RemindWayEnum.EMAIL.getWayCode(), SystemEnv.getHtmlLabelName(1065L, weaUser.getLanguageId(), "邮件提醒")));
            }
            remindWaysItem.setOptions(remindWaysOptions);
            formItemMap.put("remindWays", remindWaysItem);

            //仅在工作日提醒
            WeaFormItem weekdayOnlyItem = new WeaFormItem(WeaFormItemType.SWITCH);
            formItemMap.put("weekdayOnly", weekdayOnlyItem);

            //同时启用汇总审批
            WeaFormItem openSummaryFlowItem = new WeaFormItem(WeaFormItemType.SWITCH);
            formItemMap.put("openSummaryFlow", openSummaryFlowItem);
        }

        return formItemMap;
    }

    /**
     * 构建formLayoutList
     */
    private List<List<WeaFormLayout>> getWeaFormLayout (WflNoDisturbSetVo wflNoDisturbSetVo) {
        List<List<WeaFormLayout>> formLayoutList = new ArrayList<>();
        // Every row uses a label span of 6.
        Integer LABELSPAN_OUT = 6;
        String scopeSetGroupId = "scopeSet";
        String remindSetGroupid = "remindSet";

        //需免打扰的工作流
        ArrayList<WeaFormLayout> flowScopeArr = new ArrayList<>();
        // Each layout row is its own list holding one layout, so every field sits on a separate
        // row; the help text says an empty workflow list means all workflows.
        WeaFormLayout flowScopeLayout = new WeaFormLayout("wfIdsLayoutId", SystemEnv.getHtmlLabelName(155034L,weaUser.getLanguageId(),"需免打扰的工作流") , scopeSetGroupId,new String[]{"wfIds"});
        flowScopeLayout.setLabelSpan(LABELSPAN_OUT);
        flowScopeLayout.setHelpTip(SystemEnv.getHtmlLabelName(230609L,weaUser.getLanguageId(),"提示说明：为空则代表所有工作流，符合下方指定操作类型的流程均会进入免打扰列表。若操作类型也为空，则都不进入免打扰。"));

        flowScopeArr.add(flowScopeLayout);
        formLayoutList.add(flowScopeArr);

        //需免打扰的操作类型（审批人）
        ArrayList<WeaFormLayout> operateTypesArr = new ArrayList<>();
        WeaFormLayout operateTypesLayout = new WeaFormLayout("operateTypesLayoutId", SystemEnv.getHtmlLabelName(155035L,weaUser.getLanguageId(),"需免打扰的操作类型"), scopeSetGroupId,new String[]{"operateTypes"});
        operateTypesLayout.setLabelSpan(LABELSPAN_OUT);
        operateTypesLayout.setHelpTip(SystemEnv.getHtmlLabelName(155509L, weaUser.getLanguageId(),
                "提示说明：审批人可能同时有多个操作身份，系统会按照最大操作权限计算是否进入免打扰列表中。"
                        +"例如审批人是节点操作者，满足免打扰设置则进入免打扰列表，后续其余人再次转发到达时，该流程仍显示在免打扰列表中，不会出现在待办。"));
        operateTypesArr.add(operateTypesLayout);
        formLayoutList.add(operateTypesArr);

        // Same condition as the reminder group and items, so no layout points to an item that was
        // not built.
        if(!allNotPurchased) {
            //提醒规则
            List<WeaFormLayout> remindRuleArr = new ArrayList<>();
            WeaFormLayout remindRuleArrLayout = new WeaFormLayout("remindRuleLayoutId", SystemEnv.getHtmlLabelName(155036L, weaUser.getLanguageId(), "提醒规则"), remindSetGroupid, new String[]{"remindRule"});
            remindRuleArrLayout.setLabelSpan(LABELSPAN_OUT);
            remindRuleArr.add(remindRuleArrLayout);
            formLayoutList.add(remindRuleArr);

            //提醒频率
            List<WeaFormLayout> frequencyArr = new ArrayList<>();
            WeaFormLayout frequencyArrLayout = new WeaFormLayout("remindFrequencyLayoutId", SystemEnv.getHtmlLabelName(104740L, weaUser.getLanguageId(), "提醒频率"), remindSetGroupid, new String[]{"remindFrequency"});
            frequencyArrLayout.setLabelSpan(LABELSPAN_OUT);
            // Frequency and time rows show only when timed reminders are on.
            frequencyArrLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed());
            frequencyArr.add(frequencyArrLayout);
            formLayoutList.add(frequencyArr);

            //时间设置
            ArrayList<WeaFormLayout> timeSetArr = new ArrayList<>();
            WeaFormLayout timeSetLayout = new WeaFormLayout("remindTimeSetLayoutId", SystemEnv.getHtmlLabelName(104741L, weaUser.getLanguageId(), "时间设置"), remindSetGroupid, new String[]{"remindTimeSet"});
            timeSetLayout.setLabelSpan(LABELSPAN_OUT);
            timeSetLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed());
            timeSetLayout.setHelpTip(SystemEnv.getHtmlLabelName(104742L, weaUser.getLanguageId(), "不设置则表示触发时间默认为02:00"));
            timeSetArr.add(timeSetLayout);
            formLayoutList.add(timeSetArr);

            //提醒方式
            ArrayList<WeaFormLayout> remindWaysArr = new ArrayList<>();
            WeaFormLayout remindWaysLayout = new WeaFormLayout("remindWaysLayoutId", SystemEnv.getHtmlLabelName(53764L, weaUser.getLanguageId(), "提醒方式"), remindSetGroupid, new String[]{"remindWays"});
            remindWaysLayout.setLabelSpan(LABELSPAN_OUT);
            // Ways, weekday-only and summary rows show if either reminder kind is on; for example
            // timed false and quantitive true hides frequency and time but shows these three.
            remindWaysLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            remindWaysArr.add(remindWaysLayout);
            formLayoutList.add(remindWaysArr);

            //仅在工作日提醒
            ArrayList<WeaFormLayout> weekdayOnlyArr = new ArrayList<>();
            WeaFormLayout weekdayOnlyLayout = new WeaFormLayout("weekdayOnlyLayoutId", SystemEnv.getHtmlLabelName(104743L, weaUser.getLanguageId(), "仅工作日提醒"), remindSetGroupid, new String[]{"weekdayOnly"});
            weekdayOnlyLayout.setLabelSpan(LABELSPAN_OUT);
            weekdayOnlyLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            weekdayOnlyLayout.setHelpTip(SystemEnv.getHtmlLabelName(104979L, weaUser.getLanguageId(), "开启后，非工作日不会提醒"));
            weekdayOnlyArr.add(weekdayOnlyLayout);
            formLayoutList.add(weekdayOnlyArr);

            //同时启用汇总审批
            ArrayList<WeaFormLayout> openSummaryFlowArr = new ArrayList<>();
            WeaFormLayout openSummaryFlowLayout = new WeaFormLayout("openSummaryFlowLayoutId", SystemEnv.getHtmlLabelName(163940L, weaUser.getLanguageId(), "同时启用汇总审批"), remindSetGroupid, new String[]{"openSummaryFlow"});
            openSummaryFlowLayout.setLabelSpan(LABELSPAN_OUT);
            openSummaryFlowLayout.setHide(!wflNoDisturbSetVo.getRemindByTimed() && !wflNoDisturbSetVo.getRemindByQuantitive());
            openSummaryFlowArr.add(openSummaryFlowLayout);
            formLayoutList.add(openSummaryFlowArr);
        }
        return formLayoutList;
    }
    /**
     * 获取工作流路径浏览框
     */
    private WeaBrowserBean getWfBrowserBean() {
        // Multi-select workflow path browser with advanced search, limited by the belongType
        // parameter to company-owned paths.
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
     * Copies a stored entity onto the VO; the flags stored as integers become booleans that are
     * true only for the value 1.
     */
    private void tranEntityToVo(WflNoDisturbSetVo setData,WflNoDisturbSetEntity wflNoDisturbSetEntity){
        setData.setId(wflNoDisturbSetEntity.getId().toString());
        // Comma-separated types are split and sorted as strings, so "3,1,10" becomes
        // ["1","10","3"].
        if(ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getOperateType()))
            setData.setOperateTypes(Arrays.asList(StringUtils.split(wflNoDisturbSetEntity.getOperateType(),",")).stream().sorted().collect(Collectors.toList()));
        setData.setRemindByTimed(wflNoDisturbSetEntity.getRemindByTimed() == 1);
        setData.setRemindByQuantitive(wflNoDisturbSetEntity.getRemindByQuantitive() == 1);
        setData.setQuantitiveNum(wflNoDisturbSetEntity.getQuantitiveNum());
        setData.setRemindFrequency(wflNoDisturbSetEntity.getRemindFrequency());
        // Only hours and minutes are kept, so a stored 02:00:00 is shown as "02:00", matching the
        // picker's "HH:mm" format.
        if(wflNoDisturbSetEntity.getRemindTimeSet() != null)
            setData.setRemindTimeSet(wflNoDisturbSetEntity.getRemindTimeSet().format(DateTimeFormatter.ofPattern("HH:mm")));
        // Reminder ways stay in their stored order; an empty value leaves the VO's list unset.
        if(ObjectUtil.isNotEmpty(wflNoDisturbSetEntity.getRemindWays()))
            setData.setRemindWays(Arrays.asList(StringUtils.split(wflNoDisturbSetEntity.getRemindWays(),",")));
        setData.setWeekdayOnly(wflNoDisturbSetEntity.getWeekdayOnly() == 1);
        // The value goes through its string form into hutool's boolean parsing, so values such as
        // "true" or "1" give true and anything unrecognized gives false.
        setData.setOpenSummaryFlow(BooleanUtil.toBoolean(ObjectUtil.toString(wflNoDisturbSetEntity.getOpenSummaryFlow())));
    }
}
