/*
 * Builds conflict-display records for templated text such as title configuration and reminder
 * configuration while an installation package is compared with the target system. The insert,
 * delete and update entry points unpack their context and call buildConflictRecord, passing null
 * for any side that is absent. For each side present it builds a map from context id to display
 * name, made of system context labels plus context titles from that side's data. It then rewrites
 * id placeholders in the conflict-field text into those names and strips HTML for display, keeping
 * the raw text alongside. For the multilingual richtext table, the record's name is the language
 * description of the row's language id.
 */
package com.zalmevel.workflow.pathdef.importexport.conflict.handler;

import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 描述：给安装包显示差异的用户一个友好的差异提示
 */
@Component
public class RichtextTemplateConfictHandle {

    private static final Logger logger = LoggerFactory.getLogger(RichtextTemplateConfictHandle.class);

    /**
     * Supplies the source and target context-title maps and resolves the target workflow id needed
     * for target titles.
     */
    @Autowired
    private ConflictRecordUtil conflictRecordUtil;

    /**
     * 节点正文模板 新增
     */
    public List<EbInstallConflictRecord> insertAnalysis(EbEiCusInsertConflictContext insertConflictContext) {
        EbEiConflictConfig config = insertConflictContext.getConfig();
        Map<String, List<Map<String, Object>>> pkgDataMap = insertConflictContext.getDataMap();
        Map<String, Object> pkgRecord = insertConflictContext.getInsertRecord();
        // Insert has only a package side; the target display text stays null.
        return buildConflictRecord(config, pkgDataMap, pkgRecord, null, null, null, insertConflictContext.getTaskId(),
                insertConflictContext.getModuleName(), insertConflictContext.getTargetImportId(), insertConflictContext.getTaskType() + "", insertConflictContext.getRealEmployeeId());
    }

    /**
     * 节点正文模板 删除
     */
    public List<EbInstallConflictRecord> deleteAnalysis(EbEiCusDeleteConflictContext deleteConflictContext) {
        EbEiConflictConfig config = deleteConflictContext.getConfig();
        Map<String, Object> currRecord = deleteConflictContext.getDeleteRecord();
        Map<String, List<Map<String, Object>>> targetDataMap = deleteConflictContext.getTargetDataMap();
        Map<String, Map<String, Object>> parentsCurrTableData = deleteConflictContext.getParentsCurrTableData();
        // Delete has only a target side; the source display text stays null.
        return buildConflictRecord(config, null, null, targetDataMap, currRecord, parentsCurrTableData,
                deleteConflictContext.getTaskId(), deleteConflictContext.getModuleName(), deleteConflictContext.getTargetImportId(), deleteConflictContext.getTaskType() + "", deleteConflictContext.getRealEmployeeId());
    }

    /**
     * 节点正文模板 修改
     */
    public List<EbInstallConflictRecord> updateAnalysis(EbEiCusUpdateConflictContext updateConflictContext) {
        EbEiConflictConfig config = updateConflictContext.getConfig();
        Map<String, Object> pkgRecord = updateConflictContext.getPkgRecord();
        Map<String, Object> currRecord = updateConflictContext.getCurrRecord();
        Map<String, List<Map<String, Object>>> pkgDataMap = updateConflictContext.getDataMap();
        Map<String, List<Map<String, Object>>> targetDataMap = updateConflictContext.getTargetDataMap();
        Map<String, Map<String, Object>> parentsCurrTableData = updateConflictContext.getParentsCurrTableData();
        // Update passes both sides so each text is rewritten with its own side's titles.
        return buildConflictRecord(config, pkgDataMap, pkgRecord, targetDataMap, currRecord,
                parentsCurrTableData,updateConflictContext.getTaskId(), updateConflictContext.getModuleName(), updateConflictContext.getTargetImportId(), updateConflictContext.getTaskType() + "", updateConflictContext.getRealEmployeeId());
    }

