/*
 * Takes back delegated workflow to-dos. For each agent setting it pages through the operate rows
 * that were handed to agent users, restores the owners' operates and deletes the agent copies. The
 * three entry points that take agent ids flag the settings as processing (3), reset them to 0 in a
 * finally block, and turn exceptions into a false result. Each page goes through a builder
 * (agentBackRequestData, or assistantAgentBackRequestData for assistant agents) that groups rows
 * by request into an AgentBackEntity. A handler then writes that entity in one programmatic
 * transaction and, after commit, queues one AUTO_AGENT_BACK_END event per request on the WORKFLOW
 * pool. The count methods use countBeAgentOperateEntity with the same inputs as the matching
 * take-back paths and change no data.
 */
package com.zalmevel.workflow.core.util.agent;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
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
 * 收回代理操作util
 * @ClassName AgentBackUtil
 */
@Component("agentBackUtil")
public class AgentBackUtil extends AgentCommonUtil {

    private Logger logger = LoggerFactory.getLogger(AgentBackUtil.class);

    /**
     * Receives the AUTO_AGENT_BACK_END events; it is called only from pool tasks that are queued
     * after a transaction has committed.
     */
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    private AgentLogDao agentLogDao;
    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private OperateExtendDao operateExtendDao;
    @Autowired
    private AgentSetDao agentSetDao;
    /**
     * Supplies the page size (getMaxPageCount) that bounds every paging loop in this class.
     */
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;
    /**
     * Loads the users an assistant agent stands for, but only when the agent entity does not
     * already carry them.
     */
    @Autowired
    private WfcMultiOrgDao wfcMultiOrgDao;

    /**
     * Used with transactionDefinition to open, commit and roll back transactions by hand in the
     * two handle methods, so event dispatch can be placed after the commit.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * 收回代办个数
     * @param agentIds
     * @param currentUser
     * @return
     */
    public int countBackRequestNum(List<Long> agentIds, WeaUser currentUser){
        // Counts the to-dos that a take-back of the given agents would select, without changing
        // data; the log entity only records inputs and skip messages.
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds", agentIds);
        // Built with the same call as agentBackRequestByAgentIds, so the count and the take-back
        // start from the same agent entities.
        List<AgentEntity> agentList = initAgentEntity(agentIds, currentUser, 1, executeLogEntity);
        int backRequestNum = 0;
        executeLogEntity.getExeCmdData().put("agentListData", agentList);
        // Set before the counting queries, as the take-back paths do before theirs.
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        for(AgentEntity agentEntity : agentList){
            List<Long> beAgentUserIds = getBeAgentUserIds(agentEntity, currentUser);
            if (beAgentUserIds == null) {
                continue;
            }
            List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentEntity.getAgentDetailInfoEntities();
            if(agentDetailInfoEntityList != null && agentDetailInfoEntityList.size() > 0){
                List<Long> rangeObjectIds = getRangeObjectIds(agentEntity, currentUser);
                // A null list is passed to the DAO unchanged. Only an empty, non-null list means a
                // restricted range that holds nothing, so this agent adds zero and is skipped.
                if(rangeObjectIds != null && rangeObjectIds.size() == 0){
                    logger.info("不是代理全部，有没有代理范围，跳过这个代理，id:{}", agentEntity.getId());
                    executeLogEntity.addExeCmdMsg("不是代理全部，有没有代理范围，跳过这个代理，id:"+agentEntity.getId());
                    continue;
                }
                // Each be-agent user is counted with its own agent-user maps: a plain agent gives
                // one count, and an assistant agent gives one count per user it stands for, all
                // added together.
                for(Long beAgentUserId : beAgentUserIds){
                    List<Map<String, Object>> agentUserMaps = getAgentUserMaps(agentDetailInfoEntityList, beAgentUserId, currentUser);
                    backRequestNum += operateAgentDao.countBeAgentOperateEntity(agentEntity.getRangeType(), rangeObjectIds, beAgentUserId, agentUserMaps, currentUser.getTenantKey());
                }
            }
        }

        return backRequestNum;
    }

    /**
     * 收回代办
     * @param beAgentUserId
     * @param agentRangeType
     * @param rangeEntities
     * @param agentUserMaps
     * @param currentUser
     * @return
     */
    public int countBackRequestNum(long beAgentUserId, AgentRangeType agentRangeType, List<AgentRangeEntity> rangeEntities,
                                    List<Map<String, Object>> agentUserMaps, WeaUser currentUser){
        // Counts for one be-agent user whose range and agent-user maps are given directly. Unlike
        // the list overload, an empty range is not skipped here; it goes to the DAO as an empty
        // list.
        List<Long> rangeObjectIds = getRangeObjectIds(agentRangeType, rangeEntities, currentUser);
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        return operateAgentDao.countBeAgentOperateEntity(agentRangeType.getRangeType(), rangeObjectIds, beAgentUserId, agentUserMaps, currentUser.getTenantKey());
    }

