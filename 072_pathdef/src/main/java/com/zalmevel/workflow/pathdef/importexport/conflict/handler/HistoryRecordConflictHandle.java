/*
 * Builds one friendly conflict-display record for the history-record field setting while an
 * installation package is compared with the target system. The insert, delete and update entry
 * points unpack their context and all funnel into buildConflictRecord, passing null for whichever
 * side does not exist: insert supplies only package data, delete only target data, update both.
 * buildConflictRecord acts only when the config's function type names the history-record fieldset
 * list. It resolves a display name from per-side title maps and shows each side as enabled when
 * its conflict-field value is non-empty, otherwise as closed.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict.handler;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbEiConflictConfig;
import com.zalmevel.ebuilder.common.installer.conflict.bean.EbInstallConflictRecord;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusDeleteConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusInsertConflictContext;
import com.zalmevel.ebuilder.common.installer.conflict.context.EbEiCusUpdateConflictContext;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.importexport.conflict.util.ConflictRecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 描述：给安装包显示差异的用户一个友好的差异提示
 */
@Component
public class HistoryRecordConflictHandle {

    private static final Logger logger = LoggerFactory.getLogger(HistoryRecordConflictHandle.class);

    /**
     * Supplies the source and target field-title maps and resolves the target workflow id used to
     * look up target titles.
     */
    @Autowired
    private ConflictRecordUtil conflictRecordUtil;

    /**
     * 历史记录字段设置 新增
     */
    public List<EbInstallConflictRecord> insertAnalysis(EbEiCusInsertConflictContext insertConflictContext) {
        // Insert has no target side, so the target arguments are null; the target title map stays
        // empty and the target is shown as closed.
        EbEiConflictConfig config = insertConflictContext.getConfig();
        Map<String, List<Map<String, Object>>> pkgDataMap = insertConflictContext.getDataMap();
        Map<String, Object> pkgRecord = insertConflictContext.getInsertRecord();
        return buildConflictRecord(config, pkgDataMap, pkgRecord, null, null, null, insertConflictContext.getTaskId(),
                insertConflictContext.getModuleName(), insertConflictContext.getTargetImportId(), insertConflictContext.getTaskType() + "", insertConflictContext.getRealEmployeeId());
    }

    /**
     * 历史记录字段设置 删除
     */
    public List<EbInstallConflictRecord> deleteAnalysis(EbEiCusDeleteConflictContext deleteConflictContext) {
        // Delete has no package side, so the source is shown as closed and the name can only come
        // from target titles.
        EbEiConflictConfig config = deleteConflictContext.getConfig();
        Map<String, Object> currRecord = deleteConflictContext.getDeleteRecord();
        Map<String, List<Map<String, Object>>> targetDataMap = deleteConflictContext.getTargetDataMap();
        Map<String, Map<String, Object>> parentsCurrTableData = deleteConflictContext.getParentsCurrTableData();
        return buildConflictRecord(config, null, null, targetDataMap, currRecord, parentsCurrTableData,
                deleteConflictContext.getTaskId(), deleteConflictContext.getModuleName(), deleteConflictContext.getTargetImportId(), deleteConflictContext.getTaskType() + "", deleteConflictContext.getRealEmployeeId());
    }

    /**
     * 历史记录字段设置 修改
     */
    public List<EbInstallConflictRecord> updateAnalysis(EbEiCusUpdateConflictContext updateConflictContext) {
        // Update passes both sides, so the name can fall back from package titles to target
        // titles.
        EbEiConflictConfig config = updateConflictContext.getConfig();
        Map<String, Object> pkgRecord = updateConflictContext.getPkgRecord();
        Map<String, Object> currRecord = updateConflictContext.getCurrRecord();
        Map<String, List<Map<String, Object>>> pkgDataMap = updateConflictContext.getDataMap();
        Map<String, List<Map<String, Object>>> targetDataMap = updateConflictContext.getTargetDataMap();
        Map<String, Map<String, Object>> parentsCurrTableData = updateConflictContext.getParentsCurrTableData();
        return buildConflictRecord(config, pkgDataMap, pkgRecord, targetDataMap, currRecord,
                parentsCurrTableData,updateConflictContext.getTaskId(), updateConflictContext.getModuleName(), updateConflictContext.getTargetImportId(), updateConflictContext.getTaskType() + "", updateConflictContext.getRealEmployeeId());
    }