    /**
     * Returns at most one record; the list is empty when neither function type matches or when
     * anything throws before the final add.
     */
    private List<EbInstallConflictRecord> buildConflictRecord(EbEiConflictConfig config, Map<String, List<Map<String, Object>>> pkgDataMap, Map<String, Object> pkgRecord,
                                                              Map<String, List<Map<String, Object>>> targetDataMap, Map<String, Object> currRecord,
                                                              Map<String, Map<String, Object>> parentsCurrTableData, String taskId, String moduleName,
                                                              String targetExportId, String taskType, long userId) {
        //1.创建返回结果集
        List<EbInstallConflictRecord> res = new ArrayList<>();
        try {
            if (config.getFunType().contains("func_wfp_title_config") || config.getFunType().contains("base_remind_config")) {
                Map<String, String> titleMap = new HashMap<>();
                // Every SystemContext value is loaded, keyed by the string form of its code, so
                // placeholders such as "#3#" can match the key "3".
                for (SystemContext systemContext : SystemContext.values()) {
                    titleMap.put(systemContext.getCode() + "", systemContext.getLaebel());
                }
                //源标题Map
                Map<String, String> pkgTitleMap = new HashMap<>();
                //目标标题Map
                Map<String, String> currTitleMap = new HashMap<>();
                if (Objects.nonNull(pkgRecord)) {
                    pkgTitleMap.putAll(titleMap);
                    // Context titles from the package data are added after the system labels and
                    // override them on an equal key.
                    pkgTitleMap.putAll(conflictRecordUtil.getSourceContextTitleMap(pkgDataMap));
                }
                if (Objects.nonNull(currRecord)) {
                    currTitleMap.putAll(titleMap);
                    String targetWorkflowId = conflictRecordUtil.getTargetWorkflowId(config, parentsCurrTableData, taskType);
                    currTitleMap.putAll(conflictRecordUtil.getTargetContextTitleMap(targetDataMap, taskId, taskType, moduleName, targetWorkflowId, OrgUtil.getUser(userId)));
                }

                String funName = null;
                // The name is resolved only for the multilingual richtext table; for any other
                // table funName stays null.
                if (DataTransUtil.null2String(config.getRelationTable()).equals("wfp_multilang_richtext")) {
                    List<Language> langs = I18nLanguageUtil.getAllLangs();
                    // On duplicate language ids the first description is kept, and a null language
                    // list gives an empty map.
                    Map<Integer, String> languageMap = Objects.nonNull(langs) ? langs.stream().collect(Collectors.toMap(Language::getLangid, Language::getLangdesc, (a, b) -> a)) : new HashMap<>();
                    if (Objects.nonNull(pkgRecord)) {
                        // The package row's language is preferred, and the target row's language
                        // is used only when the package side is absent or its id has no
                        // description.
                        int langid = DataTransUtil.getIntValue(pkgRecord.get("langid"));
                        funName = languageMap.getOrDefault(langid, null);
                    }
                    if (Objects.nonNull(currRecord) && Objects.isNull(funName)) {
                        int langid = DataTransUtil.getIntValue(currRecord.get("langid"));
                        funName = languageMap.getOrDefault(langid, null);
                    }
                    funName = DataTransUtil.null2String(funName);
                }
                String sourceStr = null;
                String targetStr = null;
                if (Objects.nonNull(pkgRecord)) {
                    sourceStr = DataTransUtil.null2String(pkgRecord.get(config.getConflictField()));
                }
                if (Objects.nonNull(currRecord)) {
                    targetStr = DataTransUtil.null2String(currRecord.get(config.getConflictField()));
                }
                // The raw values are kept for conflictSource and conflictTarget, and only these
                // copies are rewritten for display.
                String newSourceStr = sourceStr;
                String newTargetStr = targetStr;
                if (StringUtils.isNotEmpty(newSourceStr)) {
                    // Every title entry is applied to the raw markup in turn, and only after that
                    // are the tags removed.
                    Iterator<Map.Entry<String, String>> iterator = pkgTitleMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        // For example, with the title function type and the entry "12" to
                        // "Amount", "Hi #12#" becomes "Hi #Amount#".
                        newSourceStr = replaceFieldShowName(config.getFunType(), newSourceStr, entry.getKey(), entry.getValue());
                    }
                    newSourceStr = replaceHtmlTag(newSourceStr);
                }
                // The target text is rewritten with target titles only, so the same id can show a
                // different name on each side.
                if (StringUtils.isNotEmpty(newTargetStr)) {
                    Iterator<Map.Entry<String, String>> iterator = currTitleMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        newTargetStr = replaceFieldShowName(config.getFunType(), newTargetStr, entry.getKey(), entry.getValue());
                    }
                    newTargetStr = replaceHtmlTag(newTargetStr);
                }
                EbInstallConflictRecord record = new EbInstallConflictRecord();
                record.setFunName(funName);
                record.setConflictSource(sourceStr);
                record.setConflictTarget(targetStr);
                record.setConflictSourceShow(newSourceStr);
                record.setConflictTargetShow(newTargetStr);
                record.setShowOrder(config.getShowOrder() + "");
                res.add(record);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return res;
    }

    /**
     * The context id is placed into the regex unescaped, while the display name is quoted so that
     * "$" and "\" in it are taken literally; when the function type contains both markers, the
     * title rule wins.
     */
    private String replaceFieldShowName(String funType, String content, String contextId, String fieldShowName) {
        //1.标题配置：替换 #id# 与 $id$ 占位符
        if (funType.contains("func_wfp_title_config")) {
            // Both delimiter forms are replaced, for example "$12$" becomes "$Amount$" with the
            // same title entry.
            content = content
                    .replaceAll("#" + contextId + "#", Matcher.quoteReplacement("#" + fieldShowName + "#"))
                    .replaceAll("\\$" + contextId + "\\$", Matcher.quoteReplacement("$" + fieldShowName + "$"));
        }
        //2.提醒配置：替换 [id] 占位符
        else if (funType.contains("base_remind_config")) {
            // For example, "[12]" becomes "[Amount]".
            content = content
                    .replaceAll("\\[" + contextId + "\\]", Matcher.quoteReplacement("[" + fieldShowName + "]"));
        }
        // Content is returned unchanged when the function type matches neither marker.
        return content;
    }

    private String replaceHtmlTag(String content) {
        // An empty safelist removes every tag and keeps only the text, with characters escaped as
        // entities in the output.
        String text = Jsoup.clean(content, Safelist.none());
        //去掉转义&nbsp;
        text = text.replace("&nbsp;", " ");
        return text;
    }
}
