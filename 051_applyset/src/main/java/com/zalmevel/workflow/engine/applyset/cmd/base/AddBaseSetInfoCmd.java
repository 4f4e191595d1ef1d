/*
 * Saves the workflow apply base settings for the current module and the caller's tenant, inserting
 * a row the first time and updating it afterwards. execute takes the submitted form, which is
 * itself the entity that gets saved and returned. It turns each browser selection into a
 * multi-data or multi-org key, and it reuses the stored key when one exists. It then persists the
 * row, clears the module cache and, on private deployments, pushes the scan frequency to the plan
 * job service. Old and new display values are filled in before the change log is written, and a
 * menu refresh runs last without failing the command.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ChartAiTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyBaseSetFormDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.job.WfcPlanJobRest;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.util.base.BaseSetLogValueUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.list.api.rest.sysmenu.WflRequestSysMenuRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddBaseSetInfoCmd extends AbstractCommonCommand<WfpApplyBaseSetEntity> {

    /**
     * Shared by all instances; used only to record a failed menu refresh at the end of execute.
     */
    private static Logger log = LoggerFactory.getLogger(AddBaseSetInfoCmd.class);
    /**
     * The submitted form; execute uses this same object as the entity it saves and returns, so
     * every setter call below changes the caller's DTO.
     */
    private WfpApplyBaseSetFormDTO wfApplyBaseSetFormDTO;
    @Autowired
    BaseSetDao baseSetDao;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    @Autowired
    BaseSetLogValueUtil baseSetLogValueUtil;
    @Autowired
    private WfDeployUtil wfDeployUtil;
    /**
     * Remote plan job service, called only on private deployments to apply a new scan frequency.
     */
    @RpcReference(group = "workflow_engine")
    WfcPlanJobRest wfcPlanJobRest;

    /**
     * Remote menu service with one retry and a 5000 ms timeout; any failure is caught in execute.
     */
    @RpcReference(group = "workflow", retries = 1, timeout = 5000)
    WflRequestSysMenuRest wflRequestSysMenuRest;

    /**
     * The user is kept in the inherited field and supplies the tenant key, user id and multi-data
     * ownership for every step.
     */
    public AddBaseSetInfoCmd(WfpApplyBaseSetFormDTO wfApplyBaseSetFormDTO, WeaUser user) {
        this.user = user;
        this.wfApplyBaseSetFormDTO = wfApplyBaseSetFormDTO;
    }

    /**
     * Returns no context; the change log for this command is written explicitly by writeLog
     * instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpApplyBaseSetEntity execute(CommandContext commandContext) {
        // No copy is made: the DTO is assigned to the entity type, so the entity and the form are
        // the same object.
        WfpApplyBaseSetEntity wfpApplyBaseSetEntity = wfApplyBaseSetFormDTO;

        //判断该模块下的基础设置是否存在
        WfpApplyBaseSetEntity oldBaseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());

        // When a row already exists but the form carries an id of 0 or less, the stored id is
        // copied so the update targets the existing row; a positive form id is left untouched.
        if (null != oldBaseSetInfo && null != wfpApplyBaseSetEntity && wfpApplyBaseSetEntity.getId() <= 0) {
            // 需要set一下id，避免DTO的id是0导致执行update数据不正确
            wfpApplyBaseSetEntity.setId(oldBaseSetInfo.getId());
        }

        // Must run before the old entity is logged: it resolves the stored keys into readable
        // values on oldBaseSetInfo, which writeLog later uses as the "before" side.
        setOldLogValue(oldBaseSetInfo);

        // Each toggle is only raised to 1 when true; a false value leaves whatever the form
        // already holds rather than forcing 0.
        if (BoolTransUtil.toBool(wfApplyBaseSetFormDTO.getChartAiIsOpen())) {
            wfpApplyBaseSetEntity.setChartAiIsOpen(1);
        }
        if (BoolTransUtil.toBool(wfApplyBaseSetFormDTO.getChartAllIsOpen())) {
            wfpApplyBaseSetEntity.setChartAllIsOpen(1);
        }
        if (BoolTransUtil.toBool(wfApplyBaseSetFormDTO.getChartLengndIsOpen())) {
            wfpApplyBaseSetEntity.setChartLengndIsOpen(1);
        }
        // Chart types arrive as strings, so each enum code is converted with Integer.toString
        // before the lookup; a null list counts as empty and sets neither flag.
        List<String> chartAiTypes = Optional.ofNullable(wfApplyBaseSetFormDTO.getChartAiTypes()).orElse(new ArrayList<>());
        if (chartAiTypes.contains(Integer.toString(ChartAiTypeEnum.PC.getType()))) {
            wfpApplyBaseSetEntity.setChartAiPC(1);
        }
        if (chartAiTypes.contains(Integer.toString(ChartAiTypeEnum.Mobile.getType()))) {
            wfpApplyBaseSetEntity.setChartAiMobile(1);
        }
        Map<String, Object> exceptionHandleWayData = this.wfApplyBaseSetFormDTO.getExceptionHandleWayData();
        // The map must be present, and its value must print as a whole number, because
        // Integer.valueOf throws NumberFormatException on any other text.
        Object exceptionHandleWay = exceptionHandleWayData.get("exceptionHandleWay");
        wfpApplyBaseSetEntity.setExceptionHandleWay(ExceptionHandleWayEnum.getExceptionHandleWayType(Integer.valueOf(Util.null2String(exceptionHandleWay))));
        // The row is read again; this copy is the source of the existing multi-org and multi-data
        // keys for the blocks below, while oldBaseSetInfo drives logging and the system-field
        // keys.
        WfpApplyBaseSetEntity omdBaseSetEntity = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        // -1 marks "no stored handler key". It stays -1 when no row exists or the stored value is
        // blank; otherwise the stored string is parsed, so "57" becomes 57.
        long exceUser = -1;
        if (omdBaseSetEntity != null && !Util.null2String(omdBaseSetEntity.getExceptionHandleUser()).equals("")) {
            exceUser = Long.parseLong(omdBaseSetEntity.getExceptionHandleUser());
        }
        long foreignKey = -1;
        // The loop below needs this list to be present. The same map objects are read again by
        // setNewLogValue, so the tag added here is visible there too.
        List<Map<String, Object>> exceptionHandleUserBrowser = (List) exceptionHandleWayData.get("exceptionHandleUserBrowser");
        // 补充_entityType
        for (Map<String, Object> stringObjectMap : exceptionHandleUserBrowser) {
            // Each selected entry is marked as a user before it is passed to the multi-org
            // utility.
            stringObjectMap.put("_entityType","user");
        }
        // With a stored key the existing multi-org data is replaced under that key; otherwise new
        // data is created. Either way, the returned key is saved as a string on the entity.
        if (omdBaseSetEntity != null && exceUser != -1) {
            foreignKey = multiOrgUtil.updateData(exceUser, exceptionHandleUserBrowser, MultiOrgSceneEnum.WFP_APPLYSET_EXCEPTIONHANDLEUSER, this.user);
        } else {
            foreignKey = this.multiOrgUtil.addData(exceptionHandleUserBrowser, MultiOrgSceneEnum.WFP_APPLYSET_EXCEPTIONHANDLEUSER, this.user);
        }
        wfpApplyBaseSetEntity.setExceptionHandleUser(foreignKey + "");


        // Each entry's "id" goes through String.valueOf and is then parsed, so an Integer 123
        // becomes 123L; a missing id becomes "null" and throws NumberFormatException.
        List<Map<String, Object>> rangeOfApprovalFlowBrowser = wfApplyBaseSetFormDTO.getRangeOfApprovalFlowBrowser(); //浏览框的值
        List<Long> ids = new ArrayList<>();
        if (null != rangeOfApprovalFlowBrowser) {
            for (Map<String, Object> browser : rangeOfApprovalFlowBrowser) {
                ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
        }
        long newkey;
        //已有key则更新，否则新增
        if (null != omdBaseSetEntity && null != omdBaseSetEntity.getRangeOfApprovalFlowBrowserfk() && omdBaseSetEntity.getRangeOfApprovalFlowBrowserfk() > 0) {
            newkey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getRangeOfApprovalFlowBrowserfk(), ids, MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL, this.user);
        } else {
            newkey = MultiDataUtilNew.addData(-1, ids, MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL, this.user);
        }
        wfpApplyBaseSetEntity.setRangeOfApprovalFlowBrowserfk(newkey);

        // This block and the next four use the same pattern on BrowserEntity lists: collect the
        // ids, then update under the stored key if it is positive, otherwise add, and write the
        // resulting key back.
        List<BrowserEntity> shareSelectPathRangeList = wfApplyBaseSetFormDTO.getCreateAllowAddShareSelectPathRange();
        List<Long> shareSelectIds = new ArrayList<>();
        if (null != shareSelectPathRangeList) {
            for (BrowserEntity browser : shareSelectPathRangeList) {
                shareSelectIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long shareSelectKey;
        // Unlike the range block above, this check has no null test and compares the stored key
        // with 0 directly.
        if (null != omdBaseSetEntity && omdBaseSetEntity.getCreateAllowAddShareSelectBrowser() > 0) {
            shareSelectKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getCreateAllowAddShareSelectBrowser(), shareSelectIds, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT, this.user);
        } else {
            shareSelectKey = MultiDataUtilNew.addData(-1, shareSelectIds, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT, this.user);
        }
        wfpApplyBaseSetEntity.setCreateAllowAddShareSelectBrowser(shareSelectKey);

        List<BrowserEntity> shareExcludePathRangeList = wfApplyBaseSetFormDTO.getCreateAllowAddShareExcludePathRange();
        List<Long> shareExcludeIds = new ArrayList<>();
        if (null != shareExcludePathRangeList) {
            for (BrowserEntity browser : shareExcludePathRangeList) {
                shareExcludeIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long shareExcludetKey;
        if (null != omdBaseSetEntity && omdBaseSetEntity.getCreateAllowAddShareExcludeBrowser() > 0) {
            shareExcludetKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getCreateAllowAddShareExcludeBrowser(), shareExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE, this.user);
        } else {
            shareExcludetKey = MultiDataUtilNew.addData(-1, shareExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE, this.user);
        }
        wfpApplyBaseSetEntity.setCreateAllowAddShareExcludeBrowser(shareExcludetKey);

        // Forecast include range, keyed from omdBaseSetEntity like the share ranges.
        List<BrowserEntity> forecastSelectPathRangeList = wfApplyBaseSetFormDTO.getForecastSelectPathRange();
        List<Long> forecastSelectIds = new ArrayList<>();
        if (null != forecastSelectPathRangeList) {
            for (BrowserEntity browser : forecastSelectPathRangeList) {
                forecastSelectIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long forecastSelectKey;
        if (null != omdBaseSetEntity && omdBaseSetEntity.getForecastSelectBrowser() > 0) {
            forecastSelectKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getForecastSelectBrowser(), forecastSelectIds, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT, this.user);
        } else {
            forecastSelectKey = MultiDataUtilNew.addData(-1, forecastSelectIds, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT, this.user);
        }
        wfpApplyBaseSetEntity.setForecastSelectBrowser(forecastSelectKey);

        // Forecast exclude range; same add-or-update rule, keyed by WFP_APPLYSET_FORECAST_EXCLUDE.
        List<BrowserEntity> forecastExcludePathRangeList = wfApplyBaseSetFormDTO.getForecastExcludePathRange();
        List<Long> forecastExcludeIds = new ArrayList<>();
        if (null != forecastExcludePathRangeList) {
            for (BrowserEntity browser : forecastExcludePathRangeList) {
                forecastExcludeIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long forecastExcludetKey;
        if (null != omdBaseSetEntity && omdBaseSetEntity.getForecastExcludeBrowser() > 0) {
            forecastExcludetKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getForecastExcludeBrowser(), forecastExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE, this.user);
        } else {
            forecastExcludetKey = MultiDataUtilNew.addData(-1, forecastExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE, this.user);
        }
        wfpApplyBaseSetEntity.setForecastExcludeBrowser(forecastExcludetKey);

        // Auto-approval include range; null-checked like the approval range because the getter is
        // compared with null before the positive test.
        List<BrowserEntity> rangeOfAutoApprovalFlowBrowser = wfApplyBaseSetFormDTO.getAutoApprovalSelectPathRange(); //浏览框的值
        List<Long> autoApprovalIds = new ArrayList<>();
        if (null != rangeOfAutoApprovalFlowBrowser) {
            for (BrowserEntity browser : rangeOfAutoApprovalFlowBrowser) {
                autoApprovalIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long autoApprovalKey;
        if (null != omdBaseSetEntity && null != omdBaseSetEntity.getRangeOfAutoApprovalSelectBrowser() && omdBaseSetEntity.getRangeOfAutoApprovalSelectBrowser() > 0) {
            autoApprovalKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getRangeOfAutoApprovalSelectBrowser(), autoApprovalIds, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT, this.user);
        } else {
            autoApprovalKey = MultiDataUtilNew.addData(-1, autoApprovalIds, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT, this.user);
        }
        wfpApplyBaseSetEntity.setRangeOfAutoApprovalSelectBrowser(autoApprovalKey);

        // Auto-approval exclude range, handled exactly like the include range above but under its
        // own scene.
        List<BrowserEntity> autoApprovalExcludePathRange = wfApplyBaseSetFormDTO.getAutoApprovalExcludePathRange(); //浏览框的值
        List<Long> autoApprovalExcludeIds = new ArrayList<>();
        if (null != autoApprovalExcludePathRange) {
            for (BrowserEntity browser : autoApprovalExcludePathRange) {
                autoApprovalExcludeIds.add(Long.parseLong(String.valueOf(browser.getId())));
            }
        }
        long autoApprovalExcludeKey;
        if (null != omdBaseSetEntity && null != omdBaseSetEntity.getRangeOfAutoApprovalExcludeBrowser() && omdBaseSetEntity.getRangeOfAutoApprovalExcludeBrowser() > 0) {
            autoApprovalExcludeKey = MultiDataUtilNew.updateData(-1, omdBaseSetEntity.getRangeOfAutoApprovalExcludeBrowser(), autoApprovalExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, this.user);
        } else {
            autoApprovalExcludeKey = MultiDataUtilNew.addData(-1, autoApprovalExcludeIds, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE, this.user);
        }
        wfpApplyBaseSetEntity.setRangeOfAutoApprovalExcludeBrowser(autoApprovalExcludeKey);

        //系统字段
        Long oldPcSysFieldWf = null == oldBaseSetInfo ? null : oldBaseSetInfo.getPcSysFieldWf();
        // The three system-field selections go through the shared helper, and their old keys come
        // from oldBaseSetInfo; a null old key (no row yet) means new data is added.
        wfpApplyBaseSetEntity.setPcSysFieldWf(getPathMultiKeyByBrowserEntities(wfApplyBaseSetFormDTO.getPcSysFieldPathBrowser(), oldPcSysFieldWf, MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW, this.user));

        Long oldMobileSysFieldWf = null == oldBaseSetInfo ? null : oldBaseSetInfo.getMobileSysFieldWf();
        wfpApplyBaseSetEntity.setMobileSysFieldWf(getPathMultiKeyByBrowserEntities(wfApplyBaseSetFormDTO.getMobileSysFieldPathBrowser(), oldMobileSysFieldWf, MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW, this.user));

        Long oldPrintSysFieldWf = null == oldBaseSetInfo ? null : oldBaseSetInfo.getPrintSysFieldWf();
        wfpApplyBaseSetEntity.setPrintSysFieldWf(getPathMultiKeyByBrowserEntities(wfApplyBaseSetFormDTO.getPrintSysFieldPathBrowser(), oldPrintSysFieldWf, MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW, this.user));

        // Asked once and reused below for both the floor and the job-frequency push.
        boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
        if (privateDeploy) {
            //私有化部署 扫描频率最低为5
            wfpApplyBaseSetEntity.setPlanScanFrequency(Math.max(wfpApplyBaseSetEntity.getPlanScanFrequency(), 5));
        }

        // Has to come after every key is assigned, because the new display values are resolved
        // from the keys just written to the entity.
        setNewLogValue(wfpApplyBaseSetEntity, wfApplyBaseSetFormDTO);

        // A null first read means no row exists for this module and tenant, so an insert is made.
        if (oldBaseSetInfo == null) {
            //没查到说明是第一次 要新增
            wfpApplyBaseSetEntity.setId(IdGenerator.generate());
            wfpApplyBaseSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpApplyBaseSetEntity.setCreator(user.getUserId());
            wfpApplyBaseSetEntity.setTenantKey(user.getTenantKey());
            // New rows always start with auto processing on and with a default page title made of
            // placeholder tokens.
            wfpApplyBaseSetEntity.setAutoProcIsOpen(1);
            wfpApplyBaseSetEntity.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$-102$</span>&nbsp;-&nbsp;<span>$-342$</span>&nbsp;</p>");
            wfpApplyBaseSetEntity.setSdkModule(ModuleUtil.getModule());
            baseSetDao.addBaseSetInfo(wfpApplyBaseSetEntity);
            // The cached settings for this tenant are removed after the write so later reads load
            // the new row.
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());

            // On insert the frequency is always pushed, because there is no earlier value to
            // compare with.
            if (privateDeploy) {
                //私有化部署 更新定时任务频率
                wfcPlanJobRest.updateFrequency(wfpApplyBaseSetEntity.getPlanScanFrequency(), user.getUserId());
            }

            // Set after the insert, so the stored row keeps the token form; only the logged and
            // returned entity carry this readable title.
            wfpApplyBaseSetEntity.setFlowPageTitle("<p style='display:inline'>&nbsp;<span>$审批标题$</span>&nbsp;-&nbsp;<span>$当前节点名称$</span>&nbsp;</p>");
            writeLog(oldBaseSetInfo, wfpApplyBaseSetEntity);
        } else {
            //一开始查到了说明修改
            wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpApplyBaseSetEntity.setTenantKey(user.getTenantKey());
            wfpApplyBaseSetEntity.setSdkModule(ModuleUtil.getModule());

            baseSetDao.updateBaseSetInfo(wfpApplyBaseSetEntity);
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());

            // Read from the first fetch, which holds the value as it was before this save.
            int oldPlanScanFrequency = oldBaseSetInfo.getPlanScanFrequency();
            // The job is told only when the frequency changed: stored 5 and submitted 5 skip the
            // call, while 5 to 15 triggers it.
            if (privateDeploy && wfpApplyBaseSetEntity.getPlanScanFrequency() != oldPlanScanFrequency) {
                //私有化部署 更新定时任务频率（频率变化了才更新）
                wfcPlanJobRest.updateFrequency(wfpApplyBaseSetEntity.getPlanScanFrequency(), user.getUserId());
            }

            // Done after the update, so the database is unaffected; the three title fields are
            // blanked on both sides, so they show as equal in the update log, and the returned
            // entity comes back with them empty.
            oldBaseSetInfo.setCusTitletemplate("");
            wfpApplyBaseSetEntity.setCusTitletemplate("");
            oldBaseSetInfo.setFlowPageTitle("");
            wfpApplyBaseSetEntity.setFlowPageTitle("");
            oldBaseSetInfo.setPageTitle("");
            wfpApplyBaseSetEntity.setPageTitle("");
            writeLog(oldBaseSetInfo, wfpApplyBaseSetEntity);
        }


        // The menu refresh is best effort: any exception is logged and swallowed, so the settings
        // that were already saved and logged still stand and the entity is still returned.
        try {
            //更新菜单数据
            if (oldBaseSetInfo == null || oldBaseSetInfo.getViewUnderTodo() != wfpApplyBaseSetEntity.getViewUnderTodo()) {
                if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
                    wflRequestSysMenuRest.updateSubordinatesMenu(user.getUserId(),user.getTenantKey(),BoolTransUtil.toBool(wfpApplyBaseSetEntity.getViewUnderTodo()));
                }
            }
        } catch (Exception e) {
            log.error("更新菜单数据error", e);
        }

        return wfpApplyBaseSetEntity;
    }

    /**
     * Builds one base-settings log entry whose target is the new entity's id; a null old value
     * marks an add and a non-null one marks an update.
     */
    private void writeLog(WfpApplyBaseSetEntity oldValue, WfpApplyBaseSetEntity newValue) {
        // This only returns when both are null; if just the new value were null, the next lines
        // would dereference it.
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_BASESET);
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(65942, "基础设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65942, "基础设置"));
        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Fills the readable log fields on the stored entity by resolving each stored key through the
     * log utility, with the handler user taken from its stored key string and each range taken
     * from the key and scene it was saved under. Nothing happens when no row exists.
     */
    private void setOldLogValue(WfpApplyBaseSetEntity oldValue) {
        if (null != oldValue) {
            //组合展示值日志
            oldValue.setExceptionHandleUserLogValue(this.baseSetLogValueUtil.getOldUserLogValue(oldValue.getExceptionHandleUser(), this.user));
            oldValue.setRangeOfApprovalFlowBrowserLogValue(this.baseSetLogValueUtil.getWorkflowLogValue(oldValue.getRangeOfApprovalFlowBrowserfk(), this.user, MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL));
            oldValue.setAutoApprovalSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getRangeOfAutoApprovalSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT));
            oldValue.setAutoApprovalExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getRangeOfAutoApprovalExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE));
            oldValue.setCreateAllowAddShareSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getCreateAllowAddShareSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT));
            oldValue.setCreateAllowAddShareExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getCreateAllowAddShareExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE));
            oldValue.setForecastSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getForecastSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT));
            oldValue.setForecastExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getForecastExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE));
            //系统字段
            oldValue.setPcSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getPcSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW));
            oldValue.setMobileSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getMobileSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW));
            oldValue.setPrintSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(oldValue.getPrintSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW));
        }
    }

    /**
     * Mirrors setOldLogValue for the entity about to be saved, except that the handler user
     * display comes straight from the submitted browser list rather than from the new multi-org
     * key.
     */
    private void setNewLogValue(WfpApplyBaseSetEntity newValue, WfpApplyBaseSetFormDTO newBrowserData) {
        if (null != newValue) {
            // The list read here is the one tagged with "_entityType" earlier in execute.
            newValue.setExceptionHandleUserLogValue(this.baseSetLogValueUtil.getNewUserLogValue((List) newBrowserData.getExceptionHandleWayData().get("exceptionHandleUserBrowser")));
            newValue.setRangeOfApprovalFlowBrowserLogValue(this.baseSetLogValueUtil.getWorkflowLogValue(newValue.getRangeOfApprovalFlowBrowserfk(), this.user, MultiDataSceneEnum.WFP_RANGE_OF_APPROVAL));
            newValue.setAutoApprovalSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getRangeOfAutoApprovalSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_SELECT));
            newValue.setAutoApprovalExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getRangeOfAutoApprovalExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE));
            newValue.setCreateAllowAddShareSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getCreateAllowAddShareSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_SHARE_SELECT));
            newValue.setCreateAllowAddShareExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getCreateAllowAddShareExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE));
            newValue.setForecastSelectPathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getForecastSelectBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_SELECT));
            newValue.setForecastExcludePathRangeLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getForecastExcludeBrowser(), user, MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE));
            //系统字段
            newValue.setPcSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getPcSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_PCSYSFIELDWORKFLOW));
            newValue.setMobileSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getMobileSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_MOBILESYSFIELDWORKFLOW));
            newValue.setPrintSysFieldWfLogValue(baseSetLogValueUtil.getWorkflowLogValue(newValue.getPrintSysFieldWf(), user, MultiDataSceneEnum.WFP_APPLYSET_PRINTSYSFIELDWORKFLOW));
        }
    }

    /**
     * 根据浏览框的值更新或新增多选数据
     * @param pathBrowserEntities 浏览框的值
     * @param oldMultiKey 已有的多选数据key
     * @return 新的多选数据key
     */
    private long getPathMultiKeyByBrowserEntities(List<Map<String, Object>> pathBrowserEntities, Long oldMultiKey, MultiDataSceneEnum dataSceneEnum, WeaUser user) {
        // Turns browser rows into ids the same way as in execute: "id" goes through String.valueOf
        // and is then parsed, and a null list gives an empty id list.
        List<Long> ids = new ArrayList<>();
        if (null != pathBrowserEntities) {
            for (Map<String, Object> browser : pathBrowserEntities) {
                ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
            }
        }
        // Only a non-null, positive old key is updated in place; null, 0 or a negative key cause
        // new data to be added, and the key returned by the utility is passed back.
        long newkey = -1;
        //已有key则更新，否则新增
        if (null != oldMultiKey && oldMultiKey > 0) {
            newkey = MultiDataUtilNew.updateData(-1, oldMultiKey, ids, dataSceneEnum, user);
        } else {
            newkey = MultiDataUtilNew.addData(-1, ids, dataSceneEnum, user);
        }
        return newkey;
    }

}