    /**
     * 收回代办
     * @param agentIds
     * @param agentEntities
     * @param currentUser
     * @return
     */
    public boolean agentBackRequestByAgentEntities(List<Long> agentIds, List<AgentEntity> agentEntities, WeaUser currentUser){
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds", agentEntities);
        boolean result = false;

        try {
            // Marks the agents as processing (3) before any change; the finally block resets them
            // to 0 whether the take-back returned, returned false or threw.
            agentSetDao.updateAgentIsprocessing(3, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            //收回待办
            result = agentBackRequestByAgent(agentEntities, currentUser, executeLogEntity);
        }catch (Exception e){
            // Exceptions stop here. Pages already handled stay committed, because each page
            // commits its own transaction, and the caller only sees false.
            logger.error("委托收回报错", e);
            result = false;
        } finally {
            agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            executeLogEntity.getExeCmdData().put("result", result);
            logger.info("委托收回result：{},日志对象：{}", result, JSON.toJSONString(executeLogEntity));
        }
        return result;
    }

    /**
     * 收回待办
     * @param agentIds
     * @param currentUser
     * @return
     */
    public boolean agentBackRequestByAgentIds(List<Long> agentIds, WeaUser currentUser){
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds", agentIds);
        boolean result = false;

        try {
            // Same guard as the entity-based entry, but here the entities are built inside the
            // try, so a failure while loading them also ends in false with the flag reset.
            agentSetDao.updateAgentIsprocessing(3, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            //收回待办
            result = agentBackRequestByAgent(initAgentEntity(agentIds, currentUser, 1, executeLogEntity), currentUser, executeLogEntity);
        }catch (Exception e){
            logger.error("委托收回报错", e);
            result = false;
        } finally {
            agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            executeLogEntity.getExeCmdData().put("result", result);
            logger.info("委托收回result：{},日志对象：{}", result, JSON.toJSONString(executeLogEntity));
        }
        return result;
    }

    /**
     * 收回待办，一个代理id
     * @param agentId
     * @param beAgentUserId
     * @param agentRangeType
     * @param rangeEntities
     * @param agentUserMaps
     * @param currentUser
     * @return
     */
    public boolean agentBackRequestByAgentIds(long agentId, long beAgentUserId, AgentRangeType agentRangeType, List<AgentRangeEntity> rangeEntities,
                                              List<Map<String, Object>> agentUserMaps, WeaUser currentUser){
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds", agentId);
        boolean result = false;
        // The single id is wrapped in a list because updateAgentIsprocessing takes a list.
        List<Long> agentIdList = new ArrayList<>();
        agentIdList.add(agentId);

        try {
            // Delegates to the overload that takes the range and agent-user maps directly. That
            // call creates its own log entity, so its per-page timings are not in the one logged
            // in the finally block.
            agentSetDao.updateAgentIsprocessing(3, DateTimeUtil.getCurrentDate(), agentIdList, currentUser.getTenantKey());
            //收回待办
            result = agentBackRequestByAgentIds(beAgentUserId, agentRangeType, rangeEntities, agentUserMaps, currentUser);
        }catch (Exception e){
            logger.error("委托收回报错", e);
            result = false;
        } finally {
            agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIdList, currentUser.getTenantKey());
            executeLogEntity.getExeCmdData().put("result", result);
            logger.info("委托收回result：{},日志对象：{}", result, JSON.toJSONString(executeLogEntity));
        }
        return result;
    }

    /**
     * 收回待办
     * @param beAgentUserId
     * @param agentRangeType
     * @param rangeEntities
     * @param agentUserMaps
     * @param currentUser
     * @return
     */
    public boolean agentBackRequestByAgentIds(long beAgentUserId, AgentRangeType agentRangeType, List<AgentRangeEntity> rangeEntities,
                                              List<Map<String, Object>> agentUserMaps, WeaUser currentUser){
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("beAgentUserId", beAgentUserId);
        executeLogEntity.getExeCmdData().put("AgentRangeType", agentRangeType.name());
        executeLogEntity.getExeCmdData().put("rangeEntities", rangeEntities);
        executeLogEntity.getExeCmdData().put("agentUserIds", agentUserMaps);
        executeLogEntity.getExeCmdData().put("currentUser", currentUser);
        int maxSelectCount = wfcGlobalConfigUtil.getMaxPageCount();//一次处理多少行
        List<Long> rangeObjectIds = getRangeObjectIds(agentRangeType, rangeEntities, currentUser);
        // Unlike agentBackRequestByAgent, an empty range is only noted here; the queries below
        // still run with the empty list.
        if(rangeObjectIds != null && rangeObjectIds.size() == 0){
            executeLogEntity.addExeCmdMsg("不是代理全部，有没有代理范围");
        }
        int count = 0;
        long total = 0;
        Page page = new Page(1, maxSelectCount);
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        // No stored agent exists on this path, so a placeholder entity with id -1 carries the
        // range type, and every log row built for these pages records agent id -1.
        AgentEntity agentEntity = new AgentEntity();
        agentEntity.setId(-1L);
        agentEntity.setRangeType(agentRangeType.getRangeType());
        // Always makes a first pass and reads total only on that pass. With total 250 and page
        // size 100, passes continue while 250 > count*100, so count stops at 3; an empty page ends
        // the loop sooner. The page object stays at page 1 on every pass.
        while ((count == 0 || total > count * maxSelectCount)){
            count++;
            long t1 = System.currentTimeMillis();
            List<OperateEntity> beAgentOperateEntityList = operateAgentDao.findBeAgentOperateEntity(page, agentRangeType.getRangeType(), rangeObjectIds, beAgentUserId, agentUserMaps, currentUser.getTenantKey());
            if(beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0){
                break;
            }
            if(count == 1){
                // The MyBatis-Plus pagination fills the total into the page object during the
                // first query, and that total then bounds the loop.
                total = page.getTotal();
            }
            AgentBackEntity agentBackEntity = new AgentBackEntity();
            long t2 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("获取需要代理的operate数据耗时："+(t2 - t1)+",beAgentOperateEntityList数量："+beAgentOperateEntityList.size());
            // The builder removes each row once it has handled it, so the list size logged right
            // after is that of the emptied list.
            agentBackRequestData(beAgentOperateEntityList, agentEntity, currentUser, agentBackEntity);
            long t3 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("计算operate数据耗时："+"："+(t3 - t2)+",agentid:"+agentEntity.getId()+",计算后beAgentOperateEntityList数量："+beAgentOperateEntityList.size());
            // Each page is written and committed on its own before the next query runs.
            handleAgentBackEntity(agentBackEntity, executeLogEntity);
        }

        // The assistant-agent pass runs once, after all regular pages, with the same range,
        // be-agent user and maps.
        handleAssistantAgent(agentEntity, rangeObjectIds, beAgentUserId, agentUserMaps, currentUser, executeLogEntity, maxSelectCount);

        return true;
    }

    /**
     * 收回代理操作
     * @param agentList 代理关系
     * @param currentUser 当前操作人
     * @return
     */
    public boolean agentBackRequestByAgent(List<AgentEntity> agentList, WeaUser currentUser, CmdExecuteLogEntity executeLogEntity){
        executeLogEntity.getExeCmdData().put("agentListData", agentList);
        int maxSelectCount = wfcGlobalConfigUtil.getMaxPageCount();//一次处理多少行
        for(AgentEntity agentEntity : agentList){
            // Null comes only from an assistant agent whose stood-for users cannot be found; a
            // plain agent always yields its own user.
            List<Long> beAgentUserIds = getBeAgentUserIds(agentEntity, currentUser);
            if (beAgentUserIds == null) {
                executeLogEntity.addExeCmdMsg("getAssistantBeAgentUser为空，agentid：" + agentEntity.getId());
                continue;
            }
            List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentEntity.getAgentDetailInfoEntities();
            // Agents without detail rows are passed over without a log entry.
            if(agentDetailInfoEntityList != null && agentDetailInfoEntityList.size() > 0){
                List<Long> rangeObjectIds = getRangeObjectIds(agentEntity, currentUser);
                // The range does not depend on the be-agent user, so an empty one skips the agent.
                if (rangeObjectIds != null && rangeObjectIds.size() == 0) {
                    logger.info("不是代理全部，有没有代理范围，跳过这个代理，id:{}", agentEntity.getId());
                    executeLogEntity.addExeCmdMsg("不是代理全部，有没有代理范围，跳过这个代理，id:" + agentEntity.getId());
                    continue;
                }
                for(Long beAgentUser : beAgentUserIds) {
                    List<Map<String, Object>> agentUserMaps = getAgentUserMaps(agentDetailInfoEntityList, beAgentUser, currentUser);//过来代办的代理人列表准备完毕
                    int count = 0;
                    long total = 0;
                    // A fresh page and fresh counters are used for each be-agent user, so each
                    // user's loop is bounded by the total from its own first query.
                    Page page = new Page(1, maxSelectCount);
                    RequestShardingTableUtil.setKeyWfcSpareType2Recent();
                    while ((count == 0 || total > count * maxSelectCount)) {
                        count++;
                        long t1 = System.currentTimeMillis();
                        List<OperateEntity> beAgentOperateEntityList = operateAgentDao.findBeAgentOperateEntity(page, agentEntity.getRangeType(), rangeObjectIds, beAgentUser, agentUserMaps, currentUser.getTenantKey());
                        if (beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0) {
                            break;
                        }
                        if (count == 1) {
                            total = page.getTotal();
                        }
                        AgentBackEntity agentBackEntity = new AgentBackEntity();
                        long t2 = System.currentTimeMillis();
                        executeLogEntity.addExeCmdMsg("获取需要代理的operate数据耗时：" + (t2 - t1) + ",agentid:" + agentEntity.getId() + ",beAgentOperateEntityList数量：" + beAgentOperateEntityList.size());
                        agentBackRequestData(beAgentOperateEntityList, agentEntity, currentUser, agentBackEntity);
                        long t3 = System.currentTimeMillis();
                        executeLogEntity.addExeCmdMsg("计算operate数据耗时：：" + (t3 - t2) + ",agentid:" + agentEntity.getId() + ",计算后beAgentOperateEntityList数量：" + beAgentOperateEntityList.size());
                        handleAgentBackEntity(agentBackEntity, executeLogEntity);
                    }

                    // Runs once for each be-agent user, after that user's regular pages are done.
                    handleAssistantAgent(agentEntity, rangeObjectIds, beAgentUser, agentUserMaps, currentUser, executeLogEntity, maxSelectCount);
                }
            }
        }

        return true;
    }

    /**
     * The be-agent users of an agent: its own user, or for an assistant agent the users it stands
     * for. Null when an assistant agent has no be-agent users, so the agent is skipped.
     */
    private List<Long> getBeAgentUserIds(AgentEntity agentEntity, WeaUser currentUser) {
        List<Long> beAgentUserIds = new ArrayList<>();
        if (BoolTransUtil.toBool(agentEntity.getIsAssistantAgent())) {
            // Uses users already attached to the entity and queries the multi-org relations of
            // type ASSISTANT_AGENT only when none are attached.
            List<WfcMultiOrgEntity> assistantBeAgentUser = agentEntity.getAssistantBeAgentUser();
            if (CollectionUtils.isEmpty(assistantBeAgentUser)) {
                assistantBeAgentUser = wfcMultiOrgDao.findByRelateId(agentEntity.getId(), MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), currentUser.getTenantKey());
            }
            if (CollectionUtils.isEmpty(assistantBeAgentUser)) {
                return null;
            }
            List<Long> userIds = WfcMultiOrgUtil.transToUserIds(assistantBeAgentUser, currentUser);
            beAgentUserIds.addAll(userIds);
        } else {
            beAgentUserIds.add(agentEntity.getUserId());
        }
        return beAgentUserIds;
    }

