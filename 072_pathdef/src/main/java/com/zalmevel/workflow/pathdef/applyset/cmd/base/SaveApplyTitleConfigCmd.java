/*
 * Saves one of two applicant-page title templates, chosen by the scene enum, into the tenant's
 * base-settings record for the current module, and writes an operation log entry. execute first
 * reads the existing record. It then builds a readable form of the new title from the scene's
 * system title columns, so that log entries show labels. When no record exists it inserts one
 * filled with default settings; otherwise it updates only the chosen title column and logs only if
 * the readable form changed. It can then store the raw title as the default multilingual value,
 * and it reports the affected row count.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.base;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.ExceptionHandleWayEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.TitlePreParseSpecialCharUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpTitleConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.remind.WfpSelectSysFieldsSceneEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * (wfp流程设置-基础设置-保存申请页面标题配置)
 *
 */
public class SaveApplyTitleConfigCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(SaveApplyTitleConfigCmd.class);

    @Override
    public BizLogContext getLogContext() {
        // Returns no business log context; log entries are written by hand through writeLog
        // instead.
        return null;
    }

    /**
     * Raw title template as submitted; despite its name it holds either the flow page title or the
     * page title, depending on type.
     */
    private String flowPageTitle;

    /**
     * Selects which title column is saved; for any value other than flowPageTitleContexts and
     * pageTitleContexts the switches do nothing, so an existing record is left untouched and row
     * stays -1.
     */
    private WfpSelectSysFieldsSceneEnum type;

    /**
     * Id assigned only when a new record is inserted; it is not used when a record already exists.
     */
    private long id;

    // 是否默认设置多语言值
    private boolean isSetDefault = false;

    @Autowired
    BaseSetDao baseSetDao;

    @Autowired
    private WfpTitleConfigUtil wfpTitleConfigUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Fixes the scene to the flow page title and leaves id at 0 and isSetDefault false.
     */
    public SaveApplyTitleConfigCmd(String flowPageTitle, WeaUser user) {
        this.flowPageTitle = flowPageTitle;
        this.type = WfpSelectSysFieldsSceneEnum.flowPageTitleContexts;
        this.user = user;
    }

    public SaveApplyTitleConfigCmd(String flowPageTitle, long id, WfpSelectSysFieldsSceneEnum type, WeaUser user) {
        this.flowPageTitle = flowPageTitle;
        this.id = id;
        this.type = type;
        this.user = user;
    }

    /**
     * Only constructor that can turn on the multilingual default write after saving.
     */
    public SaveApplyTitleConfigCmd(String flowPageTitle, boolean isSetDefault, long id,
        WfpSelectSysFieldsSceneEnum type, WeaUser user) {
        this.flowPageTitle = flowPageTitle;
        this.id = id;
        this.type = type;
        this.user = user;
        this.isSetDefault = isSetDefault;
    }

    /**
     * Returns a map with row, the DAO's affected-row count or -1 when no write ran, and status;
     * for example, an update touching one row gives row 1 and status true.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 获取保存前的配置
        WfpApplyBaseSetEntity baseSetInfo = baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        // -1 stands for no write; it makes status false.
        long row = -1L;

        WfpApplyBaseSetEntity oldValueForLog = new WfpApplyBaseSetEntity();
        WfpApplyBaseSetEntity newValueForLog = new WfpApplyBaseSetEntity();

        // 获取系统上下文标题，用于将标题转换为日志中的可读形式
        List<WfpTitleColumsDto> systemTitles = new ArrayList<>();
        // Each case loads its context's system title columns, relabels them, and converts the
        // submitted template into a readable title for the log; the same list is reused below for
        // the old value, so both sides are compared in the same form.
        switch (type) {
            case flowPageTitleContexts:
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.flowPageTitleContexts, user);
                wfpTitleConfigUtil.replaceSysContextLabel(systemTitles);
                newValueForLog.setFlowPageTitle(TitlePreParseSpecialCharUtil.replaceCustomConfig(flowPageTitle, systemTitles));
                break;
            case pageTitleContexts:
                systemTitles = wfpTitleConfigUtil.getSystemTitles(SystemContext.applyPageTitleContexts, user);
                wfpTitleConfigUtil.replaceSysContextLabel(systemTitles);
                newValueForLog.setPageTitle(TitlePreParseSpecialCharUtil.replaceCustomConfig(flowPageTitle, systemTitles));
                break;
        }
        // No record yet for this tenant and module: insert one with default settings and log it as
        // an add.
        if (null == baseSetInfo) {
            baseSetInfo = new WfpApplyBaseSetEntity();
            baseSetInfo.setId(id);
            // 创建
            baseSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            baseSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            baseSetInfo.setCreator(user.getUserId());
            baseSetInfo.setTenantKey(user.getTenantKey());
            baseSetInfo.setPersonalApprove(0);
            baseSetInfo.setExceptionHandleWay(ExceptionHandleWayEnum.APPLICANT);
            baseSetInfo.setAutoProcIsOpen(1);
            baseSetInfo.setAuthorityTransfer(0);
            baseSetInfo.setShareIdentity(0);
            baseSetInfo.setOvertimeMarkViewRule(0);
            baseSetInfo.setRefactorTimeRange(3);
            baseSetInfo.setFlowPageTitle(flowPageTitle);
            baseSetInfo.setSdkModule(ModuleUtil.getModule());
            switch (type) {
                case flowPageTitleContexts:
                    baseSetInfo.setFlowPageTitle(flowPageTitle);
                    break;
                case pageTitleContexts:
                    baseSetInfo.setPageTitle(flowPageTitle);
                    break;
            }
            // A null old value makes writeLog record this as ADD.
            row = baseSetDao.addBaseSetInfo(baseSetInfo);
            newValueForLog.setId(baseSetInfo.getId());
            writeLog(null, newValueForLog);
        } else {
            // One timestamp for the update of whichever column is chosen.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            newValueForLog.setId(baseSetInfo.getId());

            switch (type) {
                case flowPageTitleContexts:
                    // The update is keyed by tenant and module, not by the record id.
                    row = baseSetDao.updateFlowPageTitle(user.getTenantKey(), flowPageTitle, currentDate,
                        ModuleUtil.getModule());
                    oldValueForLog.setFlowPageTitle(
                        TitlePreParseSpecialCharUtil.replaceCustomConfig(baseSetInfo.getFlowPageTitle(), systemTitles));
                    // Compares readable forms, so an edit that renders to the same text writes no
                    // log entry, although the database update has already run.
                    if (!newValueForLog.getFlowPageTitle().equals(oldValueForLog.getFlowPageTitle())) {
                        writeLog(oldValueForLog, newValueForLog);
                    }
                    break;
                case pageTitleContexts:
                    row = baseSetDao.updatePageTitle(user.getTenantKey(), flowPageTitle, currentDate,
                        ModuleUtil.getModule());
                    oldValueForLog.setPageTitle(
                        TitlePreParseSpecialCharUtil.replaceCustomConfig(baseSetInfo.getPageTitle(), systemTitles));;
                    if (!newValueForLog.getPageTitle().equals(oldValueForLog.getPageTitle())) {
                        writeLog(oldValueForLog, newValueForLog);
                    }
                    break;
            }

        }



        //保存流程标题信息后
        try {
            // 设置多语言默认值
            if (isSetDefault) {
                // Runs after the save, so baseSetInfo carries the id, either loaded or set on
                // insert. Any exception is caught and only logged, so the save result is still
                // returned when this write fails.
                switch (type) {
                    case flowPageTitleContexts:
                        wfpMultiLangUtil.updateDefaultMultilang(
                            WfpMultiLangTableFieldConfEnum.wfp_apply_flowpage_title_content, baseSetInfo.getId(),
                            flowPageTitle, user);
                        break;
                    case pageTitleContexts:
                        wfpMultiLangUtil.updateDefaultMultilang(
                            WfpMultiLangTableFieldConfEnum.wfp_apply_tab_title_content, baseSetInfo.getId(),
                            flowPageTitle, user);
                        break;
                }
            }
        } catch (Exception e) {
            log.error("multiLang default value error", e);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        // True only for a positive row count; both -1 and 0 give false.
        result.put("status", row > 0);
        return result;
    }

    /**
     * Builds one log entry for the apply base-settings target, using newValue's id as target and a
     * translated base-settings label as name and description. A null oldValue marks an add,
     * otherwise an update. The method returns early only when both values are null.
     */
    private void writeLog(WfpApplyBaseSetEntity oldValue, WfpApplyBaseSetEntity newValue) {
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
        WfpLogUtil.writeLog(logEntity);
    }

}
