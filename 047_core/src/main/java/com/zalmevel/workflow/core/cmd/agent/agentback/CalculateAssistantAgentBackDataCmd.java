/*
 * Builds the take-back plan for agent records that stand in for an approver, given by the row's
 * leaderId. Each agent record is marked for deletion with DELETE modify data and logged as
 * TAKE_BACK_AGENT. For the first row of each approver group, keyed by request, leader, form
 * operate log id and option group detail id, OperateExtendDao lists the group's operate records.
 * If every one of them is among the records being taken back, a new operate record for the leader
 * is queued for insertion with ADD modify data. Rows are grouped into runs of equal requestId,
 * each flushing one event entry, and the input list is emptied.
 */
package com.zalmevel.workflow.core.cmd.agent.agentback;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.util.agent.AgentCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 计算多人审批人收回所需的数据
 * @ClassName CalculateAssistantAgentBackDataCmd
 */
public class CalculateAssistantAgentBackDataCmd extends AbstractAgentCommonCmd<AgentBackEntity> {


    /**
     * Agent-side operate records, which must be adjacent per requestId; leaderId on each row is
     * used as the be-agent user.
     */
    List<OperateEntity> agentOperateEntityList;

    @Autowired
    private OperateExtendDao operateExtendDao;

    public CalculateAssistantAgentBackDataCmd(AgentRunningDataEntity runningData, List<OperateEntity> agentOperateEntityList) {
        super(runningData);
        this.agentOperateEntityList = agentOperateEntityList;
    }

