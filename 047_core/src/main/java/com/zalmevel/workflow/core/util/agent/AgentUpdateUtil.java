/*
 * Re-applies changed delegation settings to existing to-dos. The public entry marks the given
 * settings as being processed and reloads them. When a matching list of previous settings is
 * passed, it walks each old setting's to-dos page by page. It keeps the to-dos that the new
 * setting still gives to the same agent, and sends the rest to the back utility to be taken back.
 * It then hands the reloaded settings to the out utility to delegate again, clears the processing
 * flag in a finally block, and uses one execute-log object to gather messages from every step.
 */
package com.zalmevel.workflow.core.util.agent;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.util.flow.RequestRuleUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("agentUpdateUtil")
public class AgentUpdateUtil extends AgentCommonUtil{
    @Autowired
    private RequestRuleUtil requestRuleUtil;
    @Autowired
    private AgentOutUtil agentOutUtil;
    @Autowired
    private AgentBackUtil agentBackUtil;
    @Autowired
    protected OperateAgentDao operateAgentDao;
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;

    /**
     * Returns the out utility's result, or false if any step throws; the exception is logged, not
     * rethrown. oldAegntEntitys must be in the same order as the reloaded settings, because
     * backRequestData pairs them by index. A null list, or one of a different size, skips the
     * take-back step entirely.
     */
    public boolean agentUpdateRequestByAgentIds(List<Long> agentIds, WeaUser currentUser, List<AgentEntity> oldAegntEntitys) {
        CmdExecuteLogEntity executeLogEntity = CmdExecuteLogEntity.init(getClass().getName());
        executeLogEntity.getExeCmdData().put("agentIds",agentIds);
        boolean result=false;
        //设置正在处理中标识
        try {
            // Flag 2 marks these settings as being processed. The finally block resets it to 0, so
            // a failure here or later does not leave the settings stuck in that state.
            agentSetDao.updateAgentIsprocessing(2, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            List<AgentEntity> newAgentEntities = initAgentEntity(agentIds, currentUser, 0, executeLogEntity);
            //需要判断是否为代理范围更新
            if (oldAegntEntitys != null && oldAegntEntitys.size() == newAgentEntities.size()) {
                //收回原代理范围内的待办
                backRequestData(newAgentEntities,oldAegntEntitys, executeLogEntity, currentUser)
                ;
            }
            //代理更新处理，需要重新计算
             result = agentOutUtil.agentOutRequestByAgent(newAgentEntities, currentUser, executeLogEntity);
        } catch (Exception e) {
            logger.error("委托报错",e);
            result=false;
        }finally {
            //清空处理标识
            agentSetDao.updateAgentIsprocessing(0, DateTimeUtil.getCurrentDate(), agentIds, currentUser.getTenantKey());
            // The result is put into the log data before the log line is written, so the JSON
            // shows both the input ids and the outcome.
            executeLogEntity.getExeCmdData().put("result",result);
            logger.info("委托result：{},日志对象：{}",result,JSON.toJSONString(executeLogEntity));
        }
        return result;
    }
    /**
     * Pairs old and new settings by list position, so both lists must be in the same order; the
     * caller only checks that their sizes match. For each old setting that has detail rows, it
     * builds one filter map per agent user, holding the userid and the remark types that user
     * covered. It then pages through the delegator's matching to-dos.
     */
    private void backRequestData(List<AgentEntity> newAgentEntities, List<AgentEntity> oldAgentEntities, CmdExecuteLogEntity cmdExecuteLogEntity, WeaUser currentUser) {
        if (newAgentEntities == null) {
            return;
        }
        //单次查询最大条数
        int maxSelectCount = wfcGlobalConfigUtil.getMaxPageCount();
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();

        for (int i = 0; i < oldAgentEntities.size(); i++) {
            AgentEntity oldAgentEntity = oldAgentEntities.get(i);
            AgentEntity newAgentEntity = newAgentEntities.get(i);
            long beAgentUserId = oldAgentEntity.getUserId();
            List<AgentDetailInfoEntity> agentDetailInfoEntityList = oldAgentEntity.getAgentDetailInfoEntities();
            if (agentDetailInfoEntityList == null || agentDetailInfoEntityList.size() <= 0) {
                continue;
            }
            List<Map<String, Object>> agentUserMaps = new ArrayList<>();
            for (AgentDetailInfoEntity detailInfoEntity : agentDetailInfoEntityList) {
                Map<String, Object> agentUserMap = new HashMap<>();
                List<OperateRemarkEnum> isRemarks = new ArrayList<>();
                agentUserMap.put("userid", detailInfoEntity.getAgentUserId());
                //抓取待办是否全部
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
            // A null range list means the setting covers all workflows, and such a setting is not
            // skipped; only a non-null empty list is skipped.
            List<Long> rangeObjectIds = getRangeObjectIds(oldAgentEntity, currentUser);
            //代理范围人为空，过滤
            if (rangeObjectIds != null && rangeObjectIds.size() == 0) {
                cmdExecuteLogEntity.addExeCmdMsg("不是代理全部，有没有代理范围，跳过这个代理，id:" + oldAgentEntity.getId());
                continue;
            }
            Page page = new Page(1, maxSelectCount);
            // seenIds spans every page of this one setting, so a to-do that is returned again
            // after being kept is not processed twice.
            Set<Long> seenIds = new HashSet<>();
            // To-dos taken back drop out of the query and kept ones stay, so the same page is read
            // again until it holds only to-dos already checked; then the next page is read. An
            // empty page, or a short page of checked to-dos, ends the loop.
            while (true) {
                List<OperateEntity> beAgentOperateEntityList = operateAgentDao.findBeAgentOperateEntity(page, oldAgentEntity.getRangeType(), rangeObjectIds, beAgentUserId, agentUserMaps, currentUser.getTenantKey());
                if (beAgentOperateEntityList == null || beAgentOperateEntityList.size() <= 0) {
                    break;
                }
                int pageSize = beAgentOperateEntityList.size();
                // The raw page size is taken before already-seen ids are dropped, because only the
                // raw size shows whether this was the last page. Example: with maxSelectCount 500,
                // a page of 120 rows that were all seen ends the loop, while 500 seen rows move on
                // to the next page.
                beAgentOperateEntityList.removeIf(e -> !seenIds.add(e.getId()));
                if (beAgentOperateEntityList.isEmpty()) {
                    if (pageSize < maxSelectCount) {
                        break;
                    }
                    page.setCurrent(page.getCurrent() + 1);
                    continue;
                }
                // A fresh AgentBackEntity for each page collects what agentBackRequestData
                // produced. handleAgentBackEntity then processes it before the next query runs.
                AgentBackEntity agentBackEntity = new AgentBackEntity();
                List<OperateEntity> needBackOperate = calculateNeedBackOperate(beAgentOperateEntityList, newAgentEntity, cmdExecuteLogEntity, currentUser);
                agentBackUtil.agentBackRequestData(needBackOperate,oldAgentEntity,currentUser,agentBackEntity);
                agentBackUtil.handleAgentBackEntity(agentBackEntity, cmdExecuteLogEntity);
            }
        }
    }
    /**
     * Returns the to-dos that must be taken back: the input list minus those the new setting would
     * delegate again to the same agent. The list is changed in place and returned. If the new
     * setting is closed, not yet started, has an empty range, is not valid, or has no detail rows,
     * the list comes back unchanged, so every to-do is taken back.
     */
    private List<OperateEntity> calculateNeedBackOperate(List<OperateEntity> beAgentOperateEntityList,AgentEntity agentEntity,CmdExecuteLogEntity executeLogEntity,WeaUser currentUser){
        //代理设置是关闭状态（开关没打开）
        int agentOpen = agentEntity.getAgentOpen();
        if (agentOpen==(AgentOpenEnum.AGENT_CLOSD.getAgentOpen())) {
            return beAgentOperateEntityList;
        }
        List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentEntity.getAgentDetailInfoEntities();
        if (agentDetailInfoEntityList != null && agentDetailInfoEntityList.size() > 0) {
            LocalDateTime currentDateTime = LocalDateTime.now();
            //开始时间不为空且当前时间早于代理开始时间，不生效
            if (agentEntity.getBeginDateTime() != null && currentDateTime.isBefore(agentEntity.getBeginDateTime())){
                return beAgentOperateEntityList;
            }
            //代理范围人为空，过滤
            List<Long> rangeObjectIds = getRangeObjectIds(agentEntity, currentUser);
            if (rangeObjectIds != null && rangeObjectIds.size() == 0) {
                return beAgentOperateEntityList;
            }
            AgentStateEnum agentStateEnum = AgentStateEnum.getAgentStateEnum(agentEntity.getAgentStatus());
            if (agentStateEnum != AgentStateEnum.AGENT_VALID) {
                executeLogEntity.addExeCmdMsg("代理状态不是生效状态，id:" + agentEntity.getId());
                return beAgentOperateEntityList;
            }
            // Caches rule results under the key requestId_ruleid. For example, request 1001 with
            // rule 7 is stored under 1001_7, so verifyRule runs once per pair even when several
            // details or to-dos of the same request share a rule.
            Map<String, Boolean> ruleFlag = new HashMap<>();
            //对代理的数据逐个判断代理范围、代理条件和待办类型
            Iterator<OperateEntity> iterator = beAgentOperateEntityList.iterator();
            while (iterator.hasNext()) {
                OperateEntity operateEntity = iterator.next();
                long workflowId = operateEntity.getWorkflowId();
                // A to-do whose workflow lies outside the new range stays in the list and is taken
                // back. A null range list matches every workflow.
                if (rangeObjectIds != null && !rangeObjectIds.contains(workflowId)) {
                    continue;
                }
                // Drafts held as node operator agent also stay in the list and are taken back.
                if (operateEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT && operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                    continue;
                }
                // Details are tried in order. The first one whose rule and operate type both match
                // decides the to-do; if none match, the to-do stays in the list.
                for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntityList) {
                    //计算是否满足代理条件
                    long requestId = operateEntity.getRequestId();
                    // The request id is added as a sharding key before verifyRule runs for that
                    // request.
                    RequestShardingTableUtil.addSharingKey(requestId);
                    long ruleid = agentDetailInfoEntity.getRuleId();
                    if (ruleFlag.get(requestId + "_" + ruleid) == null) {
                        long t1 = System.currentTimeMillis();
                        boolean ruleResult = requestRuleUtil.verifyRule(requestId, ruleid, currentUser);
                        long t2 = System.currentTimeMillis();
                        if (ruleid > 0) {
                            executeLogEntity.addExeCmdMsg("计算条件耗时："+(t2-t1)+"  ruleid:"+ruleid+"  requestId:"+requestId+"  cid:"+operateEntity.getId());
                        }
                        ruleFlag.put(requestId + "_" + ruleid, ruleResult);
                    }
                    if (!ruleFlag.get(requestId + "_" + ruleid)) {
                        executeLogEntity.addExeCmdMsg("不满足条件，过滤！ ruleid:"+ruleid+"  requestId:"+requestId+"  cid:"+operateEntity.getId());
                        continue;
                    }
                    long agentUserId = operateEntity.getAgentUserId();
                    OperateRemarkEnum agentIsRemark = operateEntity.getAgentIsRemark();
                    // Consult variants are mapped to their base kinds before the type check:
                    // after-consult operator is checked as node operator, and after-consult
                    // received as consult receive operator.
                    OperateRemarkEnum afterBeAgentIsRemark = getOperatorIsRemarkByAgentIsRemark(agentIsRemark);
                    if (afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_OPERATOR) {
                        afterBeAgentIsRemark = OperateRemarkEnum.NODE_OPERATOR;
                    } else if (afterBeAgentIsRemark == OperateRemarkEnum.AFTER_CONSULT_RECEIVE_CONSULTED) {
                        afterBeAgentIsRemark = OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR;
                    }
                    //查看待办类型是否属于代理范围
                    AgentOperaterTypeEnum agentOperaterType = getAgentOperaterType(afterBeAgentIsRemark, operateEntity.getUserSource());
                    boolean includedOp = validateOperateType(agentDetailInfoEntity.getOperateType(), agentDetailInfoEntity.getAgentOperateTypeEntities(), agentOperaterType, currentUser);
                    if (!includedOp) {
                        continue;
                    }

                    int isAgentPendingWf = agentDetailInfoEntity.getIsAgentPendingWf();
                    // The value 0 means this detail does not re-delegate pending to-dos, so the
                    // to-do stays in the list and is taken back.
                    if (isAgentPendingWf == 0) {
                        break;
                    }
                    //该代理属于多次代理，校验是否是同一代理人，过滤目标代理人。
                    if (agentUserId == agentDetailInfoEntity.getAgentUserId()) {
                        iterator.remove();
                    }
                    break;
                }
            }
            return beAgentOperateEntityList;
        }else {
            //没有代理人设置
            return beAgentOperateEntityList;
        }
    }
}
