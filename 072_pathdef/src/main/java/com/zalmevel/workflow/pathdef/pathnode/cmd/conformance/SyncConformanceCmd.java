/*
 * Copies one node's field-check setup onto a comma-separated list of other nodes within the user's
 * tenant. execute loads the source node's base row and its rule rows. For each target it builds
 * either an update of the target's existing base or a fresh base with a new id, and clones every
 * rule under that base, copying any condition set and rewriting the tip texts through
 * FormatTipsFunctionCmd. Writes then run in order: base updates, base inserts, rule inserts, then
 * deletion of replaced bases and their rules. Finally prompt titles and per-rule multilingual
 * texts are synced from source ids to new ids, with failures there only logged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步节点字段校验命令
 */
public class SyncConformanceCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(SyncConformanceCmd.class);

    /**
     * Node whose base and rules are the copy source.
     */
    private long nodeId;
    /**
     * Target node ids joined by commas; null or empty makes execute do nothing and return true.
     */
    private String syncNodes;
    /**
     * Only 1 means replace: an existing target base is dropped with its rules and a new base is
     * written. Any other value keeps and updates the existing base.
     */
    private int syncDelete;
    /**
     * Chooses the condition source when condition sets are copied: CONFORMANCE maps to
     * ConditionSource.CONFORM, and every other value maps to PUBLIC_CONFORM.
     */
    private ConformanceSourceType sourceType;
    /**
     * Supplies the tenant key and is passed to every copy and multilingual call.
     */
    private WeaUser currentUser;

    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;


    /**
     * Only stores the arguments; nothing is read or checked until execute runs.
     */
    public SyncConformanceCmd(long nodeId, String syncNodes, int syncDelete, ConformanceSourceType sourceType, WeaUser currentUser) {
        this.nodeId = nodeId;
        this.syncNodes = syncNodes;
        this.syncDelete = syncDelete;
        this.sourceType = sourceType;
        this.currentUser = currentUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The tenant key scopes every lookup and both deletes.
        String tenantKey = getTenantKey(currentUser);

        if (null != syncNodes && !"".equals(syncNodes)) {
            try {
                List<ConformanceBaseEntity> newConformList = new ArrayList<>();
                List<ConformanceBaseEntity> updateConformList = new ArrayList<>();
                List<ConformanceSetEntity> newConformSetList = new ArrayList<>();
                List<Long> oldBaseIdList = new ArrayList<>();
                boolean isSyncDelete = (syncDelete == 1);

                ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
                // A missing source base throws here. The outer catch logs it, and the command
                // returns false with nothing written.
                int openNodeCheck = conformanceBase.getOpenNodeCheck();
                // Source rules are read once and cloned for every target, so each target gets one
                // new rule row per source rule.
                List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getConformanceSetByCptBaseId(conformanceBase.getId(), tenantKey);

                // StringUtils.split drops empty tokens, so ",101,,102," yields [101, 102]. A
                // string of only commas gives an empty list, so nothing is written and true is
                // returned. A repeated id is processed twice and produces two sets of copies.
                List<String> sysNodeIdList = Arrays.asList(StringUtils.split(syncNodes, ","));
                List<Map<String, Object>> sysMuliSetMapList = new ArrayList<>();
                if (sysNodeIdList != null && sysNodeIdList.size() > 0) {
                    for (String syncNodeIdStr : sysNodeIdList) {
                        long syncNodeId = DataTransUtil.getLongValue(syncNodeIdStr);
                        // 校验：同步节点没有配置字段校验 add，  同步节点已配置 删除 覆盖 add
                        ConformanceBaseEntity syncConformanceBase = conformanceSetDao.getConformanceBaseByNodeId(syncNodeId, tenantKey);
                        // In replace mode an existing target base has its id queued for deletion,
                        // while the copy below still gets a freshly generated id.
                        if (syncConformanceBase != null && isSyncDelete) {
                            long oldSyncCptBaseId = syncConformanceBase.getId();
                            oldBaseIdList.add(oldSyncCptBaseId);
                        }

                        // Generated before the branch so the rule copies below can point at it;
                        // the update branch overwrites it with the target's own id.
                        long newBaseId = IdGenerator.generate();
                        ConformanceBaseEntity newConformanceBase = new ConformanceBaseEntity();
                        // Copying every property from the source base carries over its settings
                        // such as rule relation and remark flags; id, node id and timestamps are
                        // overwritten below.
                        BeanUtils.copyProperties(conformanceBase, newConformanceBase);
                        // Update path: the base keeps the target's id, and because no id is queued
                        // for deletion, the target's existing rule rows stay alongside the cloned
                        // ones.
                        if (syncConformanceBase != null && !isSyncDelete) {
                            newBaseId = syncConformanceBase.getId();
                            newConformanceBase.setId(newBaseId);
                            newConformanceBase.setNodeId(syncNodeId);
                            newConformanceBase.setUpdateTime(LocalDateTime.now());
                            // When the source has node checking on, the remark flag is forced on
                            // and both result titles are reset to label texts, so targets get
                            // these titles rather than the source's.
                            if (openNodeCheck == 1) {
                                // 处理提示信息
                                newConformanceBase.setOpenNodeCheckRemark(1);
                                newConformanceBase.setRemarkOrTitle(SystemEnv.getHtmlLabelName(97521L, "节点字段规则校验结果如下(有一个规则通过即可)"));
                                newConformanceBase.setRemarkAndTitle(SystemEnv.getHtmlLabelName(97522L, "节点字段规则校验结果如下(需全部校验通过)"));
                            }
                            updateConformList.add(newConformanceBase);
                        } else {
                            // 校验数据
                            newConformanceBase.setId(newBaseId);
                            newConformanceBase.setNodeId(syncNodeId);
                            if (openNodeCheck == 1) {
                                // 处理提示信息
                                newConformanceBase.setOpenNodeCheckRemark(1);
                                newConformanceBase.setRemarkOrTitle(SystemEnv.getHtmlLabelName(97521L, "节点字段规则校验结果如下(有一个规则通过即可)"));
                                newConformanceBase.setRemarkAndTitle(SystemEnv.getHtmlLabelName(97522L, "节点字段规则校验结果如下(需全部校验通过)"));
                            }
                            newConformanceBase.setCreateTime(LocalDateTime.now());
                            newConformanceBase.setUpdateTime(null);
                            newConformList.add(newConformanceBase);
                        }

                        // 配置数据
                        if (conformanceSetList != null && conformanceSetList.size() > 0) {
                            for (ConformanceSetEntity conformanceSet : conformanceSetList) {
                                ConformanceSetEntity newConformanceSet = new ConformanceSetEntity();
                                BeanUtils.copyProperties(conformanceSet, newConformanceSet);
                                long newId = IdGenerator.generate();
                                // Every rule copy gets a new id, even on the update path;
                                // cptBaseId ties it to the base chosen above.
                                newConformanceSet.setId(newId);
                                newConformanceSet.setCptBaseId(newBaseId);
                                newConformanceSet.setCreateTime(LocalDateTime.now());
                                newConformanceSet.setUpdateTime(null);
                                int ruleType = newConformanceSet.getRuleType();
                                // Links the source rule id to the new rule id for syncMuliSet,
                                // which groups these maps by oldId.
                                Map<String, Object> sysMuliSet = new HashMap<>();
                                sysMuliSet.put("oldId", conformanceSet.getId());
                                sysMuliSet.put("newId", newId);
                                sysMuliSet.put("ruleName", conformanceSet.getRuleName());
                                sysMuliSet.put("oldRulePassTip", conformanceSet.getRulePassTip());
                                sysMuliSet.put("oldRuleNoPassTip", conformanceSet.getRuleNoPassTip());
                                long conditionKey = newConformanceSet.getConditionKey();
                                // 处理函数
                                if (ruleType != 1 && conditionKey > 0L) {
                                    // A failure is only logged: the rule is still saved with
                                    // whatever fields were set before it, such as the source
                                    // condition key, and its map gets no functionMapBaseIdMap
                                    // entry.
                                    try {
                                        Map<Long, Long> functionMapBaseIdMap = new HashMap<>();
                                        // 复制条件
                                        newConformanceSet.setConditionKey(DataTransUtil.getLongValue(conditionSetUtil.copyConditionSet(
                                                sourceType == ConformanceSourceType.CONFORMANCE ? ConditionSource.CONFORM.getType() : ConditionSource.PUBLIC_CONFORM.getType(),
                                                conditionKey, currentUser, functionMapBaseIdMap)));
                                        newConformanceSet.setRuleNoPassTip(CommandExecutorUtil.execute(new FormatTipsFunctionCmd(functionMapBaseIdMap, conformanceSet.getRuleNoPassTip(), currentUser)));
                                        newConformanceSet.setRulePassTip(CommandExecutorUtil.execute(new FormatTipsFunctionCmd(functionMapBaseIdMap, conformanceSet.getRulePassTip(), currentUser)));
                                        sysMuliSet.put("functionMapBaseIdMap", functionMapBaseIdMap);
                                    } catch (Exception e) {
                                        logger.error("复制条件异常信息:", e);
                                    }
                                }
                                // 处理多语言
                                sysMuliSet.put("rulePassTip", newConformanceSet.getRulePassTip());
                                sysMuliSet.put("ruleNoPassTip", newConformanceSet.getRuleNoPassTip());
                                sysMuliSetMapList.add(sysMuliSet);
                                newConformSetList.add(newConformanceSet);
                            }
                        }
                    }
                    // 更新数据
                    if (updateConformList != null && updateConformList.size() > 0) {
                        conformanceSetDao.batchUpdateConformanceBase(updateConformList);
                        // 同步提示信息多语言
                        syncRebootRemarkShowTitle(conformanceBase, updateConformList);

                    }

                    // 新增校验基表数据
                    if (newConformList != null && newConformList.size() > 0) {
                        conformanceSetDao.batchSaveConformanceBase(newConformList);
                        // 同步提示信息多语言
                        syncRebootRemarkShowTitle(conformanceBase, newConformList);
                    }

                    // 新增配置数据
                    if (newConformSetList != null && newConformSetList.size() > 0) {
                        conformanceSetDao.batchSaveConformanceSet(newConformSetList);
                    }

                    // 删除数据
                    if (oldBaseIdList != null && oldBaseIdList.size() > 0) {
                        // Deletes run after saves and remove both the base rows and their rule
                        // rows by base id. None of the queued ids is reused by the new rows.
                        conformanceSetDao.batchDeleteConformanceBase(oldBaseIdList, tenantKey);
                        conformanceSetDao.batchDeleteConformanceSet(oldBaseIdList, tenantKey);
                    }

                    // Runs after all writes and catches its own errors, so a multilingual failure
                    // never changes the true result.
                    syncMuliSet(sysMuliSetMapList);
                }
            } catch (Exception e) {
                // Any failure, including one during the batch writes, is logged and the command
                // returns false, and earlier batches are not undone here.
                logger.error("同步节点节点字段校验错误", e);
                return false;
            }

        }
        // Also returned when syncNodes is null or empty, with nothing done.
        return true;
    }

    /**
     * Groups the collected maps by source rule id, so each source rule's name and tip translations
     * are copied once to all of its clones. For each group the new rule ids are gathered and all
     * function id maps are merged. Rule names are synced without the function map and both tips
     * with it. Any exception is logged and swallowed.
     */
    private void syncMuliSet(List<Map<String, Object>> sysMuliSetMapList) {
        try {
            if (sysMuliSetMapList != null && sysMuliSetMapList.size() > 0) {
                Map<Long, List<Map<String, Object>>> sysMuliList = sysMuliSetMapList.stream().collect(Collectors.groupingBy(stringObjectMap -> DataTransUtil.getLongValue(stringObjectMap.get("oldId"))));
                if (sysMuliList != null && sysMuliList.size() > 0) {
                    for (Map.Entry<Long, List<Map<String, Object>>> longListEntry : sysMuliList.entrySet()) {
                        long key = DataTransUtil.getLongValue(longListEntry.getKey());
                        List<Map<String, Object>> valueList = longListEntry.getValue();
                        List<Long> targetIdList = new ArrayList<>();
                        Map<Long, Long> allFunctionMap = new HashMap<>();
                        if (valueList != null) {
                            targetIdList = valueList.stream().map(stringObjectMap -> DataTransUtil.getLongValue(stringObjectMap.get("newId"))).collect(Collectors.toList());
                            try {
                                if (valueList.size() > 0) {
                                    // Maps from rules whose condition copy failed or was skipped
                                    // lack this key and are filtered out; if none remain,
                                    // allFunctionMap ends up empty.
                                    List<Map<Long, Long>> functionMapList = valueList.stream().map(stringObjectMap -> stringObjectMap.get("functionMapBaseIdMap"))
                                            .filter(s -> s != null)
                                            .map(s -> (Map<Long, Long>) s)
                                            .collect(Collectors.toList());
                                    // Merging all clones' maps into one; when two maps share a
                                    // key, the entry met later wins.
                                    allFunctionMap = functionMapList.stream()
                                            .flatMap(m -> m.entrySet().stream())
                                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> b));
                                }
                            } catch (Exception e) {
                                // A failure leaves allFunctionMap as the empty map set above, and
                                // the tips are still synced without replacements, since
                                // targetIdList was filled before the try.
                                logger.error("获取多语言函数替换异常", e);
                            }
                        }
                        wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_name, targetIdList, key, currentUser);
                        // 规则不通过提示处理函数
                        wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, targetIdList, key, allFunctionMap, currentUser);
                        wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip, targetIdList, key, allFunctionMap, currentUser);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("同步多语言失败:", e);
        }
    }

    /**
     * 更新提示信息多语言
     */
    private void syncRebootRemarkShowTitle(ConformanceBaseEntity conformanceBase, List<ConformanceBaseEntity> conformanceBaseList) {
        // Checks the source base's own remark flag, not the openNodeCheck used in execute, so
        // titles sync only when the source itself has remark display on. Every target in the list
        // is synced with the source's ruleRelation.
        int openNodeCheckRemark = DataTransUtil.getIntValue(conformanceBase.getOpenNodeCheckRemark());
        if (openNodeCheckRemark == 1) {
            int ruleRelation = DataTransUtil.getIntValue(conformanceBase.getRuleRelation());
            // The ids of the given rows are the target base ids, either reused or newly generated,
            // and the source base id is the one they copy from.
            syncRebootRemarkShowTitle(ruleRelation, conformanceBaseList.stream().map(ConformanceBaseEntity::getId).collect(Collectors.toList()), DataTransUtil.getLongValue(conformanceBase.getId()));
        }
    }


    /**
     * 同步提示信息多语言
     */
    private void syncRebootRemarkShowTitle(int ruleRelation, List<Long> targetIds, long targetId) {
        // Errors are logged and swallowed, so a failed title sync affects neither the other batch
        // nor the command result.
        try {
            wfpConformanceSetUtil.syncMultilangData(ruleRelation, targetIds, targetId, currentUser);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

}