    /**
     * The agent users of the details, each with the remarks of the operates it takes back for the
     * be-agent user.
     */
    private List<Map<String, Object>> getAgentUserMaps(List<AgentDetailInfoEntity> agentDetailInfoEntityList, Long beAgentUser, WeaUser currentUser) {
        List<Map<String, Object>> agentUserMaps = new ArrayList<>();
        for (AgentDetailInfoEntity detailInfoEntity : agentDetailInfoEntityList) {
            List<Long> agentUserIds = new ArrayList<>();
            if (detailInfoEntity.getAgentUserIdentityType() == AgentIdentityType.ASSISTANT.getType()) {
                // For an assistant identity, the agent users are the current assistants of the
                // be-agent user, looked up on each call; a null answer counts as none.
                List<WeaUser> assistantByEmpIds = Optional.ofNullable(OrgConfig.getUserService().getAssistantByEmpIds(Arrays.asList(beAgentUser), currentUser.getTenantKey())).orElseGet(() -> new ArrayList<>());
                // Drops null entries, entries without a user id and departed users. If none
                // remain, this detail adds no map at all.
                assistantByEmpIds.removeIf(e -> e == null || e.getUserId() == null || e.getStatus() == WeaUserStatus.DEPARTURE);
                if (CollectionUtils.isEmpty(assistantByEmpIds)) {
                    continue;
                }
                agentUserIds.addAll(assistantByEmpIds.stream().map(e -> e.getUserId()).collect(Collectors.toList()));
            } else {
                agentUserIds.add(detailInfoEntity.getAgentUserId());
            }
            //构建符合条件的代理人列表（代理人+确认意见） 和过来代办的代理人列表做匹配
            for (Long agentUserId : agentUserIds) {
                // Each map holds two keys, userid and isRemarks, which is the shape the DAO
                // queries receive as agentUserMaps.
                Map<String, Object> agentUserMap = new HashMap<>();
                List<OperateRemarkEnum> isRemarks = new ArrayList<>();
                agentUserMap.put("userid", agentUserId);
                // With operate type ALL, every agent remark applies. Otherwise the remarks of each
                // configured operate type are appended, so a remark listed under two types appears
                // twice.
                if (detailInfoEntity.getOperateType() == AgentOperateType.ALL.getOperateType()) {
                    isRemarks.addAll(AgentOperaterTypeEnum.getAllAgentOperateRemarks());
                } else {
                    for (AgentOperateTypeEntity item : detailInfoEntity.getAgentOperateTypeEntities()) {
                        isRemarks.addAll(AgentOperaterTypeEnum.getAgentOperateRemarks(item.getOperateType()));
                    }
                }
                agentUserMap.put("isRemarks", isRemarks);
                agentUserMaps.add(agentUserMap);
            }
        }
        return agentUserMaps;
    }

