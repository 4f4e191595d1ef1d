/*
 * Copies the current user's smart process settings, meaning their smart base rows and the rules
 * under them, to a set of target users chosen by the request parameters. The command first
 * resolves the target user ids from departments, sub-companies, users, roles, positions or all
 * users. It copies any personal conformance sets the rules refer to once, as shared sets, and then
 * builds a fresh copy of every base and rule for each target, with rules pointing at the new base
 * ids and the copied sets. All copies are inserted in one pass, in pages of 100 on SQL Server, and
 * each insert is followed by a sync log task on a thread pool.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsFunctionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SaveSyncSetCmd extends PubConformanceCmd<Map<String, Object>> {
    Logger logger = LoggerFactory.getLogger(SaveSyncSetCmd.class);

    /**
     * The user running the sync. Their settings are the source, they are skipped as a target, and
     * they are recorded as creator of every copied row. They are also passed to the log writer and
     * the condition copy.
     */
    private WeaUser user;

    /**
     * Request parameters. execute reads objectType and enableSecurityLevel. getSyncUserList reads
     * objectIds, the min/max security range and the per-type flags such as isLower, isPartTime,
     * roleLevel and jobLevel.
     */
    private Map<String, Object> params;

    /**
     * Only stores its arguments; all work happens in execute.
     */
    public SaveSyncSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    /**
     * Reads the source user's bases and batch-inserts the copies.
     */
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;
    /**
     * Reads rules by their base ids and batch-inserts the copied rules.
     */
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    /**
     * Writes the per-row sync log entries from the pool threads.
     */
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;
    /**
     * Loads the conformance sets referenced by rules and inserts their shared copies.
     */
    @Autowired
    ConformanceSetDao conformanceSetDao;
    /**
     * Copies condition sets for conformance sets that carry a condition key.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Resolves the targets, reads the source bases and rules, and copies personal sets. It then
     * builds all copies in memory and inserts bases before rules. Example: 2 targets other than
     * the current user, 3 bases and 5 rules give 6 new bases and 10 new rules, each with a fresh
     * id. The returned map is never filled, so success shows as a normal return and failure as a
     * RuntimeException.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        StringBuffer sb = new StringBuffer();
        Map<String, Object> apiResult = new HashMap<>();
        // The tenant key scopes every DAO and org-service lookup below.
        String tenantKey = getTenantKey(user);
        int objectType = DataTransUtil.getIntValue(params.get("objectType"));
        int enableSecurityLevel = DataTransUtil.getIntValue(params.get("enableSecurityLevel"));
        List<Long> syncUserList = new ArrayList<>();
        // distinct also collapses a user reached through several selected departments, roles or
        // positions into one id.
        syncUserList.addAll(getSyncUserList(objectType, enableSecurityLevel, tenantKey).stream().distinct()
                .collect(Collectors.toList()));
        List<WfpSmartBase> allSmartBaseList = new ArrayList<>();
        List<WfpSmartRule> allSmartRuleList = new ArrayList<>();
        if (syncUserList != null && syncUserList.size() > 0) {
            // settings of the current user, used as the template for all target users
            List<WfpSmartBase> wfpSmartBaseList = wfpSmartBaseDao
                    .getAllSmartBaseListByUserId(user.getUserId(), tenantKey);
            // Stays null when the source user has no bases; then no rules are read and no personal
            // sets are copied.
            List<WfpSmartRule> wfpSmartRules = null;
            // original personal conformance set id -> copied id
            Map<Long, Long> personRulesMap = new HashMap<>();
            if (wfpSmartBaseList != null && wfpSmartBaseList.size() > 0) {
                wfpSmartRules = wfpSmartRuleDao.getSmartRuleSetByBaseIds(
                        wfpSmartBaseList.stream().map(WfpSmartBase::getId).collect(Collectors.toList()), tenantKey);
                // Called once, before the target loop. Each personal set is therefore copied a
                // single time, and every target's rules point at that same shared copy rather than
                // at per-user copies.
                copyPersonRuleSet(tenantKey, wfpSmartRules, personRulesMap);
            }

            // Target ids are deduplicated when resolved, so each user gets one copy of the
            // settings.
            for (Long syncUserId : syncUserList) {
                // the current user is the source and is not synced to itself
                if (DataTransUtil.getLongValue(syncUserId) == user.getUserId()) {
                    continue;
                }
                List<WfpSmartBase> syncUserBaseList = new ArrayList<>();
                List<WfpSmartRule> syncUserRuleList = new ArrayList<>();
                // If the source user has no bases, each target gets empty lists and nothing is
                // inserted for it.
                if (wfpSmartBaseList != null && wfpSmartBaseList.size() > 0) {
                    // original smart base id -> new smart base id
                    Map<Long, Long> allSmartIdMap = new HashMap<>();
                    for (WfpSmartBase wfpSmartBase : wfpSmartBaseList) {
                        WfpSmartBase newSmartBase = new WfpSmartBase();
                        // BeanUtils copies the same-named bean properties from the source row. The
                        // lines after it override the id, owner, creator and timestamps, so the
                        // copy becomes a new row belonging to the target.
                        BeanUtils.copyProperties(wfpSmartBase, newSmartBase);
                        // A new id is made per base per target: 3 bases and 2 targets give 6 ids.
                        // allSmartIdMap is rebuilt for each target, so it maps source base ids to
                        // this target's copies only.
                        long newSmartBaseId = IdGenerator.generate();
                        newSmartBase.setId(newSmartBaseId);
                        newSmartBase.setDataSrc(1);
                        newSmartBase.setUserId(syncUserId);
                        // Creator is the syncing user, while userId above is the target who owns
                        // the copy.
                        newSmartBase.setCreator(user.getUserId());
                        newSmartBase.setCreateTime(LocalDateTime.now());
                        newSmartBase.setUpdateTime(LocalDateTime.now());
                        syncUserBaseList.add(newSmartBase);
                        allSmartIdMap.put(wfpSmartBase.getId(), newSmartBaseId);
                    }

                    // Every source rule is copied for every target, since the rules were read by
                    // all of the source base ids.
                    if (wfpSmartRules != null && wfpSmartRules.size() > 0) {
                        for (WfpSmartRule wfpSmartRule : wfpSmartRules) {
                            WfpSmartRule newWfpSmartRule = new WfpSmartRule();
                            BeanUtils.copyProperties(wfpSmartRule, newWfpSmartRule);
                            newWfpSmartRule.setId(IdGenerator.generate());
                            // At this point the copied rule still holds the source base id taken
                            // over by BeanUtils. The lookup swaps it for this target's new base
                            // id.
                            newWfpSmartRule.setSmartBaseId(allSmartIdMap.get(newWfpSmartRule.getSmartBaseId()));
                            newWfpSmartRule.setCreator(user.getUserId());
                            newWfpSmartRule.setCreateTime(LocalDateTime.now());
                            newWfpSmartRule.setUpdateTime(LocalDateTime.now());
                            // Only rules pointing at a copied personal set are remapped. For
                            // example, a set copied from 501 to 9001 gives the rule 9001. A shared
                            // set id, or 0, has no entry in the map and is kept as is.
                            if (personRulesMap != null && personRulesMap.size() > 0 &&
                                    personRulesMap.get(newWfpSmartRule.getCptSetId()) != null) {
                                newWfpSmartRule.setCptSetId(
                                        DataTransUtil.getLongValue(personRulesMap.get(newWfpSmartRule.getCptSetId())));
                            }
                            syncUserRuleList.add(newWfpSmartRule);
                        }
                    }
                }

                // Per-target results are gathered so that all inserts happen in one pass after the
                // loop.
                if (syncUserBaseList != null && syncUserBaseList.size() > 0) {
                    allSmartBaseList.addAll(syncUserBaseList);
                }
                if (syncUserRuleList != null && syncUserRuleList.size() > 0) {
                    allSmartRuleList.addAll(syncUserRuleList);
                }
            }
        }
        // Read once and used for both the base and the rule inserts.
        String databaseId = DatabaseUtil.getDatabaseId();
        String clientIp = getClientIp();

        // Bases and rules are inserted in separate try blocks. A failed insert is logged and
        // rethrown, so nothing after it runs and the caller sees the error.
        if (allSmartBaseList != null && allSmartBaseList.size() > 0) {
            try {
                // SQL Server inserts are split into batches
                if ("sqlserver".equals(databaseId)) {
                    // pageNum is the ceiling of size/100. For 250 rows, 250%100 is 50, so there
                    // are 3 pages; skip 0/100/200 with limit 100 inserts 100, 100 and 50 rows. For
                    // 200 rows there are exactly 2 pages.
                    final int BATCH_SIZE = 100;
                    final int insertListSize = allSmartBaseList.size();
                    int pageNum =
                            insertListSize % BATCH_SIZE == 0 ? insertListSize / BATCH_SIZE : insertListSize / BATCH_SIZE + 1;
                    if (pageNum > 0) {
                        for (int i = 1; i <= pageNum; i++) {
                            wfpSmartBaseDao.batchSaveSmartBase(allSmartBaseList.stream().skip(BATCH_SIZE * (i - 1))
                                    .limit(BATCH_SIZE).collect(Collectors.toList()));
                        }
                    }
                } else {
                    // Other databases get the whole list in a single call.
                    wfpSmartBaseDao.batchSaveSmartBase(allSmartBaseList);
                }
            } catch (Exception e) {
                logger.error("\u540c\u6b65\u6570\u636e\u5f02\u5e38\u4fe1\u606f01:", e);
                // Wrapping lets checked exceptions from the DAO reach the caller unchecked.
                throw new RuntimeException(e);
            }
            // The log task runs on a pool thread after execute has returned, and only if the
            // insert above succeeded. clientIp is resolved beforehand on the calling thread and
            // captured, so the task does not need the request.
            WfpThreadPoolUtil.getCreateOperatorSyncThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Iterates the same list inserted above. The list is not changed after the
                        // insert, so the task logs exactly the inserted rows.
                        for (WfpSmartBase newSmartBase : allSmartBaseList) {
                            wfpSmartRuleSetUtil
                                    .writeSmartRuleSetLog(null, newSmartBase, WfLogOperateType.SYNC, clientIp, user);
                        }
                    } catch (Exception e) {
                        // A logging failure ends the remaining entries of this task only; the
                        // inserted rows and the result are unaffected.
                        logger.error("\u540c\u6b65\u6570\u636e\u5f02\u5e38\u4fe1\u606f02:", e);
                    }
                }
            });

        }

        // By this point the base log task is already submitted. If this insert fails, base log
        // entries may still be written although no rule was saved.
        if (allSmartRuleList != null && allSmartRuleList.size() > 0) {
            try {
                if ("sqlserver".equals(databaseId)) {
                    // Same paging as the base insert: ceiling of size/100 pages of at most 100
                    // rows.
                    final int BATCH_SIZE = 100;
                    final int insertListSize = allSmartRuleList.size();
                    int pageNum =
                            insertListSize % BATCH_SIZE == 0 ? insertListSize / BATCH_SIZE : insertListSize / BATCH_SIZE + 1;
                    if (pageNum > 0) {
                        for (int i = 1; i <= pageNum; i++) {
                            wfpSmartRuleDao.batchSaveSmartRule(allSmartRuleList.stream().skip(BATCH_SIZE * (i - 1))
                                    .limit(BATCH_SIZE).collect(Collectors.toList()));
                        }

                    }
                } else {
                    wfpSmartRuleDao.batchSaveSmartRule(allSmartRuleList);
                }

            } catch (Exception e) {
                logger.error("\u540c\u6b65\u6570\u636e\u5f02\u5e38\u4fe1\u606f03:", e);
                throw new RuntimeException(e);
            }

            // Rules are logged through writeCloseSmartRuleSetLog, with one entry per copied rule
            // across all targets.
            WfpThreadPoolUtil.getCreateOperatorSyncThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (WfpSmartRule newWfpSmartRule : allSmartRuleList) {
                            wfpSmartRuleSetUtil
                                    .writeCloseSmartRuleSetLog(null, newWfpSmartRule, WfLogOperateType.SYNC, clientIp,
                                            user);
                        }
                    } catch (Exception e) {
                        logger.error("\u540c\u6b65\u6570\u636e\u5f02\u5e38\u4fe1\u606f04:", e);
                    }
                }
            });
        }

        // Nothing is ever put into this map, so callers get an empty map on success.
        return apiResult;
    }

    /**
     * Copies the personal conformance sets referenced by the given rules as shared sets
     * and records the mapping from the original id to the copied id.
     *
     * @param tenantKey
     * @param wfpSmartRules
     * @param personRulesMap
     */
    private void copyPersonRuleSet(String tenantKey, List<WfpSmartRule> wfpSmartRules,
            Map<Long, Long> personRulesMap) {
        try {
            if (wfpSmartRules != null && wfpSmartRules.size() > 0) {
                // Only positive set ids are looked up. A rule with 0 or a negative id is not part
                // of the copy and keeps its value.
                List<Long> syncCpts = wfpSmartRules.stream().map(WfpSmartRule::getCptSetId).filter(s -> s > 0)
                        .collect(Collectors.toList());
                if (syncCpts != null && syncCpts.size() > 0) {
                    List<ConformanceSetEntity> conformanceSetEntityList = conformanceSetDao
                            .getConformanceSetByIds(syncCpts, tenantKey);
                    if (conformanceSetEntityList != null && conformanceSetEntityList.size() > 0) {
                        // only sets owned by a user are personal
                        List<ConformanceSetEntity> personConformanceList = conformanceSetEntityList.stream()
                                .filter(conformanceSetEntity -> conformanceSetEntity.getUserId() > 0)
                                .collect(Collectors.toList());

                        if (personConformanceList != null && personConformanceList.size() > 0) {
                            // Each entity loaded from the DAO is changed in place and then
                            // inserted, so it becomes the copy itself.
                            for (ConformanceSetEntity conformanceSet : personConformanceList) {
                                long copyId = IdGenerator.generate();
                                // The mapping is recorded before setId overwrites the original id.
                                // With these lines swapped, the key would be the copy's own id and
                                // no rule would be remapped.
                                personRulesMap.put(conformanceSet.getId(), copyId);
                                conformanceSet.setId(copyId);
                                // -1 fails the userId > 0 test above, so the copy counts as shared
                                // rather than personal.
                                conformanceSet.setUserId(-1L);
                                conformanceSet.setCreator(user.getUserId());
                                conformanceSet.setCreateTime(LocalDateTime.now());
                                conformanceSet.setUpdateTime(LocalDateTime.now());
                                String ruleName = conformanceSet.getRuleName();
                                StringBuffer ruleNameStr = new StringBuffer();
                                // The description gets a localized prefix whose placeholder is
                                // filled with the current time as yyyy-MM-dd HH:mm:ss, followed by
                                // the original rule name. The rule name field itself is left
                                // unchanged.
                                ruleNameStr.append(SystemEnv.getHtmlLabelName(154974L, "(\u4e8e{0}\u540c\u6b65)", new String[]{
                                        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))}));
                                ruleNameStr.append(ruleName);
                                conformanceSet.setRuleDesc(ruleNameStr.toString());
                                long conditionKey = conformanceSet.getConditionKey();
                                // A key of 0 or less means there is no condition to copy, and the
                                // tips are left unchanged.
                                if (conditionKey > 0) {
                                    try {
                                        Map<Long, Long> functionMapBaseIdMap = new HashMap<>();
                                        // copyConditionSet fills functionMapBaseIdMap as it
                                        // copies. The two tip rewrites then read that map, so this
                                        // call must run first.
                                        conformanceSet.setConditionKey(DataTransUtil.getLongValue(conditionSetUtil
                                                .copyConditionSet(ConditionSource.SMART_PROCESS.getType(), conditionKey,
                                                        user, functionMapBaseIdMap)));
                                        // tips refer to functions of the condition, so they follow the copied ids
                                        conformanceSet.setRuleNoPassTip(
                                                CommandExecutorUtil.execute(new FormatTipsFunctionCmd(
                                                        functionMapBaseIdMap, conformanceSet.getRuleNoPassTip(), user)));
                                        conformanceSet.setRulePassTip(
                                                CommandExecutorUtil.execute(new FormatTipsFunctionCmd(
                                                        functionMapBaseIdMap, conformanceSet.getRulePassTip(), user)));
                                    } catch (Exception e) {
                                        // Only logged: the set is still inserted. If
                                        // copyConditionSet itself threw, the set keeps the
                                        // original condition key and tips.
                                        logger.error("\u590d\u5236\u6761\u4ef6\u5f02\u5e38\u4fe1\u606f:", e);
                                    }
                                }
                            }

                            // Same paging as in execute: ceiling of size/100 batches of at most
                            // 100 sets.
                            String databaseId = DatabaseUtil.getDatabaseId();
                            if ("sqlserver".equals(databaseId)) {
                                final int BATCH_SIZE = 100;
                                final int insertListSize = personConformanceList.size();
                                int pageNum =
                                        insertListSize % BATCH_SIZE == 0 ? insertListSize / BATCH_SIZE : insertListSize / BATCH_SIZE + 1;
                                if (pageNum > 0) {
                                    for (int i = 1; i <= pageNum; i++) {
                                        conformanceSetDao.batchSaveConformanceSet(personConformanceList.stream()
                                                .skip(BATCH_SIZE * (i - 1)).limit(BATCH_SIZE)
                                                .collect(Collectors.toList()));
                                    }

                                }
                            } else {
                                // Other databases insert all copied sets in one call.
                                conformanceSetDao.batchSaveConformanceSet(personConformanceList);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are logged and rethrown, so the sync stops before any rule is remapped.
            logger.error("\u540c\u6b65\u4e2a\u4eba\u89c4\u5219\u8bbe\u7f6e\u5f02\u5e38:", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns an empty string when no servlet request is bound to the current thread or the lookup
     * throws. The log entries then carry an empty IP. It runs before the pool tasks start, on the
     * request thread.
     */
    private String getClientIp() {
        String clientIp = "";
        try {
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            if (requestAttributes instanceof ServletRequestAttributes) {
                ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) requestAttributes;
                HttpServletRequest request = servletRequestAttributes.getRequest();
                clientIp = ElogUtils.getIp(request);
            }
        } catch (Exception e) {
            logger.error("\u540c\u6b65\u83b7\u53d6IP\u5f02\u5e38", e);
        }
        return clientIp;
    }

    /**
     * Resolves the ids of the users the settings are synced to.
     *
     * @param objectType
     * @param enableSecurityLevel
     * @param tenantKey
     * @return
     */
    private List<Long> getSyncUserList(int objectType, int enableSecurityLevel, String tenantKey) {
        // objectIds arrives as a list of strings, and each is converted with getLongValue. When it
        // is absent the list stays empty, and every case except all users resolves no one.
        List<String> objectIdsStr = (List<String>) params.get("objectIds");
        List<Long> objectIds = new ArrayList<>();
        if (objectIdsStr != null && objectIdsStr.size() > 0) {
            objectIds.addAll(objectIdsStr.stream().map(s -> DataTransUtil.getLongValue(s)).collect(Collectors.toList()));
        }
        // security level range
        int max = DataTransUtil.getIntValue(params.get("max"));
        int min = DataTransUtil.getIntValue(params.get("min"));
        List<Long> syncUserList = new ArrayList<>();
        switch (objectType) {
            case 1: // departments
                List<Long> objectIdList = new ArrayList<>();
                if (objectIds != null && objectIds.size() > 0) {
                    objectIdList.addAll(objectIds);
                }
                // With isLower set to 1, each selected department is expanded with the ids
                // getBeLongDeps returns before users are looked up.
                int isLower = DataTransUtil.getIntValue(params.get("isLower"));
                int isPartTime = DataTransUtil.getIntValue(params.get("isPartTime"));
                DepartMentService departMentService = OrgConfig.getDepService();
                if (isLower == 1) {
                    for (Long objId : objectIds) {
                        List<Long> deptIds = departMentService.getBeLongDeps(objId, tenantKey);
                        if (deptIds != null && deptIds.size() > 0) {
                            objectIdList.addAll(deptIds);
                        }
                    }
                }
                // distinct keeps a department from being queried twice when it is both selected
                // and part of another's expansion.
                List<Long> distinctDeptIds = objectIdList.stream().distinct().collect(Collectors.toList());
                // min and max are passed here whether or not enableSecurityLevel is set.
                List<Long> userList = departMentService
                        .getDepUserIdListWithPartUsers(distinctDeptIds, tenantKey, min, max, 1L);
                // isPartTime 1 keeps every returned id. Otherwise, ids for which isPartTimeId is
                // true are dropped.
                if (isPartTime == 1) {
                    if (userList != null && userList.size() > 0) {
                        syncUserList.addAll(userList);
                    }
                } else {
                    if (userList != null && userList.size() > 0) {
                        List<Long> isNotPartTimeList = userList.stream()
                                .filter(userId -> !OrgConfig.getUserService().isPartTimeId(userId))
                                .collect(Collectors.toList());
                        if (isNotPartTimeList != null && isNotPartTimeList.size() > 0) {
                            syncUserList.addAll(isNotPartTimeList);
                        }

                    }
                }
                break;
            // Mirrors the department case, with getSubIncludeIds doing the expansion and
            // getUserSubsWithPartUsers the user lookup.
            case 2: // sub-companies
                List<Long> objectIdList2 = new ArrayList<>();
                if (objectIds != null && objectIds.size() > 0) {
                    objectIdList2.addAll(objectIds);
                }
                int isLower2 = DataTransUtil.getIntValue(params.get("isLower"));
                int isPartTime2 = DataTransUtil.getIntValue(params.get("isPartTime"));
                SubCompService subCompService = OrgConfig.getSubCompService();
                if (isLower2 == 1) {
                    for (Long objId : objectIds) {
                        List<Long> subCompanyIds = subCompService.getSubIncludeIds(objId, tenantKey);
                        if (subCompanyIds != null && subCompanyIds.size() > 0) {
                            objectIdList2.addAll(subCompanyIds);
                        }
                    }
                }
                List<Long> distinctSubCompanyIds = objectIdList2.stream().distinct().collect(Collectors.toList());
                List<Long> userList2 = subCompService
                        .getUserSubsWithPartUsers(distinctSubCompanyIds, tenantKey, min, max, 1L);
                if (isPartTime2 == 1) {
                    if (userList2 != null && userList2.size() > 0) {
                        syncUserList.addAll(userList2);
                    }
                } else {
                    if (userList2 != null && userList2.size() > 0) {
                        List<Long> isNotPartTimeList2 = userList2.stream()
                                .filter(userId -> !OrgConfig.getUserService().isPartTimeId(userId))
                                .collect(Collectors.toList());
                        if (isNotPartTimeList2 != null && isNotPartTimeList2.size() > 0) {
                            syncUserList.addAll(isNotPartTimeList2);
                        }

                    }
                }
                break;
            case 3: // users
                // The ids are used as given, with no org lookup and no security filter. The
                // current user, if listed, is skipped later in execute.
                syncUserList.addAll(objectIds);
                break;
            case 4: // roles
                // roleLevel picks the scope. 1 passes no department or sub-company, 2 the current
                // user's sub-company (null if none), and 3 the current user's department. Any
                // other value finds no users for the role.
                int roleLevel = DataTransUtil.getIntValue(params.get("roleLevel"));
                RoleService roleService = OrgConfig.getRoleService();
                // Looked up once, outside the loop, because it is the same for every role.
                WeaSubCompany subCompany = OrgConfig.getUserService().getUserSubCompany(user.getUserId());
                StringBuffer roleLog = new StringBuffer();
                for (Long objId : objectIds) {
                    List<Long> roleUserList = new ArrayList<>();
                    if (roleLevel == 1) {
                        List<Long> roleLeveList = roleService
                                .getRoleUserWithLevelWithPartUsers(objId, roleLevel, null, null, tenantKey);
                        if (roleLeveList != null && roleLeveList.size() > 0) {
                            roleUserList.addAll(roleLeveList);
                        }
                    } else if (roleLevel == 2) {
                        List<Long> roleLeveList = roleService
                                .getRoleUserWithLevelWithPartUsers(objId, roleLevel, null,
                                        subCompany != null ? subCompany.getSubCompanyId() : null, tenantKey);
                        if (roleLeveList != null && roleLeveList.size() > 0) {
                            roleUserList.addAll(roleLeveList);
                        }
                    } else if (roleLevel == 3) {
                        List<Long> roleLeveList = roleService
                                .getRoleUserWithLevelWithPartUsers(objId, roleLevel, user.getDepartMentId(), null,
                                        tenantKey);
                        if (roleLeveList != null && roleLeveList.size() > 0) {
                            roleUserList.addAll(roleLeveList);
                        }
                    }
                    // One line per role is accumulated here and logged at info level once, after
                    // the loop.
                    roleLog.append(SystemEnv.getHtmlLabelName(184636L, "\u540c\u6b65\u89d2\u8272\u6570\u636e") + ":");
                    roleLog.append("objId:");
                    roleLog.append(objId);
                    roleLog.append("roleLevel:");
                    roleLog.append(roleLevel);
                    if (roleLevel == 2) {
                        roleLog.append("subCompany:");
                        roleLog.append(subCompany != null ? subCompany.getSubCompanyId() : null);
                    }
                    roleLog.append("roleUserList:");
                    roleLog.append(roleUserList);
                    roleLog.append("\n");
                    if (roleUserList != null && roleUserList.size() > 0) {
                        // keep only users within the security level range
                        if (enableSecurityLevel == 1) {
                            List<WeaUser> weaUsers = OrgConfig.getUserService().getUserListByIds(roleUserList);
                            if (weaUsers != null && weaUsers.size() > 0) {
                                roleUserList = weaUsers.stream()
                                        .filter(weaUser -> max >= weaUser.getSecLevel() && min <= weaUser.getSecLevel())
                                        .map(weaUser -> weaUser.getUserId()).collect(Collectors.toList());
                            }
                        }
                        syncUserList.addAll(roleUserList);
                    }
                }
                logger.info(roleLog.toString());
                break;
            case 5: // positions
                // jobLevel 2 searches within the departments in jobDeptIds and 3 within the
                // sub-companies in jobSubIds. Any other value uses the headquarters lookup.
                int jobLevel = DataTransUtil.getIntValue(params.get("jobLevel"));
                JobService jobService = OrgConfig.getJobService();
                for (Long objId : objectIds) {
                    List<Long> jobUserList = new ArrayList<>();
                    if (jobLevel == 2) {
                        // The id lists are joined with commas into the single string the job
                        // service takes; they are re-read for each position.
                        List<String> jobDeptIds = (List<String>) params.get("jobDeptIds");
                        List<WeaUser> jobLeveList = jobService
                                .getJobUsersByDepartmentWithPartUsers(objId, StringUtils.join(jobDeptIds, ","), false,
                                        tenantKey, 1L);
                        if (jobLeveList != null && jobLeveList.size() > 0) {
                            jobUserList
                                    .addAll(jobLeveList.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                    } else if (jobLevel == 3) {
                        List<String> jobSubIds = (List<String>) params.get("jobSubIds");
                        List<WeaUser> jobLeveList = jobService
                                .getJobUsersBySubcompanyWithPartUsers(objId, StringUtils.join(jobSubIds, ","), false,
                                        tenantKey, 1L);
                        if (jobLeveList != null && jobLeveList.size() > 0) {
                            jobUserList
                                    .addAll(jobLeveList.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                    } else {
                        List<WeaUser> jobLeveList = jobService
                                .getJobUsersByHeadQuartersWithPartUsers(objId, false, tenantKey);
                        if (jobLeveList != null && jobLeveList.size() > 0) {
                            jobUserList
                                    .addAll(jobLeveList.stream().map(WeaUser::getUserId).collect(Collectors.toList()));
                        }
                    }
                    if (jobUserList != null && jobUserList.size() > 0) {
                        syncUserList.addAll(jobUserList);
                    }
                }
                break;
            case 6: // all users
                UserService userService = OrgConfig.getUserService();
                // enableSecurityLevel 1 limits the result to the min/max range. Otherwise every
                // user the service returns for the tenant is a target.
                if (enableSecurityLevel == 1) {
                    List<Long> allList = userService.getAllInUser(tenantKey, min, max);
                    if (allList != null && allList.size() > 0) {
                        syncUserList.addAll(allList.stream().distinct().collect(Collectors.toList()));
                    }
                } else {
                    List<Long> allList = userService.getAllInUser(tenantKey);
                    if (allList != null && allList.size() > 0) {
                        syncUserList.addAll(allList.stream().distinct().collect(Collectors.toList()));
                    }
                }
                break;
            // An unknown objectType yields an empty list, so execute inserts nothing and returns
            // an empty map.
            default:
                break;
        }
        return syncUserList;
    }

    /**
     * Updates an existing base row when isUpdate is true and inserts it as a new row otherwise.
     */
    private void saveOrUpdateSmartRuleSet(WfpSmartBase wfpSmartBase, boolean isUpdate) {
        if (isUpdate) {
            wfpSmartBaseDao.updateSmartBase(wfpSmartBase);
        } else {
            wfpSmartBaseDao.saveSmartBase(wfpSmartBase);
        }
    }
}
