/*
 * Reports, for the current user, whether do-not-disturb smart rules already exist for the
 * requested workflow nodes, and whether each workflow is disabled by the tenant's global workflow
 * scope. execute takes one of two paths: a map of workflow ids to node selections fills a
 * per-workflow result map, otherwise a single workflowId fills the top-level flags. Both paths
 * widen each id to all its versions with getAllVersionWorkflows, load the user's undeleted smart
 * base records for those ids and test node overlap with isSetRule. They then compare against the
 * globally configured workflow set, widened by getAllWorkflowIds. Step timings from a StopWatch
 * are logged before returning.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.smartapproval.DisturbHasRuleSetDto;
import com.zalmevel.workflow.common.dto.smartapproval.DisturbNodeSetDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartDoNotDisturbRuleDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartWorkflowSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StopWatch;

public class GetSmartDisturbRuleSetCmd extends PubSmartProcessCmd<DisturbHasRuleSetDto> {

    private static final Logger logger = LoggerFactory.getLogger(GetSmartDisturbRuleSetCmd.class);

    /**
     * Request carrying either mulWorkflowRules or a single workflowId with its node selection.
     */
    private SmartDoNotDisturbRuleDto smartDoNotDisturbRuleDto;

    /**
     * Scopes the base queries to its user id and tenant and is passed to the version lookups.
     */
    private WeaUser user;

    /**
     * Resolves all version ids of one workflow for getAllVersionWorkflows.
     */
    @Autowired
    WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;

    @Autowired
    private WfpSmartRuleDao wfpSmartRuleDao;

    /**
     * Reads the tenant's configured workflow set used by the global scope check.
     */
    @Autowired
    private WfpSmartWorkflowSetDao wfpSmartWorkflowSetDao;

    /**
     * 构造方法传入参数
     */
    public GetSmartDisturbRuleSetCmd(SmartDoNotDisturbRuleDto smartDoNotDisturbRuleDto, WeaUser user) {
        this.smartDoNotDisturbRuleDto = smartDoNotDisturbRuleDto;
        this.user = user;
    }

    /**
     * 执行查询勿扰规则
     */
    @Override
    public DisturbHasRuleSetDto execute(CommandContext commandContext) {
          // Spring's StopWatch allows one running task at a time, so every start below must be
          // matched by a stop before the next start.
          StopWatch stopWatch=new StopWatch();

        DisturbHasRuleSetDto disturbHasRuleSetDto = new DisturbHasRuleSetDto();
        final String tenantKey = getTenantKey(user);

        Map<Long, DisturbNodeSetDto> ruleLists = smartDoNotDisturbRuleDto.getMulWorkflowRules();
        //存在多个流程，重新生成规则List，循环更新勾选状态
        if (ruleLists != null && (ruleLists == null || ruleLists.size() != 0)) {
            Map<Long, DisturbHasRuleSetDto> allWorkflowDisturbs = new HashMap<>();
            List<Long> allWorkflowIds = ruleLists.keySet().stream().collect(Collectors.toList());

                if (allWorkflowIds != null && allWorkflowIds.size() > 0) {

                    // 获取所有流程的版本
                    List<Long> allVersionWorkflows = new ArrayList<>();
                    // Only positive, distinct ids are expanded to versions, but the later loops
                    // still walk every key of the request map.
                    List<Long> workflowVersions = allWorkflowIds.stream().filter(w -> DataTransUtil.getLongValue(w) > 0).distinct().collect(Collectors.toList());
                    for (Long workflowId : workflowVersions) {
                        allVersionWorkflows.add(workflowId);
                        // The id is added before its versions so the query still covers it if the
                        // version lookup fails or returns nothing.
                        getAllVersionWorkflows(allVersionWorkflows, workflowId);
                    }

                    //获取智能协议设置
                    QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
                    // If no positive id was given the list is empty and no workflowid filter is
                    // added, so the query then returns all of the user's undeleted bases in the
                    // tenant.
                    if (allVersionWorkflows != null && allVersionWorkflows.size() > 0) {
                        WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", allVersionWorkflows.stream().distinct().collect(Collectors.toList()));
                    }

                    queryWrapper.eq("userid", user.getUserId());
                    queryWrapper.eq("tenant_key", tenantKey);
                    queryWrapper.eq("delete_type", 0);

                    stopWatch.start("GetSmartDisturbRuleSetCmd-getSmartBaseListQueryWrapper 02 "  );
                    List<WfpSmartBase> smartBaseEntityList = wfpSmartBaseDao.getSmartBaseListQueryWrapper(queryWrapper);
                    stopWatch.stop();
                    stopWatch.start("GetSmartDisturbRuleSetCmd-smartBaseEntityList  " );
                    // Result entries are created only here; when no base is found, a workflow can
                    // get an entry only through the global scope step below.
                    if (smartBaseEntityList != null && smartBaseEntityList.size() > 0) {

                        for (Long workflowId : allWorkflowIds) {

                            final DisturbHasRuleSetDto preDis = new DisturbHasRuleSetDto();
                            boolean isSetRule = false;
                            // A base belongs to the requested workflow when that id equals the
                            // base's workflow id or any version of it, so versions are looked up
                            // again for each base and workflow pair. For example, a base on
                            // workflow 10 with version 11 matches a request for 11.
                            List<WfpSmartBase> smartBases = smartBaseEntityList.stream().filter(s -> {
                                long wId = s.getWorkflowId();
                                List<Long> ws = new ArrayList<>();
                                ws.add(wId);
                                getAllVersionWorkflows(ws, wId);
                                if (ws.contains(workflowId)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }).collect(Collectors.toList());
                            DisturbNodeSetDto disturbNodeSetDto = ruleLists.get(workflowId);
                            // isSetRule compares this base list with the node selection sent for
                            // the same workflow; a missing selection gives false.
                            isSetRule = isSetRule(smartBases, disturbNodeSetDto);
                            preDis.setSetRule(isSetRule);
                            preDis.setDisabled(false);
                            allWorkflowDisturbs.put(workflowId, preDis);
                        }
                    }
                    stopWatch.stop();

                    stopWatch.start("GetSmartDisturbRuleSetCmd-getSmartGlobal  " );
                    WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(user.getTenantKey());
                    if (wfpSmartGlobal != null) {
                        // allWorkflowShow 0 skips the scope check so every workflow stays enabled;
                        // 1 disables workflows outside the configured set and 2 disables those
                        // inside it.
                        if (wfpSmartGlobal.getAllWorkflowShow() != 0) {
                            stopWatch.stop();
                            stopWatch.start("GetSmartDisturbRuleSetCmd-getWfpSmartWorkflowSetList  " );
                            List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetEntities = wfpSmartWorkflowSetDao.getWfpSmartWorkflowSetList(user.getTenantKey());
                            stopWatch.stop();

                            stopWatch.start("GetSmartDisturbRuleSetCmd-wfpSmartWorkflowSetEntities  ");
                            if (wfpSmartWorkflowSetEntities != null && wfpSmartWorkflowSetEntities.size() > 0) {
                                List<Long> workflowIds = wfpSmartWorkflowSetEntities.stream().filter(wfpSmartWorkflowSetEntity -> DataTransUtil.getLongValue(wfpSmartWorkflowSetEntity.getWorkflowId()) > 0)
                                        .map(WfpSmartWorkflowSetEntity::getWorkflowId).collect(Collectors.toList());
                                // Widens the configured ids in place with every version of them,
                                // so a workflow counts as configured when any of its versions is
                                // in the set.
                                getAllWorkflowIds(workflowIds);
                                for (Long workflowId : allWorkflowIds) {
                                    // Workflows without a base record get a default entry here so
                                    // that they can still be marked disabled.
                                    if (allWorkflowDisturbs.get(workflowId) == null) {
                                        DisturbHasRuleSetDto preDis = new DisturbHasRuleSetDto();
                                        preDis.setSetRule(false);
                                        preDis.setDisabled(false);
                                        allWorkflowDisturbs.put(workflowId, preDis);
                                    }
                                    DisturbHasRuleSetDto preDis = allWorkflowDisturbs.get(workflowId);
                                    // Example: configured set {10} widened to {10, 11}; in mode 1
                                    // a request for 20 is disabled and 11 is not, in mode 2 it is
                                    // the opposite.
                                    if (wfpSmartGlobal.getAllWorkflowShow() == 1) {
                                        Optional<Long> optional = workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == workflowId).findAny();
                                        if (!optional.isPresent()) {
                                            preDis.setDisabled(true);
                                        }
                                    }
                                    if (wfpSmartGlobal.getAllWorkflowShow() == 2) {
                                        Optional<Long> optional = workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == workflowId).findAny();
                                        if (optional.isPresent()) {
                                            preDis.setDisabled(true);
                                        }
                                    }
                                }

                            }
                            stopWatch.stop();
                        }
                    }
                }
                // The map is set even when empty, and its keys are the original request ids rather
                // than their versions.
                disturbHasRuleSetDto.setmDisturbHasRuleSet(allWorkflowDisturbs);

        } else {
            stopWatch.start("GetSmartDisturbRuleSetCmd-getSmartBaseListQueryWrapper");
            long workflowId = DataTransUtil.getLongValue(smartDoNotDisturbRuleDto.getWorkflowId());
            // A non-positive workflowId leaves setRule and disabled unset on the returned object.
            if (workflowId > 0) {
                // 获取流程的版本
                List<Long> allVersionWorkflows = new ArrayList<>();
                allVersionWorkflows.add(workflowId);
                getAllVersionWorkflows(allVersionWorkflows, workflowId);

                //获取智能协议设置
                QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
                if (allVersionWorkflows != null && allVersionWorkflows.size() > 0) {
                    WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", allVersionWorkflows);
                }
                queryWrapper.eq("userid", user.getUserId());
                queryWrapper.eq("tenant_key", tenantKey);
                queryWrapper.eq("delete_type", 0);
                boolean isSetRule = false;

                List<WfpSmartBase> smartBaseEntityList = wfpSmartBaseDao.getSmartBaseListQueryWrapper(queryWrapper);
                if (smartBaseEntityList != null && smartBaseEntityList.size() > 0) {
                    // Unlike the multi path, every base found for the versions is checked against
                    // the single node selection from the request.
                    DisturbNodeSetDto disturbNodeSetDto = smartDoNotDisturbRuleDto.getDisturbNodeSetDto();
                    isSetRule = isSetRule(smartBaseEntityList, disturbNodeSetDto);
                }
                disturbHasRuleSetDto.setSetRule(isSetRule);
                boolean isDisabled = false;
                stopWatch.stop();

                WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(user.getTenantKey());
                if(wfpSmartGlobal != null) {
                    if (wfpSmartGlobal.getAllWorkflowShow() != 0) {

                        stopWatch.start("GetSmartDisturbRuleSetCmd-getSmartGlobal");
                        List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetEntities = wfpSmartWorkflowSetDao.getWfpSmartWorkflowSetList(user.getTenantKey());
                        stopWatch.stop();
                        stopWatch.start("GetSmartDisturbRuleSetCmd-getAllWorkflowIds");
                        if (wfpSmartWorkflowSetEntities != null && wfpSmartWorkflowSetEntities.size() > 0) {
                            List<Long> workflowIds = wfpSmartWorkflowSetEntities.stream().filter(wfpSmartWorkflowSetEntity -> DataTransUtil.getLongValue(wfpSmartWorkflowSetEntity.getWorkflowId()) > 0)
                                    .map(WfpSmartWorkflowSetEntity::getWorkflowId).collect(Collectors.toList());
                            getAllWorkflowIds(workflowIds);
                            // Same rule as the multi path: mode 1 disables a workflow absent from
                            // the widened configured set, mode 2 disables one present in it.
                            if (wfpSmartGlobal.getAllWorkflowShow() == 1) {
                                Optional<Long> optional = workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == workflowId).findAny();
                                if (!optional.isPresent()) {
                                    isDisabled = true;
                                }
                            }
                            if (wfpSmartGlobal.getAllWorkflowShow() == 2) {
                                Optional<Long> optional = workflowIds.stream().filter(s -> DataTransUtil.getLongValue(s) == workflowId).findAny();
                                if (optional.isPresent()) {
                                    isDisabled = true;
                                }
                            }

                        }
                        stopWatch.stop();
                    }
                }
                // isDisabled stays false when the global record is missing, the mode is 0 or no
                // configured workflow exists.
                disturbHasRuleSetDto.setDisabled(isDisabled);
            }
        }
        // Logs each finished task's name with its time in milliseconds and seconds; a task still
        // running at this point is not among them.
        Arrays.stream(stopWatch.getTaskInfo()).forEach(s->logger.info(s.getTaskName()+" "+s.getTimeMillis()+" "+s.getTimeSeconds()));
        return disturbHasRuleSetDto;
    }

    /**
     * 判断流程节点是否设置智能规则
     */
    private boolean isSetRule(List<WfpSmartBase> smartBaseEntityList, DisturbNodeSetDto disturbNodeSetDto) {
        boolean isSetRule = false;
        //判断流程节点是否设置智能规则
        if (disturbNodeSetDto != null) {
            int isAllNode = disturbNodeSetDto.getIsAllNode();
            if (isAllNode == 1) {
                if (smartBaseEntityList != null && smartBaseEntityList.size() > 0) {
                    isSetRule = true;
                }
            } else {
                List<Long> nodeIds = disturbNodeSetDto.getNodeIds();
                if (nodeIds != null && nodeIds.size() > 0) {
                    // The list must be non-null here; both callers pass either a stream result or
                    // a list already checked as non-empty.
                    for (WfpSmartBase wfpSmartBase : smartBaseEntityList) {
                        if (wfpSmartBase.getIsAllNode() == 1) {
                            isSetRule = true;
                            break;
                        } else {
                            if (!StringUtils.isEmpty(wfpSmartBase.getNodeIds())) {
                                // StringUtils.split treats adjacent commas as one, so "3,,7"
                                // yields two ids; each is converted with getLongValue before
                                // comparison.
                                List<String> baseNodeIdStrs = new ArrayList<>(Arrays.asList(StringUtils.split(wfpSmartBase.getNodeIds(), ",")));
                                if (baseNodeIdStrs != null && baseNodeIdStrs.size() > 0) {
                                    List<Long> baseNodeIds = baseNodeIdStrs.stream().map(s -> DataTransUtil.getLongValue(s)).collect(Collectors.toList());
                                    isSetRule = baseNodeIds.stream().anyMatch(nodeIds::contains)
                                            || nodeIds.stream().anyMatch(baseNodeIds::contains);
                                    // The loop stops at the first overlapping base, since a later
                                    // non-matching base would otherwise reset isSetRule to false.
                                    if (isSetRule) {
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        return isSetRule;
    }

    /**
     * Appends every version id from the map that BaseSetService returns for the given ids to that
     * same list, so the caller's list is both input and output; a null or empty map leaves it
     * unchanged.
     */
    private void getAllWorkflowIds(List<Long> workflowIds) {
        BaseSetService baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        Map<Long, List<Long>> allWorkflowIdMaps = baseSetService.getAllVersionWfIdMap(workflowIds);
        if (allWorkflowIdMaps != null && allWorkflowIdMaps.size() > 0) {
            List<Long> allVersionWorkflowIds = allWorkflowIdMaps.entrySet().stream()
                    .map(entry -> entry.getValue())
                    .flatMap(Collection::stream).collect(Collectors.toList());
            if (allVersionWorkflowIds != null && allVersionWorkflowIds.size() > 0)
                workflowIds.addAll(allVersionWorkflowIds);
        }
    }


    /**
     * Appends all version ids of a positive workflowId to the list and ignores non-positive ids;
     * any lookup exception is logged and swallowed, so the list keeps only what it already held.
     */
    private void getAllVersionWorkflows(List<Long> allVersionWorkflows, long workflowId) {
        try {
            if (workflowId > 0) {
                List<Long> allWorkflowIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, true);
                if (allWorkflowIds != null && allWorkflowIds.size() > 0)
                    allVersionWorkflows.addAll(allWorkflowIds);
            }
        } catch (Exception e) {
            logger.error("getAllVersionWorkflows:",e);
        }
    }
}