    /**
     * Pages through the operates made for assistant agents of the be-agent user and takes each
     * page back with the assistant builder and handler. The loop bounds match the regular pass,
     * and the page again stays at page 1.
     */
    private void handleAssistantAgent(AgentEntity agentEntity, List<Long> rangeObjectIds, long beAgentUserId, List<Map<String, Object>> agentUserMaps,
                                      WeaUser currentUser, CmdExecuteLogEntity executeLogEntity, int maxSelectCount) {

        int count = 0;
        long total = 0;
        Page page = new Page(1, maxSelectCount);
        while ((count == 0 || total > count * maxSelectCount)){
            count++;
            long t1 = System.currentTimeMillis();
            List<OperateEntity> beAgentOperateEntityList = operateAgentDao.findAssistantAgentOperateEntity(page, agentEntity.getRangeType(), rangeObjectIds, beAgentUserId, agentUserMaps, currentUser.getTenantKey());
            if(beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0){
                break;
            }
            if(count == 1){
                total = page.getTotal();
            }
            AgentBackEntity agentBackEntity = new AgentBackEntity();
            long t2 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("获取需要代理的operate数据耗时："+(t2 - t1)+",agentid:"+agentEntity.getId()+",beAgentOperateEntityList数量："+beAgentOperateEntityList.size());
            assistantAgentBackRequestData(beAgentOperateEntityList, agentEntity, currentUser, agentBackEntity);
            long t3 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("计算operate数据耗时："+"："+(t3 - t2)+",agentid:"+agentEntity.getId()+",计算后beAgentOperateEntityList数量："+beAgentOperateEntityList.size());
            handleAssistantAgentBackEntity(agentBackEntity, executeLogEntity, currentUser);
        }

    }