    /**
     * Returns a list with at most one record; it is empty when the function type does not match or
     * when anything throws, because the record is added only as the last step.
     */
    private List<EbInstallConflictRecord> buildConflictRecord(EbEiConflictConfig config, Map<String, List<Map<String, Object>>> pkgDataMap, Map<String, Object> pkgRecord,
                                                              Map<String, List<Map<String, Object>>> targetDataMap, Map<String, Object> currRecord,
                                                              Map<String, Map<String, Object>> parentsCurrTableData, String taskId, String moduleName,
                                                              String targetExportId, String taskType, long userId) {
        //1.创建返回结果集
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            // A null function type throws here and is caught below, which yields an empty list.
            if (config.getFunType().contains("func_wfp_history_record_fieldset_list")) {
                SystemContext[] systemContexts = SystemContext.historyApplyContexts;
                // Keys are the string form of each code, so a context with code 3 is stored under
                // "3" to match the string read from the conflict field.
                Map<String, String> titleMap = new HashMap<>();
                for (SystemContext systemContext : systemContexts) {
                    titleMap.put(systemContext.getCode() + "", systemContext.getLaebel());
                }
                //源标题Map
                Map<String, String> pkgTitleMap = new HashMap<>();
                //目标标题Map
                Map<String, String> currTitleMap = new HashMap<>();
                if (Objects.nonNull(pkgRecord)) {
                    // System labels go in first so that field titles from the package data
                    // overwrite them on an equal key.
                    pkgTitleMap.putAll(titleMap);
                    pkgTitleMap.putAll(conflictRecordUtil.getSourceFieldTitleMap(pkgDataMap));
                }
                if (Objects.nonNull(currRecord)) {
                    currTitleMap.putAll(titleMap);
                    // The target workflow id must be resolved from the parent rows first, because
                    // target field titles are looked up within that workflow for the given user.
                    String targetWorkflowId = conflictRecordUtil.getTargetWorkflowId(config, parentsCurrTableData, taskType);
                    currTitleMap.putAll(conflictRecordUtil.getTargetFieldTitleMap(targetDataMap, taskId, taskType, moduleName, targetWorkflowId, OrgUtil.getUser(userId)));
                }
                String sourceStr = null;
                String targetStr = null;
                if (Objects.nonNull(pkgRecord)) {
                    sourceStr = DataTransUtil.null2String(pkgRecord.get(config.getConflictField()));
                }
                if (Objects.nonNull(currRecord)) {
                    targetStr = DataTransUtil.null2String(currRecord.get(config.getConflictField()));
                }
                String funName = null;
                boolean sourceIsOpen = false;
                boolean targetIsOpen = false;
                // The package title wins; the target map is consulted only when the source gave no
                // title, for example source "7" with no package title and target "7" titled in the
                // target takes the target's title.
                if (StringUtils.isNotEmpty(sourceStr)) {
                    funName = pkgTitleMap.get(sourceStr);
                    sourceIsOpen = true;
                }
                // The open flag depends only on the value being non-empty, not on which value it
                // is.
                if (StringUtils.isNotEmpty(targetStr)) {
                    if (Objects.isNull(funName)) {
                        funName = currTitleMap.get(targetStr);
                    }
                    targetIsOpen = true;
                }
                // An unresolved name is normalised before it is stored.
                funName = DataTransUtil.null2String(funName);
                EbInstallConflictRecord record = new EbInstallConflictRecord();
                record.setFunName(funName);
                record.setConflictSource(sourceStr);
                record.setConflictTarget(targetStr);
                // Only enabled or closed is shown, with the label text as fallback, while the raw
                // values stay in conflictSource and conflictTarget.
                record.setConflictSourceShow(sourceIsOpen ? SystemEnv.getHtmlLabelName(107L, "启用") : SystemEnv.getHtmlLabelName(59779L, "关闭"));
                record.setConflictTargetShow(targetIsOpen ? SystemEnv.getHtmlLabelName(107L, "启用") : SystemEnv.getHtmlLabelName(59779L, "关闭"));
                record.setShowOrder(config.getShowOrder() + "");
                res.add(record);
            }
        } catch (Exception e) {
            // Errors are only logged, so callers cannot tell a failure from a non-matching
            // configuration.
            logger.error(e.getMessage(), e);
        }
        return res;
    }
}
