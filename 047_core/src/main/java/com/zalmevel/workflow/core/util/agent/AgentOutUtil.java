/*
 * Runs automatic delegation: for each active delegation setting it pages through the delegator's
 * operate rows returned by findNoAgentOperateEntity, decides per delegation detail which rows and
 * which delegate users qualify, and builds delegate copies, link rows, delegator updates and logs.
 * agentOutRequestByAgentIds flags the settings as processing, builds them with initAgentEntity and
 * calls agentOutRequestByAgent, which drives the paging loop. agentOutRequestData turns rows into
 * records grouped by request through addInResultEntity. handleAgentOutEntity then writes each
 * page's AgentOutEntity in one transaction and dispatches events and to-do messages on a thread
 * pool. One CmdExecuteLogEntity is passed through every step to collect timings and skip reasons.
 */
package com.zalmevel.workflow.core.util.agent;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOutEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.message.RequestMessageParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestRuleUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 委托代理业务类
 */
@Component("agentOutUtil")
public class AgentOutUtil extends AgentCommonUtil {

    private Logger logger = LoggerFactory.getLogger(AgentOutUtil.class);

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Autowired
    private RequestCommonUtil requestCommonBaseUtil;

    @Autowired
    private AgentLogDao agentLogDao;

    @Autowired
    private OperateAgentDao operateAgentDao;

    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    @Autowired
    WfcMultiOrgDao wfcMultiOrgDao;

    /**
     * Supplies the tenant-level to-do setting and, per detail assistant type, whether the
     * delegator keeps their original remark after delegation.
     */
    @Autowired
    private RequestAgentUtil requestAgentUtil;

    @Autowired
    private OperateDao operateBaseDao;

    @Autowired
    RequestRuleUtil requestRuleUtil;

    @Autowired
    private RequestSendMsgService requestSendMsgService;