    /**
     * Writes one assistant page in a single transaction and returns true; it writes nothing when
     * there is no operate to delete. On failure it rolls back, if a transaction was opened, and
     * rethrows, which ends the caller's paging loop.
     */
    protected boolean handleAssistantAgentBackEntity(AgentBackEntity agentBackEntity, CmdExecuteLogEntity cmdExecuteLog, WeaUser currentUser) {
        if(agentBackEntity == null || agentBackEntity.getDeleteOperateId().size() <= 0){
            return true;
        }

        TransactionStatus transactionStatus = null;

        try {
            // Opened only after the empty check, so an empty page never starts a transaction.
            transactionStatus= dataSourceTransactionManager.getTransaction(transactionDefinition);

            String tenantKey = currentUser.getTenantKey();
            //删除被代理人operate数据
            long t1 = System.currentTimeMillis();
            // Order inside the transaction: agent operates, then their relations, then their
            // extend rows, then the new leader operates, then the take-back logs.
            operateAgentDao.deleteWfcOperate(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey);
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除被代理人数据耗时："+(t2 - t1));
            //删除代理数据
            operateAgentDao.deleteWfcOperateAgentByAgentCids(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey);
            long t3 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("删除代理关系数据耗时："+(t3 - t2));
            operateExtendDao.deleteByoperateIds(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey, 2);
            long t4 = System.currentTimeMillis();
            cmdExecuteLog.addExeCmdMsg("deleteByoperateIds耗时："+(t4 - t3));

            List<OperateEntity> needInsertOperate = agentBackEntity.getNeedInsertOperate();
            if(!CollectionUtils.isEmpty(needInsertOperate)){
                operateDao.batchInsert(needInsertOperate);
                long t5 = System.currentTimeMillis();
                cmdExecuteLog.addExeCmdMsg("batchInsert："+(t5 - t4));
            }
            //保存日志信息
            agentLogDao.insertAgentLogByBatch(agentBackEntity.getAgentLogEntityList());

            //提交事务
            dataSourceTransactionManager.commit(transactionStatus);

            // Events are queued only after commit, one pool task per request, so they describe
            // rows that are already written.
            List<RequestOperateEventDataEntity> operateEventDataEntities = agentBackEntity.getOperateEventData();
            for(RequestOperateEventDataEntity operateEventData : operateEventDataEntities){
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        try {
                            // Sets the request's sharding key on the thread that runs the task and
                            // removes it in finally, so the key is cleared even when dispatch
                            // throws.
                            RequestShardingTableUtil.addSharingKey(operateEventData.getRequestId());
                            operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                            flowExeEventDispatch.dispatch(WorkflowOperateEventType.AUTO_AGENT_BACK_END, operateEventData, null);
                        }finally {
                            RequestShardingTableUtil.removeSharingKey();
                        }
                    }
                };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "agent_back_request", runnable);
            }
            return true;
        }catch (Exception e){
            logger.error("~~~~handleAgentOutEntity~~~error~~requestId：{},user:{}");
            logger.error("err", e);
            try {
                if(dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception e1){
                logger.error("error", e1);
            }
            // Rethrown after the rollback, so the failure travels up through the paging loops to
            // the entry point's catch.
            throw e;
        }
    }

    /**
     * 代办数据组装
     * @param agentOperateEntityList
     * @param agentEntity
     * @param currentUser
     * @param agentBackEntity
     */
    public void assistantAgentBackRequestData(List<OperateEntity> agentOperateEntityList, AgentEntity agentEntity, WeaUser currentUser, AgentBackEntity agentBackEntity){
        // Leaves the target untouched for a null target or a null or empty list.
        if(agentBackEntity == null || agentOperateEntityList == null || agentOperateEntityList.size() <= 0){
            return;
        }
        RequestOperateEventDataEntity operateEventData = null;
        List<RequestOperateModifyDataEntity> operateModifyDataList = null;
        List<Long> deleteOperateId = new ArrayList<>();

        List<AgentLogEntity> agentLogEntityList = new ArrayList<>();

        int length = agentOperateEntityList.size();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        long preRequestId = 0;
        long agentId = agentEntity.getId();
        List<OperateEntity> needInsertOperate = new ArrayList<>();
        // Ids of every operate in this page. A leader gets a new operate only when all of its
        // extend rows point into this set.
        Set<Long> agentCids = agentOperateEntityList.stream().map(e -> e.getId()).collect(Collectors.toSet());
        // Holds the leader groups already checked in this call, so the extend lookup runs once per
        // request, leader, form operate log and group detail.
        Set<String> calculatedLeader = new HashSet<>();
        for(int i = 0; i < length; i++){
            OperateEntity agentOperateEntity = agentOperateEntityList.get(i);
            long requestId = agentOperateEntity.getRequestId();
            // Rows must arrive grouped by request id, because a change of id starts new
            // per-request buffers and new event data. With preRequestId starting at 0, the first
            // row with a non-zero request id starts a group.
            if(requestId != preRequestId){
                //第一行，建立对象
                deleteOperateId.clear();//清空数据
                agentLogEntityList.clear();
                needInsertOperate.clear();
                operateEventData = new RequestOperateEventDataEntity();//new出数据
                operateModifyDataList = operateEventData.getOperateModifyData();
                operateEventData.setRequestId(requestId);
                operateEventData.setWorkflowId(agentOperateEntity.getWorkflowId());
                operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                operateEventData.setUser(currentUser);

            }
            preRequestId = requestId;

            // Stays -1 in the log unless a new operate is created for the leader below.
            long beAgentCid = -1;
            long beAgentUserId = agentOperateEntity.getLeaderId();
            long agentCid = agentOperateEntity.getId();
            long agentUserId = agentOperateEntity.getUserId();
            long nodeId = agentOperateEntity.getNodeId();
            // Every assistant operate in the page is deleted, whether or not a leader operate
            // replaces it.
            deleteOperateId.add(agentCid);

            //modifyData
            RequestOperateModifyDataEntity agentModifydata = AgentCommonUtil.initDeleteData(agentCid, agentUserId, nodeId, DataModifyTypeEnum.DELETE);
            agentModifydata.setOperateLogId(agentOperateEntity.getFormOperateLogId());
            operateModifyDataList.add(agentModifydata);
            String key = requestId + "_" + agentOperateEntity.getLeaderId() + "_" + agentOperateEntity.getFormOperateLogId() + "_" + agentOperateEntity.getOptGroupDetailId();
            if(!calculatedLeader.contains(key)){
                calculatedLeader.add(key);
                List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByLeader(requestId, agentOperateEntity.getLeaderId(), agentOperateEntity.getFormOperateLogId(), agentOperateEntity.getOptGroupDetailId(), currentUser.getTenantKey());
                Set<Long> operateIds = operateExtendEntities.stream().map(e -> e.getOperateId()).collect(Collectors.toSet());
                // An empty lookup leaves isAllBack true, so a leader with no extend rows still
                // gets a new operate.
                boolean isAllBack = true;
                for(Long operateId : operateIds){
                    if(!agentCids.contains(operateId)){
                        isAllBack = false;
                        break;
                    }
                }
                // Example: leader 5 has extend rows for operates 11 and 12. If this page holds
                // both, a new operate for user 5 is built from the current row. If it holds only
                // 11, none is built and the log keeps -1.
                if(isAllBack){
                    OperateEntity beAgentOpreateEntity = new OperateEntity();
                    // The copy starts from the assistant's row, so request, node and the other
                    // fields carry over before id, user, remarks and create time are replaced.
                    BeanUtils.copyProperties(agentOperateEntity, beAgentOpreateEntity);
                    beAgentOpreateEntity.setId(IdGenerator.generate());              //生成新id
                    beAgentOpreateEntity.setUserId(agentOperateEntity.getLeaderId()); //operator id
                    // The leader's remark is mapped from the assistant's remark and used as both
                    // the current and the previous remark.
                    OperateRemarkEnum afterBeAgentIsRemark = AgentCommonUtil.getOperatorIsRemarkByAgentIsRemark(agentOperateEntity.getIsRemark());
                    beAgentOpreateEntity.setIsRemark(afterBeAgentIsRemark);
                    beAgentOpreateEntity.setPreIsRemark(afterBeAgentIsRemark);
                    beAgentOpreateEntity.setCreateTime(LocalDateTime.now());//operate create time为当前时间
                    RequestOperateUtil.setOperatorMasterUserId(beAgentOpreateEntity);

                    needInsertOperate.add(beAgentOpreateEntity);
                    beAgentCid = beAgentOpreateEntity.getId();

                    //add modifyData
                    RequestOperateModifyDataEntity addData = AgentCommonUtil.initDeleteData(beAgentOpreateEntity.getId(), beAgentOpreateEntity.getUserId(), nodeId, DataModifyTypeEnum.ADD);
                    addData.setOperateLogId(agentOperateEntity.getFormOperateLogId());
                    addData.setModifyBefore(afterBeAgentIsRemark);
                    addData.setModifyAfter(afterBeAgentIsRemark);
                    operateModifyDataList.add(addData);
                }
            }

            //委托日志
            AgentLogEntity agentLogEntity = new AgentLogEntity(IdGenerator.generate(), agentOperateEntity.getRequestId(), agentOperateEntity.getWorkflowId(),
                    nodeId, agentId, beAgentUserId, UserType.USER.getType(), beAgentCid, agentUserId, 0, agentCid, AgentType.AUTO_AGENT.getAgentType(),
                    AgentLogTypeEnum.TAKE_BACK_AGENT.getLogType(), ModuleUtil.getModule(), currentDateTime, currentUser.getUserId(), agentOperateEntity.getTenantKey());
            agentLogEntityList.add(agentLogEntity);

            // At the last row of a request (end of list, or a next row with another request id),
            // the request's buffers are appended to the page result. Checking i + 1 works because
            // the current row has not been removed yet.
            if(i == length - 1 || requestId != agentOperateEntityList.get(i + 1).getRequestId()) {
                //最后一行，将生成的数据放到agentBackEntity中
                agentBackEntity.getDeleteOperateId().addAll(deleteOperateId);//把这一条请求的数据放到返回对象当中等待处理
                agentBackEntity.getNeedInsertOperate().addAll(needInsertOperate);
                agentBackEntity.getAgentLogEntityList().addAll(agentLogEntityList);
                agentBackEntity.getOperateEventData().add(operateEventData);
            }
            // Removes the handled row and steps i back, so i is 0 on every pass and the caller's
            // list ends empty. Example: request ids [7, 7, 9] give two event objects, one holding
            // two rows' data and one holding one.
            agentOperateEntityList.remove(i);
            i--;
            length--;

        }
    }

    /**
     * 处理收回代理的数据
     * @param agentBackEntity
     * @param executeLogEntity
     * @return
     */
    protected boolean handleAgentBackEntity(AgentBackEntity agentBackEntity, CmdExecuteLogEntity executeLogEntity){
        // Nothing is written when there is no agent operate to delete or no owner operate to
        // restore.
        if(agentBackEntity.getDeleteOperateId().size() <= 0 || CollectionUtils.isEmpty(agentBackEntity.getUpdateBeAgentOperate())){
            return true;
        }
        long t1 = System.currentTimeMillis();
        TransactionStatus transactionStatus = null;
        DateTimeUtil.getCurrentDate();
        // The tenant of the first restored operate is used for every statement on this page.
        String tenantKey = agentBackEntity.getUpdateBeAgentOperate().get(0).getTenantKey();

        try {
            List<Long> beAgentCids = agentBackEntity.getUpdateBeAgentOperate().stream().map(e -> e.getId()).collect(Collectors.toList());
            Set<Long> needRemoveCids = new HashSet<>();
            List<Long> beAgentCidsTemp = new ArrayList<>();
            // Looks up relations for the owner operates in batches of 200. Example: 450 ids are
            // queried at i = 199, 399 and 449, in batches of 200, 200 and 50.
            for (int i = 0; i < beAgentCids.size(); i++) {
                beAgentCidsTemp.add(beAgentCids.get(i));
                if(i == beAgentCids.size() - 1 || beAgentCidsTemp.size() == 200){
                    List<OperateAgentEntity> agentEntities = operateAgentDao.findAgentCidByBeAgentCIds(beAgentCidsTemp, tenantKey);
                    for(OperateAgentEntity agentEntity : agentEntities){
                        // A relation whose agent operate is not among this page's deletions marks
                        // its owner operate, and that operate is left out of the restore.
                        if(!agentBackEntity.getDeleteOperateId().contains(agentEntity.getAgentCid())){
                            needRemoveCids.add(agentEntity.getBeAgentCid());
                        }
                    }
                    beAgentCidsTemp.clear();
                }
            }
            List<AgentOperateEntity> needUpdateOperates = agentBackEntity.getUpdateBeAgentOperate().stream().filter(e -> !needRemoveCids.contains(e.getId())).collect(Collectors.toList());

            // The transaction opens only after the lookups, so a failure there ends with nothing
            // to roll back.
            transactionStatus= dataSourceTransactionManager.getTransaction(transactionDefinition);

            //updateOperate
            if(needUpdateOperates.size() > 0) {
                operateAgentDao.batchUpdateOperate(needUpdateOperates);
            }
            long t2 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("还原被代理人数据耗时："+(t2 - t1));
            //删除代理生成的operate
            operateAgentDao.deleteWfcOperate(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey);
            long t3 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("删除被代理人数据耗时："+(t3 - t2));

            //删除代理关系
            List<Long> beAgentOperateId = new ArrayList<>();
            for(AgentOperateEntity agentOperateEntity : agentBackEntity.getUpdateBeAgentOperate()){
                beAgentOperateId.add(agentOperateEntity.getId());
            }
            // When some owner operates were left out, relations are deleted by this page's agent
            // operate ids, which keeps the other relations; otherwise they are deleted by the
            // owner operate ids.
            if(needRemoveCids.size() > 0){
                operateAgentDao.deleteWfcOperateAgentByAgentCids(agentBackEntity.getDeleteOperateId(), LocalDateTime.now(), tenantKey);
            }else {
                operateAgentDao.deleteWfcOperateAgent(beAgentOperateId, LocalDateTime.now(), tenantKey);
            }
            long t4 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("删除代理关系数据耗时："+(t4 - t3));

            //保存日志信息
            agentLogDao.insertAgentLogByBatch(agentBackEntity.getAgentLogEntityList());
            long t5 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("插入委托日志耗时："+(t5 - t4));
            //提交事务
            dataSourceTransactionManager.commit(transactionStatus);

            long t6 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("提交事务耗时："+(t6 - t5));
            List<RequestOperateEventDataEntity> operateEventDataEntities = agentBackEntity.getOperateEventData();
            for(RequestOperateEventDataEntity operateEventData : operateEventDataEntities){
                List<RequestOperateModifyDataEntity> operateModifyData = operateEventData.getOperateModifyData();
                // Drops modify records whose operate id belongs to a left-out owner operate, so
                // the event lists only changes that were written.
                operateModifyData.removeIf(e -> needRemoveCids.contains(e.getOperateId()));
                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        // Unlike the assistant handler, this task sets no sharding key around the
                        // dispatch.
                        operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                        flowExeEventDispatch.dispatch(WorkflowOperateEventType.AUTO_AGENT_BACK_END, operateEventData, null);
                    }
                };
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "agent_back_request", runnable);
            }
            long t7 = System.currentTimeMillis();
            executeLogEntity.addExeCmdMsg("触发事件耗时："+(t7 - t6));

            return true;
        }catch (Exception e){
            logger.error("~~~~handleAgentOutEntity~~~error~~requestId：{},user:{}");
            logger.error("err", e);
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception e1){
                logger.error("error", e1);
            }
            throw e;
        }
    }

    /**
     * 代办数据组装
     * @param beAgentOperateEntityList
     * @param agentEntity
     * @param currentUser
     * @param agentBackEntity
     */
    public void agentBackRequestData(List<OperateEntity> beAgentOperateEntityList, AgentEntity agentEntity, WeaUser currentUser, AgentBackEntity agentBackEntity){
        if(agentBackEntity == null || beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0){
            return;
        }
        long agentId = agentEntity.getId();
        RequestOperateEventDataEntity operateEventData = null;
        List<RequestOperateModifyDataEntity> operateModifyDataList = null;
        List<Long> deleteOperateId = new ArrayList<>();
        List<AgentOperateEntity> updateBeAgentOperate = new ArrayList<>();
        List<AgentLogEntity> agentLogEntityList = new ArrayList<>();

        int length = beAgentOperateEntityList.size();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        long preRequestId = 0;
        for(int i = 0; i < length; i++){
            OperateEntity beAgentOperateEntity = beAgentOperateEntityList.get(i);
            long requestId = beAgentOperateEntity.getRequestId();
            if(requestId != preRequestId){
                //第一行，建立对象
                deleteOperateId.clear();//清空数据
                updateBeAgentOperate.clear();
                agentLogEntityList.clear();
                operateEventData = new RequestOperateEventDataEntity();//new出数据
                operateModifyDataList = operateEventData.getOperateModifyData();
                operateEventData.setRequestId(requestId);
                operateEventData.setWorkflowId(beAgentOperateEntity.getWorkflowId());
                operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                operateEventData.setUser(currentUser);

            }
            preRequestId = requestId;

            // Each row is an owner operate joined with the agent operate made from it; agentCid
            // and the agent fields describe that copy.
            long beAgentCid = beAgentOperateEntity.getId();
            long beAgentUserId = beAgentOperateEntity.getUserId();
            long agentCid = beAgentOperateEntity.getAgentCid();
            long agentUserId = beAgentOperateEntity.getAgentUserId();
            long nodeId = beAgentOperateEntity.getNodeId();
            OperateRemarkEnum beAgentIsRemark = beAgentOperateEntity.getIsRemark();
            OperateRemarkEnum agentIsRemark = beAgentOperateEntity.getAgentIsRemark();
            // The owner's restored remark is derived from the agent's remark, not from the owner's
            // own old remark.
            OperateRemarkEnum afterBeAgentIsRemark = getOperatorIsRemarkByAgentIsRemark(agentIsRemark);
            //还原被代理人operate
            AgentOperateEntity agentOperateEntity = new AgentOperateEntity(beAgentCid, currentDateTime, afterBeAgentIsRemark, beAgentUserId, beAgentOperateEntity.getTenantKey());
            agentOperateEntity.setAgentOperateId(agentCid);

            // The two after-consult remarks map back to the remark before consulting, and any
            // other remark is kept. Example: AFTER_CONSULT_OPERATOR restores with preIsRemark
            // NODE_OPERATOR.
            OperateRemarkEnum beAgentPreIsRemark = null;
            if(afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR){
                beAgentPreIsRemark = OperateRemarkEnum.NODE_OPERATOR;
            }else if(afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED){
                beAgentPreIsRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
            }else {
                beAgentPreIsRemark = afterBeAgentIsRemark;
            }
            agentOperateEntity.setPreIsRemark(beAgentPreIsRemark);
            updateBeAgentOperate.add(agentOperateEntity);

            //modifyData
            RequestOperateModifyDataEntity beAgentModifydata = initModifyData(beAgentOperateEntity.getNodeId(), beAgentCid, beAgentOperateEntity.getUserId(), beAgentIsRemark, afterBeAgentIsRemark);
            beAgentModifydata.setOperateLogId(beAgentOperateEntity.getFormOperateLogId());
            operateModifyDataList.add(beAgentModifydata);

            // Only the agent copy is deleted; the owner operate is updated in place by the
            // handler.
            deleteOperateId.add(agentCid);

            //modifyData
            RequestOperateModifyDataEntity agentModifydata = initDeleteData(agentCid, agentUserId, nodeId, DataModifyTypeEnum.DELETE);
            agentModifydata.setOperateLogId(beAgentOperateEntity.getAgentFormOperateLogId());
            operateModifyDataList.add(agentModifydata);

            //委托日志
            AgentLogEntity agentLogEntity = new AgentLogEntity(IdGenerator.generate(), beAgentOperateEntity.getRequestId(), beAgentOperateEntity.getWorkflowId(),
                    nodeId, agentId, beAgentUserId, UserType.USER.getType(), beAgentCid, agentUserId, 0, agentCid, AgentType.AUTO_AGENT.getAgentType(),
                    AgentLogTypeEnum.TAKE_BACK_AGENT.getLogType(), ModuleUtil.getModule(), currentDateTime, currentUser.getUserId(), beAgentOperateEntity.getTenantKey());
            agentLogEntityList.add(agentLogEntity);

            // Same flush rule as the assistant builder: the request's buffers join the page result
            // at its last row.
            if(i == length - 1 || requestId != beAgentOperateEntityList.get(i + 1).getRequestId()){
                //最后一行，将生成的数据放到agentBackEntity中
                agentBackEntity.getDeleteOperateId().addAll(deleteOperateId);//把这一条请求的数据放到返回对象当中等待处理
                agentBackEntity.getUpdateBeAgentOperate().addAll(updateBeAgentOperate);
                agentBackEntity.getAgentLogEntityList().addAll(agentLogEntityList);
                agentBackEntity.getOperateEventData().add(operateEventData);
            }

            // Removes the handled row as the assistant builder does, so the caller's list ends
            // empty.
            beAgentOperateEntityList.remove(i);
            i--;
            length--;
        }
    }

    private void sendMsg(List<OperateEntity> operates, WeaUser sender){
        if(operates == null || operates.size() <= 0){
            return;
        }
        List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
        for(OperateEntity operate: operates){
            RequestOperateModifyDataEntity operateModify = new RequestOperateModifyDataEntity();
            operateModify.setOperateId(operate.getId());
            operateModify.setModifyBefore(operate.getPreIsRemark());
            operateModify.setModifyAfter(operate.getIsRemark());
            operateModify.setModifyType(DataModifyTypeEnum.ADD);
            operateModify.setNodeId(operate.getNodeId());
            operateModify.setUserId(operate.getUserId());
            operateModifyData.add(operateModify);

        }
        Set<MessageEvent> neenEvent = new HashSet<>();
        neenEvent.add(MessageEvent.TO_DO);
    }
}
