/*
 * Rewrites the pass and no-pass tips of imported conformance rule rows and keeps enough in the
 * cache to undo those writes. preHandle hands the pre-install context to updateValueMap, which
 * reads the imported "wfp_cpt_set" rows and the old-to-new id maps, reformats each tip against the
 * "wfr_valuebase" id map, writes only changed tips to the database and then syncs the row's
 * multilang entries. The list of original tips and change flags is stored under the module key and
 * a taskId_newExportId_updateTipsList key, which is the only state shared with rollback. Rollback
 * must therefore run for the same task and export id after preHandle has cached that list. Both
 * methods collect a trace in a StringBuilder and log it in a finally block.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebuilder.common.installer.handle.context.EbFailCallbackInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.importexport.dao.ImportDao;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsImportContextCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConformanceImportHandle {
    Logger logger = LoggerFactory.getLogger(ConformanceImportHandle.class);

    @Autowired
    ImportDao importDao;
    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    WfpMultilangSetDao multilangSetDao;

    public void preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        updateValueMap(ebPreInstallerContext);
    }

    public void updateValueMap(EbPreInstallerServiceContext ebPreInstallerContext) {
        // Trace text for this run; the finally block logs it even after an early return or a
        // caught exception.
        StringBuilder sb = new StringBuilder();
        try {

            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebPreInstallerContext.getTaskId());
            String newExportId = ebPreInstallerContext.getNewExportId();
            String tenantKey = ebPreInstallerContext.getTenantKey();
            // The same prefix is built in rollback, so both log lines for one task can be matched.
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
            Map<String, Map<Object, Object>> idMap = ebPreInstallerContext.getIdMap();
            // Rows come from the data map and id maps from the id map, both keyed by table name; a
            // missing entry ends the method before anything is written or cached, so rollback
            // finds no record from this run.
            List<Map<String, Object>> valueMaps = dataMap.get("wfp_cpt_set");
            Map<Object, Object> cptSetIdMap = idMap.get("wfp_cpt_set");
            Map<Object, Object> valueBaseIdMap = idMap.get("wfr_valuebase");
            if (valueMaps == null) {
                sb.append("#valueMaps is null");
                return;
            }
            if (cptSetIdMap == null) {
                sb.append("#cptSetIdMap is null");
                return;
            }
            if (valueBaseIdMap == null) {
                sb.append("#valueBaseIdMap is null");
                return;
            }
            // 类型为流程格式校验的
            List<Map<String, Object>> srcType2SetList = valueMaps.stream().filter(stringObjectMap -> {
                return DataTransUtil.getIntValue(stringObjectMap.get("srctype")) == 2;
            }).collect(Collectors.toList());
            WeaUser currentOperator = null;
            // The operator comes from the context employee id only when it is positive; otherwise
            // it stays null until a row with a positive creator is met. Example: no employee id
            // and rows with creators 0 then 15 means the first row is formatted with a null
            // operator, and the second and every later row use user 15.
            if (ebPreInstallerContext.getEmployeeId() != null && ebPreInstallerContext.getEmployeeId() > 0) {
                currentOperator = OrgUtil.getUser(ebPreInstallerContext.getEmployeeId());
            }
            // Keys and values are converted with getLongValue into a separate Long map, which is
            // the type the format command and the multilang sync take.
            Map<Long, Long> valueBaseIdLongMap = new HashMap<>();
            if (valueBaseIdMap != null && valueBaseIdMap.size() > 0) {
                Iterator<Map.Entry<Object, Object>> iterator = valueBaseIdMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> entry = iterator.next();
                    valueBaseIdLongMap.put(DataTransUtil.getLongValue(entry.getKey()),
                            DataTransUtil.getLongValue(entry.getValue()));
                }
            }
            sb.append("#srcType2SetList:").append(JSON.toJSONString(srcType2SetList));

            List<Map<String, String>> updateTipsList = new ArrayList<>();
            if (srcType2SetList != null && srcType2SetList.size() > 0) {
                for (Map<String, Object> objectMap : srcType2SetList) {
                    // Each map keeps the id as a string and the tips as read before formatting;
                    // these originals are what rollback writes back.
                    Map<String, String> updateMap = new HashMap<>();
                    long conformanceSetId = DataTransUtil.getLongValue(objectMap.get("id"));
                    updateMap.put("id", DataTransUtil.null2String(conformanceSetId));
                    String rulePassTip = DataTransUtil.null2String(objectMap.get("rulepasstip"));
                    updateMap.put("rulePassTip", rulePassTip);
                    String ruleNoPassTip = DataTransUtil.null2String(objectMap.get("rulenopasstip"));
                    updateMap.put("ruleNoPassTip", ruleNoPassTip);
                    long creator = DataTransUtil.getLongValue(objectMap.get("creator"));
                    // The operator is set once from the first positive creator and is never
                    // replaced by later rows.
                    if (currentOperator == null && creator > 0) {
                        currentOperator = OrgUtil.getUser(creator);
                    }
                    // The map is added to the list before its flags are set; the flags are put
                    // into this same map object afterwards.
                    updateTipsList.add(updateMap);
                    // Both tips always go through the command; whether a tip changed is decided
                    // only by comparing its text with the command result.
                    String newRulePassTip = CommandExecutorUtil.execute(new FormatTipsImportContextCmd(valueBaseIdLongMap, rulePassTip, currentOperator));
                    String newRuleNoPassTip = CommandExecutorUtil.execute(new FormatTipsImportContextCmd(valueBaseIdLongMap, ruleNoPassTip, currentOperator));
                    // null2String above gives a non-null original, so equals is called on a
                    // non-null value. Example: if the pass tip comes back unchanged, no flag is
                    // set and there is no database write, so rollback's filter skips it.
                    if (!rulePassTip.equals(newRulePassTip)) {
                        updateMap.put("isUpdateRulePassTip", "1");
                        // The list is cached before the database write, so a write that throws
                        // still leaves this row's flag in the cached record.
                        baseCache.set(moduleKey, taskId + "_" + newExportId + "_updateTipsList", updateTipsList);
                        sb.append("#newRulePassTip:").append(JSON.toJSONString(newRulePassTip));
                        importDao.updateRulePassTipById(conformanceSetId, newRulePassTip, tenantKey);
                    }
                    if (!ruleNoPassTip.equals(newRuleNoPassTip)) {
                        updateMap.put("isUpdateRuleNoPassTip", "1");
                        baseCache.set(moduleKey, taskId + "_" + newExportId + "_updateTipsList", updateTipsList);
                        sb.append("#newRuleNoPassTip:").append(JSON.toJSONString(newRuleNoPassTip));
                        importDao.updateRuleNoPassTipById(conformanceSetId, newRuleNoPassTip, tenantKey);
                    }
                    // Multilang entries are synced for every srctype 2 row, whether or not either
                    // tip changed.
                    syncMutiLangReplaceSet(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, DataTransUtil.null2String(conformanceSetId), valueBaseIdLongMap, currentOperator);
                    syncMutiLangReplaceSet(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip, DataTransUtil.null2String(conformanceSetId), valueBaseIdLongMap, currentOperator);

                }
            }
            sb.append("#updateTipsList:").append(JSON.toJSONString(updateTipsList));
            // Rollback reads this same module key and taskId_newExportId_updateTipsList key. Each
            // rewrite also caches the record before writing, so rows already rewritten keep a
            // rollback record if an exception escapes the loop.
            baseCache.set(moduleKey, taskId + "_" + newExportId + "_updateTipsList", updateTipsList);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so preHandle never signals failure to its
            // caller.
            logger.error("err", e);
        } finally {
            logger.info(sb.toString());
        }
    }


    /**
     * Loads the multilang entries stored for one tip field of one conformance row, under the
     * tenant of the given user. The shared util rewrites their content using the old-to-new value
     * base id map, and each entry is then stamped with the current time and the user as modifier
     * before it is saved one by one. Nothing is changed when there are no entries or the id map is
     * null or empty. Exceptions are logged and swallowed, so the import loop goes on to the next
     * row.
     */
    public void syncMutiLangReplaceSet(WfpMultiLangTableFieldConfEnum targetEnum, String targetId,
                                       Map<Long, Long> valueBaseIdLongMap, WeaUser user) {
        try {
            String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(targetEnum);
            List<WfpMultiLangSetEntity> multiLangSetEntityList = multilangSetDao.querySetEntityList(WfpMultiLangTableUtil.getMultiLangTable(targetEnum), tablefield, targetId, user.getTenantKey());
            if (multiLangSetEntityList != null && multiLangSetEntityList.size() > 0 && valueBaseIdLongMap != null && !valueBaseIdLongMap.isEmpty()) {
                wfpMultiLangUtil.replaceMutlilangContent(multiLangSetEntityList, valueBaseIdLongMap);
                for (WfpMultiLangSetEntity wfpMultiLangSetEntity : multiLangSetEntityList) {
                    wfpMultiLangSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    wfpMultiLangSetEntity.setModifier(user.getUserId());
                    multilangSetDao.updateMultilangset(wfpMultiLangSetEntity);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
    }


    /**
     * Writes the cached original tips back for rows whose pass or no-pass tip was changed.
     * Multilang entries are not restored here. It returns false when restoring fails.
     */
    public Boolean rollback(EbFailCallbackInstallerServiceContext ebFailCallbackInstallerServiceContext) {
        StringBuilder sb = new StringBuilder();
        try {
            String moduleKey = WfpModuleCacheKey.getModuleCacheKey();
            String taskId = DataTransUtil.null2String(ebFailCallbackInstallerServiceContext.getTaskId());
            String newExportId = ebFailCallbackInstallerServiceContext.getNewExportId();
            String tenantKey = ebFailCallbackInstallerServiceContext.getTenantKey();
            sb.append(moduleKey + "_" + taskId + "_" + newExportId + "_" + tenantKey + ";");
            // The instanceof check also covers a missing entry, which leads to the else branch and
            // a return of true with nothing restored.
            Object updateTipsList = baseCache.get(moduleKey, taskId + "_" + newExportId + "_updateTipsList");
            if (updateTipsList instanceof List) {
                List<Map<String, String>> updateTips = (List<Map<String, String>>) updateTipsList;
                if (updateTips != null && updateTips.size() > 0) {
                    // Only rows with at least one tip flagged as rewritten are kept; a flag is
                    // read as an int, so any value other than 1 counts as unchanged.
                    List<Map<String, String>> objMapList = updateTips.stream().filter(updateTip -> {
                        return DataTransUtil.getIntValue(updateTip.get("isUpdateRulePassTip")) == 1 || DataTransUtil.getIntValue(updateTip.get("isUpdateRuleNoPassTip")) == 1;
                    }).collect(Collectors.toList());
                    if (objMapList != null && objMapList.size() > 0) {
                        for (Map<String, String> objMap : objMapList) {
                            int isUpdateRulePassTip = DataTransUtil.getIntValue(objMap.get("isUpdateRulePassTip"));
                            int isUpdateRuleNoPassTip = DataTransUtil.getIntValue(objMap.get("isUpdateRuleNoPassTip"));
                            long conformanceSetId = DataTransUtil.getLongValue(objMap.get("id"));
                            String rulePassTip = DataTransUtil.null2String(objMap.get("rulePassTip"));
                            String ruleNoPassTip = DataTransUtil.null2String(objMap.get("ruleNoPassTip"));
                            // Each tip is restored only if its own flag is set. Example: a row
                            // with isUpdateRulePassTip 1 and no no-pass flag gets only its pass
                            // tip written back.
                            if (isUpdateRulePassTip == 1) {
                                importDao.updateRulePassTipById(conformanceSetId, rulePassTip, tenantKey);
                            }
                            if (isUpdateRuleNoPassTip == 1) {
                                importDao.updateRuleNoPassTipById(conformanceSetId, ruleNoPassTip, tenantKey);
                            }
                        }
                    }
                }
                sb.append("updateTipsList:").append(updateTipsList).append(";");
            } else {
                sb.append("updateTipsList;");
            }
        } catch (Exception e) {
            logger.error("err", e);
            // False is returned only when an exception is thrown; an empty or missing cache record
            // still returns true.
            return false;
        } finally {
            logger.info(sb.toString());
        }
        return true;
    }
}