    /**
     * Used with transactionDefinition to open the manual transaction that handleAgentOutEntity
     * commits or rolls back once per page batch.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * @Description:根据传入的开始代理的代理id，初始化代理信息并交给agentOutRequestByAgent执行代理
     * @param agentIds 开始代理的代理id
     * @param noAgentRequestIds 这次代理中指定的不需要代理的requestid
     * @param currentUser
     */
    public boolean agentOutRequestByAgentIds(List<Long> agentIds, List<Long> noAgentRequestIds, WeaUser currentUser) {

        // Collects the agent ids, every skip reason and timing message added further down, and the
        // final result; it is logged as JSON in the finally block.
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds", agentIds);

        //特殊分表模式
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();

        boolean result = false;
        // Declared outside the try so the finally block can record the value set by either the
        // success path or the catch block.
        try {
            //处理开始前将数据更新为1 （是否正在处理代理中）
            agentSetDao.updateAgentIsprocessing(1, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            // The processing flag is set to 1 before the work starts and reset to 0 in finally, so
            // it is cleared even when initialisation or delegation throws.
            result = agentOutRequestByAgent(initAgentEntity(agentIds, currentUser, 0, executeLogEntity), currentUser, noAgentRequestIds, executeLogEntity);
        } catch (Exception e) {
            // Any exception, including one rethrown by handleAgentOutEntity after its rollback,
            // ends up here and turns into a false result; batches committed on earlier pages stay
            // committed.
            logger.error("委托报错", e);
            result = false;
        } finally {
            //处理结束后将数据更新为0 （是否正在处理代理中）
            agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            // result is false here both on an exception and when the work did not complete, and
            // true only when agentOutRequestByAgent returned normally.
            executeLogEntity.getExeCmdData().put("result", result);
            logger.info("委托result：{},日志对象：{}", result, JSON.toJSONString(executeLogEntity));
        }
        return result;

    }

    /**
     * @Description : 校验待办是否可以操作对应的委托类型
     * @param agentDetailInfoEntity
     * @param operateEntity
     * @param currentUser
     */
    public boolean validateOperateType(AgentDetailInfoEntity agentDetailInfoEntity, OperateEntity operateEntity, WeaUser currentUser) {

        //待办是否可以代理 ---> 底层代理
        int operateType = agentDetailInfoEntity.getOperateType();
        List<AgentOperateTypeEntity> agentOperateTypeEntities = agentDetailInfoEntity.getAgentOperateTypeEntities();
        //是否转办、已办、督办
        OperateRemarkEnum isRemark = operateEntity.getIsRemark();
        // The operator type comes from both the row's remark and its user source; the
        // four-argument overload then checks it against the detail's operate type and its selected
        // operator types.
        OperateUserSourceEnum userSource = operateEntity.getUserSource();
        //获取操作类型
        AgentOperaterTypeEnum agentOperaterType = getAgentOperaterType(isRemark, userSource);

        //是否能够委托的判断逻辑提出来
        return validateOperateType(operateType, agentOperateTypeEntities, agentOperaterType, currentUser);
    }

    /**
     * Convenience overload with no excluded requests; it passes a new empty list, so the removeIf
     * on noAgentRequestIds removes nothing.
     */
    public boolean agentOutRequestByAgent(List<AgentEntity> agentList, WeaUser currentUser, CmdExecuteLogEntity executeLogEntity) {
        return agentOutRequestByAgent(agentList, currentUser, new ArrayList<>(), executeLogEntity);
    }

    /**
     * @Description:根据代理信息执行代理
     * @param agentList     委托信息 --- 委托的当前人
     * @param noAgentRequestIds 不需要代理操作的requestId 集合
     */
    public boolean agentOutRequestByAgent(List<AgentEntity> agentList, WeaUser currentUser, List<Long> noAgentRequestIds, CmdExecuteLogEntity executeLogEntity) {

        //当前时间
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        //最大查询数
        int maxSelectCount = wfcGlobalConfigUtil.getMaxPageCount();
        // The whole setting list is attached to the log before any skipping happens, so the logged
        // data also shows settings that were filtered out.
        executeLogEntity.getExeCmdData().put("agentListData", agentList);

        // Read once per call with a null first argument and reused for every detail through
        // agentIsTodo below.
        boolean agentIsTodoApplySet = requestAgentUtil.agentIsTodoApplySet(null, currentUser);

        //遍历所有的委托设置
        for (AgentEntity agentEntity : agentList) {

            // An assistant delegation can cover several delegators taken from multi-org entries; a
            // normal delegation covers only the setting's own userId.
            boolean isAssistantAgent = BoolTransUtil.toBool(agentEntity.getIsAssistantAgent());

            //被代理人
            List<Long> beAgentUserIds = new ArrayList<>();

            if (isAssistantAgent) {
                List<WfcMultiOrgEntity> assistantBeAgentUser = agentEntity.getAssistantBeAgentUser();

                if (CollectionUtils.isEmpty(assistantBeAgentUser)) {
                    // Entries preloaded on the entity take priority; the database is only queried
                    // when none were attached.
                    assistantBeAgentUser = wfcMultiOrgDao.findByRelateId(agentEntity.getId(), MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), currentUser.getTenantKey());
                }

                // With no delegator entries the whole setting is skipped and a message naming the
                // agent id is logged.
                if (CollectionUtils.isEmpty(assistantBeAgentUser)) {
                    executeLogEntity.addExeCmdMsg("getAssistantBeAgentUser为空，agentid：" + agentEntity.getId());
                    continue;
                }

                // Converts the multi-org entries into concrete user ids for the current tenant;
                // every id is processed separately by the loop below.
                List<Long> userIds = WfcMultiOrgUtil.transToUserIds(assistantBeAgentUser, currentUser);

                beAgentUserIds.addAll(userIds);
            } else {
                beAgentUserIds.add(agentEntity.getUserId());
            }

            for (Long userId : beAgentUserIds) {

                // The status belongs to the setting, not the user, so an invalid status logs the
                // same message once for each delegator id.
                AgentStateEnum agentStateEnum = AgentStateEnum.getAgentStateEnum(agentEntity.getAgentStatus());
                //代理状态不是生效状态，无需继续执行后面的操作
                if (agentStateEnum != AgentStateEnum.AGENT_VALID) {
                    executeLogEntity.addExeCmdMsg("代理状态不是生效状态，id:" + agentEntity.getId());
                    continue;
                }

                //获取代理信息
                List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentEntity.getAgentDetailInfoEntities();

                //如果没有代理信息的设置，无法继续处理
                if (agentDetailInfoEntityList == null || agentDetailInfoEntityList.size() <= 0) {
                    continue;
                }

                //是否有需要代理待办的设置
                boolean needAgent = false;

                // A setting runs only if at least one detail has isAgentPendingWf equal to 1;
                // details with 0 only take part in the operate-type bookkeeping below.
                for (AgentDetailInfoEntity detailInfoEntity : agentDetailInfoEntityList) {
                    //待办
                    if (detailInfoEntity.getIsAgentPendingWf() == 1) {
                        needAgent = true;
                        break;
                    }
                }

                if(needAgent) {
                    //过滤未开始的委托
                    boolean is = agentEntity.getBeginDateTime() == null || !agentEntity.getBeginDateTime().isAfter(currentDateTime);
                    if(!is ) {//如果没有到时间，不处理
                        continue;
                    }
                } else {
                    continue;
                }


                //获取代理范围
                List<Long> rangeObjectIds = getRangeObjectIds(agentEntity, currentUser);
                // A null range list is passed to the query unchanged, while an empty non-null list
                // means a limited range with no objects, so the setting is skipped.
                if (rangeObjectIds != null && rangeObjectIds.size() == 0) {
                    executeLogEntity.addExeCmdMsg("不是代理全部，有没有代理范围，跳过这个代理，id:" + agentEntity.getId());
                    continue;
                }

                // The page number only advances when every row on a fetched page was already seen
                // on the previous one; otherwise the same page is queried again. The loop ends on
                // an empty result, or when page.getTotal() is no larger than currentPage *
                // maxSelectCount.
                int currentPage = 1;
                Set<Long> preDataCids = new HashSet<>();
                boolean hasMore = true;
                Page page = new Page(currentPage, maxSelectCount);
                while (hasMore) {

                    long t1 = System.currentTimeMillis();
                    //查询被代理人未代理的operate数据
                    List<OperateEntity> agentOperateEntityList = operateAgentDao.findNoAgentOperateEntity(page, agentEntity.getRangeType(), rangeObjectIds, userId, currentUser.getTenantKey());

                    // Ids are taken before any filtering, so preDataCids always holds the complete
                    // previous page, including rows skipped later on.
                    Set<Long> tempCids = agentOperateEntityList.stream().map(e -> e.getId()).collect(Collectors.toSet());

                    if (agentOperateEntityList != null && agentOperateEntityList.size() <= 0) {
                        break;
                    } else {
                        //移除上一页已经查到的数据
                        Set<Long> finalPreDataCids = preDataCids;
                        // Drops rows already returned by the previous query so a repeated page
                        // does not delegate the same operate row twice in one run.
                        agentOperateEntityList.removeIf(e -> finalPreDataCids.contains(e.getId()));
                        preDataCids = tempCids;
                        if (agentOperateEntityList.size() <= 0) {
                            // Every row on this page was seen before, so the next page is
                            // requested; hasMore is not recomputed on this path.
                            page.setCurrent(++currentPage);
                            continue;
                        }
                    }

                    //代理结果汇总对象
                    AgentOutEntity agentOutEntity = new AgentOutEntity();

                    // Rebuilt on every pass, so the contains check further down always sees an
                    // empty list and at most the current setting's id is added.
                    List<Long> agentOutIds = new ArrayList<>();

                    //移除不需要代理的流程数据
                    agentOperateEntityList.removeIf(item -> noAgentRequestIds.contains(item.getRequestId()));

                    //过滤非总部流程
                    filterOutNoCompanyWorklow(agentOperateEntityList, currentUser);

                    // The count logged here is after removing excluded requests and non-company
                    // workflows, so it can be lower than the fetched page size.
                    long t2 = System.currentTimeMillis();
                    executeLogEntity.addExeCmdMsg("获取需要代理的operate数据耗时：" + (t2 - t1) + ",agentid:" + agentEntity.getId() + ",数量：" + agentOperateEntityList.size());

                    //是否需要更新代理的自动代理状态
                    boolean needAgentOut = false;

                    //用于计算 当赋予对应操作权限后，那些操作权限无需区分，那些需要进行区分
                    Set<Integer> removeAgentOperaterTypes = new HashSet<>();

                    //遍历
                    for (int i = 0; i < agentDetailInfoEntityList.size(); i++) {
                        // Details are read in list order and the order matters: a non-pending
                        // detail with an unlimited rule (ruleId 0 or -1) either stops the loop
                        // when its operate type is ALL or takes its operator types away from every
                        // later pending detail. Rows delegated by one detail are removed from the
                        // shared list, so later details only see what is left.
                        AgentDetailInfoEntity agentDetailInfoEntity = agentDetailInfoEntityList.get(i);
                        //代理事项中选择的
                        int isAgentPendingWf = agentDetailInfoEntity.getIsAgentPendingWf();
                        //不是处理待办状态
                        if (isAgentPendingWf == 0) {//可能代理 全部，或者流程全部
                            //流程不限
                            if (agentDetailInfoEntity.getRuleId() == 0 || agentDetailInfoEntity.getRuleId() == -1l) {
                                //如果需要对整个代理进行操作，则需要将后面其他代理的所有流程数据更新
                                if (agentDetailInfoEntity.getOperateType() == AgentOperateType.ALL.getOperateType()) {
                                    // Later details, pending or not, are not processed for this
                                    // page.
                                    break;
                                } else {
                                    //根据操作类型 - 移除对应的 agentOperaterTypeEntities
                                    agentDetailInfoEntity.getAgentOperateTypeEntities().forEach(item -> removeAgentOperaterTypes.add(item.getOperateType()));
                                }
                            }

                        } else {

                            //如果为0，表示如果前面已经代理了，后面直接就不用处理。不为0，需要处理
                            if (agentOperateEntityList.size() <= 0) {
                                // Every row was already delegated by an earlier detail, so the
                                // remaining details have nothing to process.
                                break;
                            }

                            // Set as soon as a pending detail reaches this point, even if it later
                            // delegates no row, so the setting can still be marked auto-delegated
                            // when this page's batch is written.
                            needAgentOut = true;

                            //如果将代理操作权限设置为全部，则需要将其他的数据给补完整
                            if (agentDetailInfoEntity.getOperateType() == AgentOperateType.ALL.getOperateType() && removeAgentOperaterTypes.size() > 0) {
                                //改变代理的 agentDetailInfoEntity 内
                                agentDetailInfoEntity.setOperateType(AgentOperateType.SELECT.getOperateType());
                                // The detail entity itself is changed, so the rewrite lasts for
                                // later pages and later delegators of the same setting within this
                                // call.
                                agentDetailInfoEntity.setAgentOperateTypeEntities(new ArrayList<>());
                                //代理操作权限设置为全部
                                for (AgentOperaterTypeEnum operaterTypeEnum : AgentOperaterTypeEnum.values()) {
                                    // One entry is added for each operator type value with id -1,
                                    // so removing the excluded types below leaves every remaining
                                    // type selected.
                                    agentDetailInfoEntity.getAgentOperateTypeEntities().add(new AgentOperateTypeEntity(-1L, agentDetailInfoEntity.getAgentId(), agentDetailInfoEntity.getId(), operaterTypeEnum.getCode(), agentDetailInfoEntity.getTenantKey()));
                                }

                            }

                            //重新计算 agentDetailInfoEntity 内 operaterType 权限
                            agentDetailInfoEntity.getAgentOperateTypeEntities().removeIf(item -> removeAgentOperaterTypes.contains(item.getOperateType()));

                            //如果操作权限选择位选中几项，此几项全部为空
                            if (agentDetailInfoEntity.getOperateType() == AgentOperateType.SELECT.getOperateType() && agentDetailInfoEntity.getAgentOperateTypeEntities().size() == 0) {
                                // A SELECT detail with no operator types left cannot delegate
                                // anything, so it is skipped rather than passed on with an empty
                                // selection.
                                continue;
                            }

                            //被代理人的 - 代理人 id List
                            List<Long> agentUserIds = new ArrayList<>();

                            //如果为被代理人的助手，需要查询被代理人的助手
                            if (agentDetailInfoEntity.getAgentUserIdentityType() == AgentIdentityType.ASSISTANT.getType()) {
                                //查询被代理人的助手
                                List<WeaUser> assistantByEmpIds = Optional.ofNullable(OrgConfig.getUserService().getAssistantByEmpIds(Arrays.asList(userId), currentUser.getTenantKey())).orElseGet(() -> new ArrayList<>());
                                // Null users, users without an id and departed users cannot
                                // receive delegated rows; if none remain this detail is skipped.
                                assistantByEmpIds.removeIf(e -> e == null || e.getUserId() == null || e.getStatus() == WeaUserStatus.DEPARTURE);
                                if(CollectionUtils.isEmpty(assistantByEmpIds)) {
                                    continue;
                                }

                                agentUserIds.addAll(assistantByEmpIds.stream().map(e -> e.getUserId()).collect(Collectors.toList()));

                            } else {
                                //普通代理，一个agentDetailInfoEntity只有一个代理人
                                agentUserIds.add(agentDetailInfoEntity.getAgentUserId());
                            }

                            // The tenant setting is combined with the detail's assistant type;
                            // agentOutRequestData further forces it to false for rows that are not
                            // node-operator rows.
                            boolean agentIsTodo = requestAgentUtil.agentIsTodo(agentIsTodoApplySet, AgentAssistantType.getAgentAssistantType(agentDetailInfoEntity.getAssistantType()));

                            // Fills agentOutEntity and removes every delegated row from
                            // agentOperateEntityList, which is what the size check on later
                            // pending details relies on.
                            agentOutRequestData(agentOperateEntityList, agentUserIds, agentDetailInfoEntity, agentDetailInfoEntity.getAgentId(), currentUser, agentOutEntity, executeLogEntity, agentIsTodo);
                        }
                    }

                    //记录需要更新自动代理状态的代理id
                    if (needAgentOut && !agentOutIds.contains(agentEntity.getId())) {
                        agentOutIds.add(agentEntity.getId());
                    }

                    long t3 = System.currentTimeMillis();
                    executeLogEntity.addExeCmdMsg("计算operate数据耗时：：" + (t3 - t2) + ",agentid:" + agentEntity.getId() + ",计算后数量：" + agentOperateEntityList.size());
                    long total = page.getTotal();
                    // Example: total 1200 with maxSelectCount 500 and currentPage 1 gives 1200 >
                    // 500, so another pass runs; a total of 500 or less ends the loop after this
                    // pass.
                    hasMore = total > (currentPage * maxSelectCount);
                    // The delegation ids are attached on every pass, so the auto-delegated flag is
                    // written inside the transaction of each batch that has rows to insert;
                    // handleAgentOutEntity returns early for an empty batch.
                    agentOutEntity.setAgentIds(agentOutIds);
                    // An exception from this call is not caught here, so the remaining pages and
                    // settings are abandoned and the error reaches the caller.
                    handleAgentOutEntity(agentOutEntity, executeLogEntity);


                }
            }
        }
        // Returns true whenever no exception escaped, even if every setting was skipped.
        return true;
    }