    @Override
    public AgentBackEntity execute(CommandContext commandContext) {
        AgentBackEntity agentBackEntity = new AgentBackEntity();
        // Null or empty input returns an empty AgentBackEntity.
        if (agentBackEntity == null || agentOperateEntityList == null || agentOperateEntityList.size() <= 0) {
            return agentBackEntity;
        }

        long agentId = runningData.getAgentBackRunningData().getAgentId();
        RequestOperateEventDataEntity operateEventData = null;
        List<RequestOperateModifyDataEntity> operateModifyDataList = null;
        List<Long> deleteOperateId = new ArrayList<>();
        List<AgentLogEntity> agentLogEntityList = new ArrayList<>();
        int length = agentOperateEntityList.size();
        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        long preRequestId = 0;

        // agentCids is collected from the full input before the loop starts removing rows, so the
        // all-back test sees every record of this call, including rows of other requests and rows
        // not yet reached.
        List<OperateEntity> needInsertOperate = new ArrayList<>();
        //代理cid
        Set<Long> agentCids = agentOperateEntityList.stream().map(e -> e.getId()).collect(Collectors.toSet());
        //已处理的审批人
        Set<String> calculatedLeader = new HashSet<>();

        // 每轮处理完即从列表中移除，下标保持为0
        for (int i = 0; i < length; i++) {
            //原操作记录
            OperateEntity agentOperateEntity = agentOperateEntityList.get(i);
            // Each pass removes row i and steps both i and length back, so i is always 0 and the
            // successor check reads get(1) before removal.
            long requestId = agentOperateEntity.getRequestId();
            //更换流程时初始化临时对象
            if (requestId != preRequestId) {
                //初始化deleteOperateId
                deleteOperateId.clear();
                //初始化agentLogEntityList
                agentLogEntityList.clear();
                //初始化needInsertOperate;
                needInsertOperate.clear();

                //初始化operateModifyDataList
                operateEventData = new RequestOperateEventDataEntity();
                // The lists are reused because addAll copies their elements at flush time; the
                // event entry is added by reference, so a new one is made per request.
                operateModifyDataList = operateEventData.getOperateModifyData();
                operateEventData.setRequestId(requestId);
                operateEventData.setWorkflowId(agentOperateEntity.getWorkflowId());
                operateEventData.setOperateType(RequestOperateTypeEnum.AUTO_AGENT_BACK);
                operateEventData.setUser(user);
            }
            preRequestId = requestId;

            //被代理cid
            long beAgentCid = -1L;
            //被代理userId
            long beAgentUserId = agentOperateEntity.getLeaderId();
            //代理cid
            long agentCid = agentOperateEntity.getId();
            //代理userId
            long agentUserId = agentOperateEntity.getUserId();
            // beAgentCid stays -1 in the log unless this row creates the leader's new record, so
            // later rows of the same group log -1.
            long nodeId = agentOperateEntity.getNodeId();


            //删除代理人cid
            deleteOperateId.add(agentCid);

            //初始化operateModifyDataList
            RequestOperateModifyDataEntity agentModifydata = AgentCommonUtil.initDeleteData(agentCid, agentUserId, nodeId, DataModifyTypeEnum.DELETE);
            // The deleted agent record's modify data is linked to the agent row's own form operate
            // log id.
            agentModifydata.setOperateLogId(agentOperateEntity.getFormOperateLogId());
            operateModifyDataList.add(agentModifydata);

            // For request 10, leader 7, log 3 and group detail 5 the key is "10_7_3_5";
            // calculatedLeader is never cleared, but the requestId prefix keeps different
            // requests' groups apart.
            String key = requestId + "_" + agentOperateEntity.getLeaderId() + "_" + agentOperateEntity.getFormOperateLogId() + "_"+agentOperateEntity.getOptGroupDetailId();
            if (!calculatedLeader.contains(key)) {
                //第一次出现的审批人，判断是否需要补
                calculatedLeader.add(key);
                // Queried once per group, in the current user's tenant.
                List<OperateExtendEntity> operateExtendEntities = operateExtendDao.selectDataByLeader(requestId,agentOperateEntity.getLeaderId(), agentOperateEntity.getFormOperateLogId(),agentOperateEntity.getOptGroupDetailId(), user.getTenantKey());
                Set<Long> operateIds = operateExtendEntities.stream().map(e -> e.getOperateId()).collect(Collectors.toSet());
                // isAllBack starts true, so an empty query result still recreates the leader
                // record. It turns false as soon as one group member is not being taken back: ids
                // {1,2} with agentCids {1} gives false.
                boolean isAllBack = true;
                for(Long operateId : operateIds){
                    if(!agentCids.contains(operateId)){
                        isAllBack = false;
                        break;
                    }
                }
                if(isAllBack){
                    OperateEntity beAgentOpreateEntity = new OperateEntity();
                    // The new record copies every property of the agent row, then replaces id,
                    // user, status, previous status and creation time; setOperatorMasterUserId is
                    // called after userId is replaced with the leader.
                    BeanUtils.copyProperties(agentOperateEntity,beAgentOpreateEntity);
                    beAgentOpreateEntity.setId(IdGenerator.generate());
                    beAgentOpreateEntity.setUserId(agentOperateEntity.getLeaderId());

                    //根据代理人状态去除received
                    OperateRemarkEnum afterBeAgentIsRemark = AgentCommonUtil.getOperatorIsRemarkByAgentIsRemark(agentOperateEntity.getIsRemark());
                    // Status and previous status both take the value derived from the agent row's
                    // status, and the ADD modify data records that same value as before and after.
                    beAgentOpreateEntity.setIsRemark(afterBeAgentIsRemark);
                    beAgentOpreateEntity.setPreIsRemark(afterBeAgentIsRemark);
                    beAgentOpreateEntity.setCreateTime(LocalDateTime.now());
                    RequestOperateUtil.setOperatorMasterUserId(beAgentOpreateEntity);
                    needInsertOperate.add(beAgentOpreateEntity);
                    beAgentCid = beAgentOpreateEntity.getId();

                    //初始化operateModifyDataList
                    RequestOperateModifyDataEntity addData = AgentCommonUtil.initDeleteData(beAgentOpreateEntity.getId(), beAgentOpreateEntity.getUserId(), nodeId, DataModifyTypeEnum.ADD);
                    // The ADD modify data is built through initDeleteData with
                    // DataModifyTypeEnum.ADD and linked to the agent row's form operate log id.
                    addData.setOperateLogId(agentOperateEntity.getFormOperateLogId());
                    addData.setModifyBefore(afterBeAgentIsRemark);
                    addData.setModifyAfter(afterBeAgentIsRemark);
                    operateModifyDataList.add(addData);
                }
            }
            //添加日志
            AgentLogEntity agentLogEntity = new AgentLogEntity(
                    IdGenerator.generate(),
                    agentOperateEntity.getRequestId(),
                    agentOperateEntity.getWorkflowId(),
                    nodeId,
                    agentId,
                    beAgentUserId,
                    UserType.USER.getType(),
                    beAgentCid,
                    agentUserId,
                    0,
                    agentCid,
                    AgentType.AUTO_AGENT.getAgentType(),
                    AgentLogTypeEnum.TAKE_BACK_AGENT.getLogType(),
                    ModuleUtil.getModule(),
                    currentDateTime,
                    user.getUserId(),
                    agentOperateEntity.getTenantKey()
            );
            // There is one log entry per agent row, with the leader as the be-agent user.
            agentLogEntityList.add(agentLogEntity);


            //判断是否要执行下一轮生成event
            if (i == length - 1 || requestId != agentOperateEntityList.get(i + 1).getRequestId()) {
                //如果是本次流程的最后一条记录，则进行下一步
                agentBackEntity.getDeleteOperateId().addAll(deleteOperateId);
                // Flushes on the last row or when the successor's requestId differs; inserts,
                // deletes, logs and one event entry are appended for the request.
                agentBackEntity.getNeedInsertOperate().addAll(needInsertOperate);
                agentBackEntity.getAgentLogEntityList().addAll(agentLogEntityList);
                agentBackEntity.getOperateEventData().add(operateEventData);
            }
            // Removal empties the caller's list by the end; agentCids was captured beforehand and
            // is unaffected.
            agentOperateEntityList.remove(i);
            length--;
            i--;
        }
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return agentBackEntity;
    }
}