    /**
     * Keeps only rows whose workflow id is returned by filterIds for the company belong type and
     * the given user; an empty or null list returns at once.
     */
    private void filterOutNoCompanyWorklow(List<OperateEntity> agentOperateEntityList, WeaUser user) {
        if (agentOperateEntityList == null || agentOperateEntityList.size() <= 0) {
            return;
        }

        // Workflow ids are de-duplicated so filterIds is called once per call with each id listed
        // only once.
        List<Long> workflowIds = agentOperateEntityList.stream().map(e -> e.getWorkflowId()).distinct().collect(Collectors.toList());

        List<Long> validateIds = wfpPathRest.filterIds(workflowIds, WfpBelongType.COMPANY, user.getUserId());

        agentOperateEntityList.removeIf(item -> !validateIds.contains(item.getWorkflowId()));

    }

    /**
     * Writes one page's collected records in a single transaction and only afterwards dispatches
     * events, so the asynchronous tasks start after the data is committed.
     */
    private boolean handleAgentOutEntity(AgentOutEntity agentOutEntity, CmdExecuteLogEntity executeLogEntity) {

        // Whether the batch is written is decided by the delegate operate rows alone; with none,
        // no transaction is opened and the agent ids are not marked auto-delegated.
        if (agentOutEntity.getOperateEntityList().size() <= 0) {
            return true;
        }

        TransactionStatus transactionStatus = null;
        try {

            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            // The statements run in a fixed order inside the same transaction: delegate operate
            // rows, link rows, delegator updates, logs and finally the auto-delegated flag.
            long t1 = System.currentTimeMillis();

            //批量插入代理人信息
            BatchExecuteSqlUtil.bathchInsertOperate(operateBaseDao, agentOutEntity.getOperateEntityList());

            long t2 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("插入代理人信息耗时：" + (t2 - t1));

            //插入代理表
            operateAgentDao.batchInsert(agentOutEntity.getOperateAgentEntityList());

            long t3 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("插入代理关联表耗时：" + (t3 - t2));

            //更新被代理人的信息
            operateAgentDao.batchUpdateOperate(agentOutEntity.getBeAagentOperateEntityList());

            long t4 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("更新被代理人信息耗时：" + (t4 - t3));

            //保存日志信息
            agentLogDao.insertAgentLogByBatch(agentOutEntity.getAgentLogEntityList());

            long t5 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("插入委托日志耗时：" + (t5 - t4));

            List<Long> agentIds = agentOutEntity.getAgentIds();
            //更新代理的自动代理状态，如果没有代理，不需要处理
            if (agentIds.size() > 0) {
                // Uses LocalDateTime.now() rather than the shared current-date helper used
                // elsewhere in this class.
                agentSetDao.updateAgentIsAutoAgented(1, LocalDateTime.now(), agentIds);
            }

            // Everything after the commit only reads the in-memory event data; the asynchronous
            // event and message tasks never run for a batch that failed to write.
            dataSourceTransactionManager.commit(transactionStatus);

            long t6 = System.currentTimeMillis();

            executeLogEntity.addExeCmdMsg("提交事务耗时：" + (t6 - t5));

            //过滤出重复的requestid，并触发事件
            List<RequestOperateEventDataEntity> operateEventDataEntities = agentOutEntity.getOperateEventData();

            //去重合并数据
            List<RequestOperateEventDataEntity> newOperateEventDataEntities = new ArrayList<>();
            //判断是否重复
            for (RequestOperateEventDataEntity operateEventData : operateEventDataEntities) {

                // Merges event entries with the same request id and the same user id; a merged
                // entry contributes only its ADD modify data and its other modify entries are
                // dropped. Example: two entries for one request and user leave one entry holding
                // the first entry's data plus the second entry's delegate ADD items.
                boolean isAdd = true;

                for (RequestOperateEventDataEntity newOperateEventData : newOperateEventDataEntities) {

                    // Every kept entry is compared, so a duplicate is merged into each matching
                    // entry already in the new list.
                    if (newOperateEventData.getRequestId() == operateEventData.getRequestId() && newOperateEventData.getUser().getUserId().equals(operateEventData.getUser().getUserId())) {

                        //修改类型为新增的数据放到 需要触发事件的 集合
                        for (RequestOperateModifyDataEntity operateModifyData : operateEventData.getOperateModifyData()) {
                            if (operateModifyData.getModifyType() == DataModifyTypeEnum.ADD) {
                                newOperateEventData.getOperateModifyData().add(operateModifyData);
                            }
                        }

                        isAdd = false;
                    }
                }

                if (isAdd) {
                    newOperateEventDataEntities.add(operateEventData);
                }
            }

            //触发事件
            for (RequestOperateEventDataEntity operateEventData : newOperateEventDataEntities) {
                // 在线程池中异步触发事件并发送消息
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        try {
                            // The task sets the sharding key for its own request on the pool
                            // thread and removes it in finally, so it does not depend on the key
                            // set by the delegation loop.
                            RequestShardingTableUtil.addSharingKey(operateEventData.getRequestId());
                            operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT);
                            //触发事件
                            flowExeEventDispatch.dispatch(WorkflowOperateEventType.AUTO_AGENT_END, operateEventData, null);
                            sendMsg(operateEventData);
                        } finally {
                            RequestShardingTableUtil.removeSharingKey();
                        }
                    }
                };
                // Each request's event runs as its own task in the shared workflow pool; failures
                // inside a task do not affect the transaction that was already committed.
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "agent_out_request", runnable);
            }

            long t7 = System.currentTimeMillis();

            executeLogEntity.addExeCmdMsg("触发事件耗时：" + (t7 - t6));

        } catch (Exception e) {
            // The placeholders in this message receive no arguments, so the exception itself is
            // only visible in the following log line.
            logger.error("~~~~handleAgentOutEntity~~~error~~requestId：{},user:{}");
            logger.error("err", e);

            // A failed rollback is only logged so the original exception is still the one
            // rethrown.
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("error", e1);
            }
            //回滚后重新抛出异常
            throw e;
        }

        return true;
    }

    /**
     * @Description:执行流程的代理
     * @param agentOperateEntityList 可以代理的流程数据
     * @param agentUserIds         代理人id
     * @param agentDetailInfoEntity 代理信息
     */
    private void agentOutRequestData(List<OperateEntity> agentOperateEntityList, List<Long> agentUserIds, AgentDetailInfoEntity agentDetailInfoEntity, long agentId, WeaUser currentUser, AgentOutEntity agentOutEntity, CmdExecuteLogEntity executeLogEntity, boolean agentIsTodoParam) {

        // Rows are processed in list order and assumed grouped by request id: records for
        // consecutive rows of one request build up in the local lists and are copied into
        // agentOutEntity only when the last row of that request is reached. A delegated row is
        // removed from the caller's list at once, so later details and later steps of the caller
        // no longer see it.
        if (agentOperateEntityList != null && agentOperateEntityList.size() > 0) {
            //那么需要遍历agentDetailInfoEntity，处理请求的流程数据，进行流程等操作类型的筛选
            long ruleid = agentDetailInfoEntity.getRuleId();

            // Both stay null until the first delegated row starts a request group;
            // addInResultEntity does not read them while no delegate rows are pending.
            RequestOperateEventDataEntity operateEventData = null;
            List<RequestOperateModifyDataEntity> operateModifyDataList = null;

            List<OperateEntity> operateEntityList = new ArrayList<>();
            List<OperateAgentEntity> operateAgentEntityList = new ArrayList<>();
            List<AgentLogEntity> agentLogEntityList = new ArrayList<>();
            List<AgentOperateEntity> beAagentOperateEntityList = new ArrayList<>();

            //设置flag（是否处理），只需要处理一次。
            Map<String, Boolean> ruleFlag = new HashMap<>();
            // Kept in step with the list while delegated rows are removed, so the loop bound and
            // the last-row test in addInResultEntity stay correct.
            int length = agentOperateEntityList.size();

            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

            // 0 is treated as "no request seen yet", so the first delegated row always starts a
            // new group.
            long preRequestId = 0;

            // Read once per call and reused for every row and delegate user in the classified
            // check below.
            boolean isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(currentUser.getTenantKey());

            Map<String, Boolean> classifiedMap = new HashMap<>();

            for (int i = 0; i < length; i++) {

                OperateEntity operateEntity = agentOperateEntityList.get(i);

                //轮流助手代理时，跳过节点操作者的数据
                if (OperateRemarkEnum.isNodeOperatorRemark(operateEntity.getIsRemark()) && AgentAssistantType.ASSISTANT_IN_TURN.getType() == agentDetailInfoEntity.getAssistantType()) {
                    // Skipped rows stay in the list and are not passed to addInResultEntity, so a
                    // later detail can still delegate them.
                    continue;
                }

                long requestId = operateEntity.getRequestId();

                // Set before the operate-type, rule and show-order lookups for this request run.
                RequestShardingTableUtil.addSharingKey(requestId);
                //校验待办是否能够进行对应的操作
                if (!validateOperateType(agentDetailInfoEntity, operateEntity, currentUser)) {
                    // The row is not delegated, but addInResultEntity is still called so that
                    // delegate rows already built for the same request are flushed when this
                    // skipped row is that request's last row.
                    addInResultEntity(i, length, requestId, operateEntity.getTenantKey(), agentOutEntity, agentOperateEntityList, operateEntityList, operateAgentEntityList, agentLogEntityList, beAagentOperateEntityList, operateEventData);
                    continue;
                }

                //校验密级，可能有多个代理人
                List<WeaUser> agentUsers = new ArrayList<>();
                for (Long agentUserId : agentUserIds) {
                    // The user is looked up before the cache check, so it is fetched for every row
                    // even when the classified result is already cached.
                    WeaUser agentUser = OrgUtil.getUser(agentUserId);

                    //校验代理人操作是否满足密级条件
                    int secLevel = operateEntity.getSecLevel();

                    //过滤不同的密级级别
                    String classifiedKey = secLevel + "_" + agentUserId;
                    // The check result depends only on the row's security level and the delegate
                    // user, so it is cached under a key like "3_1001" for level 3 and user 1001
                    // for the rest of this call.
                    if (classifiedMap.get(classifiedKey) == null) {
                        //新的密级
                        int newSecLevel = wfcClassifiedUtil.getRequestSecLevel(secLevel, agentUser);
                        //校验密级结果
                        boolean classifiedResult = wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, newSecLevel, agentUserId);

                        executeLogEntity.addExeCmdMsg("计算密集结果，isOpenClassified：" + isOpenClassified + "  secLevel:" + secLevel + "  newSecLevel:" + newSecLevel + "  requestId:" + requestId + "  cid:" + operateEntity.getId() + "   classifiedResult：" + classifiedResult);

                        // A true result from filterOperatorByClassified excludes the delegate user
                        // for every later row with the same level.
                        classifiedMap.put(classifiedKey, classifiedResult);
                    }

                    //不满足密级条件的代理人不参与代理
                    if (classifiedMap.get(classifiedKey)) {
                        executeLogEntity.addExeCmdMsg("不满足密集条件，过滤！ ruleid:" + ruleid + "  requestId:" + requestId + "  cid:" + operateEntity.getId());
                        continue;
                    }

                    // Only delegate users that passed the classified check receive a copy of this
                    // row.
                    agentUsers.add(agentUser);
                }

                //没有满足密级条件的代理人，此数据不代理
                if (agentUsers.isEmpty()) {
                    // No delegate user qualifies, so the row stays undelegated and any pending
                    // group for the same request is still flushed if this row is its last.
                    addInResultEntity(i, length, requestId, operateEntity.getTenantKey(), agentOutEntity, agentOperateEntityList, operateEntityList, operateAgentEntityList, agentLogEntityList, beAagentOperateEntityList, operateEventData);
                    continue;
                }


                //计算条件，同一请求和规则只计算一次
                if (ruleFlag.get(requestId + "_" + ruleid) == null) {

                    long t1 = System.currentTimeMillis();

                    //校验是否满足规则
                    boolean ruleResult = requestRuleUtil.verifyRule(requestId, ruleid, currentUser);

                    long t2 = System.currentTimeMillis();

                    // The rule is evaluated for every ruleid, but timing is only logged when
                    // ruleid is positive.
                    if (ruleid > 0) {
                        executeLogEntity.addExeCmdMsg("计算条件耗时：" + (t2 - t1) + "  ruleid:" + ruleid + "  requestId:" + requestId + "  cid:" + operateEntity.getId());
                    }

                    // Cached per request and rule pair, so a request with several operate rows is
                    // checked against the rule only once.
                    ruleFlag.put(requestId + "_" + ruleid, ruleResult);
                }

                //不满足条件的数据不代理
                if (!ruleFlag.get(requestId + "_" + ruleid)) {
                    executeLogEntity.addExeCmdMsg("不满足条件，过滤！ ruleid:" + ruleid + "  requestId:" + requestId + "  cid:" + operateEntity.getId());
                    // Same handling as the other skip paths: the row stays in the list and only a
                    // pending group is flushed.
                    addInResultEntity(i, length, requestId, operateEntity.getTenantKey(), agentOutEntity, agentOperateEntityList, operateEntityList, operateAgentEntityList, agentLogEntityList, beAagentOperateEntityList, operateEventData);
                    continue;
                }


                //相同的流程，只需要创建一次对象，同一批次内，requestid的顺序是相同的
                if (requestId != preRequestId) {

                    //获取当前被代理人
                    OrgUtil.getUser(operateEntity.getUserId());

                    //清空存储容器
                    operateEntityList.clear();
                    operateAgentEntityList.clear();
                    agentLogEntityList.clear();
                    beAagentOperateEntityList.clear();

                    // A new request starts a new group: the lists were just cleared and a fresh
                    // event entry is built, with the event user being the delegator of the group's
                    // first row.
                    operateEventData = new RequestOperateEventDataEntity();
                    operateModifyDataList = operateEventData.getOperateModifyData();
                    operateEventData.setRequestId(requestId);
                    operateEventData.setWorkflowId(operateEntity.getWorkflowId());
                    operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT);
                    operateEventData.setUser(OrgUtil.getUser(operateEntity.getUserId()));
                }

                // Only delegated rows update this value, so skipped rows of another request do not
                // split a group.
                preRequestId = requestId;

                boolean agentIsTodo = agentIsTodoParam;

                //原数据不是节点操作者的数据时，不保留被代理人的状态
                if (!OperateRemarkEnum.isNodeOperatorRemark(operateEntity.getIsRemark())) {
                    // Only node-operator rows may keep the delegator's remark; every other row
                    // switches the delegator to the remark from getBeAgentIsRemark.
                    agentIsTodo = false;
                }

                //设置被代理人状态
                OperateRemarkEnum beAgentRemark = agentIsTodo ? operateEntity.getIsRemark() : getBeAgentIsRemark(operateEntity.getIsRemark());

                // One update per delegator row, carrying the new remark; it is written by
                // batchUpdateOperate in handleAgentOutEntity.
                beAagentOperateEntityList.add(new AgentOperateEntity(operateEntity.getId(), currentDateTime, beAgentRemark, operateEntity.getUserId(), operateEntity.getTenantKey()));

                // The delegator's change is recorded before the delegate ADD entries, so the event
                // data lists the update first.
                operateModifyDataList.add(initModifyData(operateEntity, beAgentRemark));

                //构造代理人的操作信息（需要遍历代理人的设置）
                int assistantType = agentDetailInfoEntity.getAssistantType();


                for (WeaUser agentUser : agentUsers) {

                    Long agentUserId = agentUser.getUserId();
                    OperateEntity agentOperateEntity = new OperateEntity();
                    // The delegate row starts as a property copy of the delegator row; only id,
                    // user, times, remarks and the need-back flag are overridden below, so every
                    // other field, such as node, request and security level, carries over.
                    BeanUtils.copyProperties(operateEntity, agentOperateEntity);

                    //设置一些其他值
                    long agentCid = IdGenerator.generate();
                    // The generated id is reused as agent_cid in the link row and the log so the
                    // three records point at the same delegate row.
                    agentOperateEntity.setId(agentCid);
                    agentOperateEntity.setUserId(agentUserId);
                    agentOperateEntity.setReceiveDatetime(currentDateTime);
                    agentOperateEntity.setCreateTime(currentDateTime);
                    //设置代理人的操作状态
                    OperateRemarkEnum agentRemark = getAgentIsRemark(operateEntity.getIsRemark());
                    // The same mapped remark is used as both the current and the previous remark
                    // of the new row.
                    agentOperateEntity.setIsRemark(agentRemark);
                    agentOperateEntity.setPreIsRemark(agentRemark);
                    agentOperateEntity.setNeedWfBack(1);

                    //设置操作者相关的对象
                    RequestOperateUtil.setOperatorMasterUserId(agentOperateEntity);

                    operateEntityList.add(agentOperateEntity);

                    //处理构造生成规则/事件 需要用到的数据
                    operateModifyDataList.add(RequestOperateModifyDataEntity.init(agentOperateEntity, DataModifyTypeEnum.ADD));

                    //保存代理数据，当前cid 对应 agent_cid，被代理cid 对应 be_agent_cid
                    //存入operateagent表
                    OperateAgentEntity agentOperEntity = new OperateAgentEntity();
                    // The link row ties the new delegate row (agentCid) to the delegator row
                    // (beAgentCid) for this request; its tenant key comes from the current user,
                    // not from the row.
                    agentOperEntity.setId(IdGenerator.generate());
                    agentOperEntity.setAgentCid(agentCid);
                    agentOperEntity.setBeAgentCid(operateEntity.getId());
                    agentOperEntity.setRequestId(requestId);
                    agentOperEntity.setUserId(operateEntity.getUserId());
                    agentOperEntity.setUserType(operateEntity.getUserType());
                    agentOperEntity.setAgentUserId(agentUserId);
                    // Delegate users are always stored as type 0, the same value the log entity
                    // below uses for an ordinary user.
                    agentOperEntity.setAgentUserType(0);
                    agentOperEntity.setCreateTime(currentDateTime);
                    agentOperEntity.setCreator(operateEntity.getUserId());
                    agentOperEntity.setTenantKey(currentUser.getTenantKey());
                    agentOperEntity.setAssistantType(assistantType);
                    agentOperEntity.setNodeId(operateEntity.getNodeId());
                    operateAgentEntityList.add(agentOperEntity);

                    //构造日志实体
                    AgentLogEntity agentLogEntity = new AgentLogEntity(
                            IdGenerator.generate(), //id
                            operateEntity.getRequestId(),   //requestId
                            operateEntity.getWorkflowId(),  //workflowId
                            operateEntity.getNodeId(),  //nodeId
                            agentId,          //代理id
                            operateEntity.getUserId(),    //被代理人id
                            UserType.USER.getType(),     //被代理人类型
                            operateEntity.getId(),   //被代理operate cid
                            agentUserId,      //代理人id
                            0,     //代理人类型 0为用户
                            agentCid,   //代理cid
                            AgentType.AUTO_AGENT.getAgentType(),     //代理类型
                            AgentLogTypeEnum.AGENT_LOG.getLogType(),     //日志类型
                            ModuleUtil.getModule(),    //module
                            currentDateTime,
                            operateEntity.getUserId(), operateEntity.getTenantKey());

                    // Each delegate user produces one delegate row, one link row, one log entry
                    // and one ADD modify entry, while the delegator row gets a single update.
                    agentLogEntityList.add(agentLogEntity);
                }

                // After flushing, the current row is removed and i and length are decremented so
                // the next row, now at index i, is not skipped. Example: rows r1/c1, r1/c2, r2/c3
                // all delegated: c1 builds the r1 group without flushing, c2 flushes it because
                // the next row is r2, and c3 forms and flushes its own group as the last row.
                addInResultEntity(i, length, requestId, operateEntity.getTenantKey(), agentOutEntity, agentOperateEntityList, operateEntityList, operateAgentEntityList, agentLogEntityList, beAagentOperateEntityList, operateEventData);

                //移除已代理的数据，后续代理设置不再处理
                agentOperateEntityList.remove(i);

                //循环-1 保证节点不会错误
                i--;
                //将当前集合的长度-1
                length--;
            }
        }
    }

    /**
     * @Description: 汇总处理数据
     * @param i 当前数据位置
     * @param length 集合的长度
     * @param requestId 当前的requestid
     * @param agentOutEntity 结果对象
     * @param agentOperateEntityList
     * @param operateEntityList
     * @param operateAgentEntityList
     * @param agentLogEntityList
     * @param beAagentOperateEntityList
     * @param operateEventData
     */
    private void addInResultEntity(
            int i,
            int length,
            long requestId,
            String tenantKey,
            AgentOutEntity agentOutEntity,
            List<OperateEntity> agentOperateEntityList,
            List<OperateEntity> operateEntityList,
            List<OperateAgentEntity> operateAgentEntityList,
            List<AgentLogEntity> agentLogEntityList,
            List<AgentOperateEntity> beAagentOperateEntityList,
            RequestOperateEventDataEntity operateEventData) {

        //没有操作者不需要处理
        if (operateEntityList.size() <= 0) {
            // An empty list means no delegate rows are pending, either because none were built yet
            // for this request or because the group was already flushed.
            return;
        }

        //如果是最后一个或者下一个流程id和当前id不一样，需要处理，否则，先不处理
        boolean isResultData = i == length - 1 ||
                requestId != agentOperateEntityList.get(i + 1).getRequestId();

        //加入汇总事件
        if (isResultData) {
            //需要在这里加工一下，然后加入到result中,处理showOrder
            requestCommonBaseUtil.setShowOrder(operateEntityList, requestId, tenantKey);

            // Show order is set on the whole group at once before the group's records are moved
            // into the page result.
            agentOutEntity.getOperateEntityList().addAll(operateEntityList);
            agentOutEntity.getBeAagentOperateEntityList().addAll(beAagentOperateEntityList);
            agentOutEntity.getOperateAgentEntityList().addAll(operateAgentEntityList);
            agentOutEntity.getAgentLogEntityList().addAll(agentLogEntityList);
            agentOutEntity.getOperateEventData().add(operateEventData);

            // Only the delegate row list is cleared here; the other three lists are cleared when
            // the next request group starts, and the empty delegate list blocks any second flush
            // of the same group.
            operateEntityList.clear();
        }
    }

    /**
     * Groups the event's modify data by operate log id and sends one to-do message per group, all
     * with the event's request, user and operate type.
     */
    private void sendMsg(RequestOperateEventDataEntity operateEventData) {

        //发送消息
        List<RequestOperateModifyDataEntity> operateModifyData = operateEventData.getOperateModifyData();

        Map<Long, List<RequestOperateModifyDataEntity>> operateModifyDataMap = new HashMap<>();
        for (RequestOperateModifyDataEntity operateModifyDatum : operateModifyData) {
            long operateLogId = operateModifyDatum.getOperateLogId();
            // An id seen for the first time gets a new list; later entries with the same id are
            // appended to that list.
            List<RequestOperateModifyDataEntity> operateModifyDataTemp = operateModifyDataMap.get(operateLogId) == null ? new ArrayList<>() : operateModifyDataMap.get(operateLogId);
            operateModifyDataTemp.add(operateModifyDatum);
            operateModifyDataMap.put(operateLogId, operateModifyDataTemp);
        }

        for (Long operateLogId : operateModifyDataMap.keySet()) {

            RequestMessageParamEntity requestMsgEntity = new RequestMessageParamEntity();
            requestMsgEntity.setOperateModifyData(operateModifyDataMap.get(operateLogId));
            requestMsgEntity.setOperateLogId(operateLogId);
            requestMsgEntity.setRequestId(operateEventData.getRequestId());
            requestMsgEntity.setRemark("");
            requestMsgEntity.setRemark("");
            requestMsgEntity.setComment(null);
            requestMsgEntity.setUser(operateEventData.getUser());
            requestMsgEntity.setOperateType(operateEventData.getOperateType());

            // Every message asks only for the to-do event and marks the next node as not
            // auto-approved.
            requestMsgEntity.setNextNodeAutoApprove(false);

            Set<MessageEvent> neenEvent = new HashSet<>();
            neenEvent.add(MessageEvent.TO_DO);

            requestMsgEntity.setNeedEvent(neenEvent);
            requestSendMsgService.sendMsg(requestMsgEntity, null);
        }

    }

}
