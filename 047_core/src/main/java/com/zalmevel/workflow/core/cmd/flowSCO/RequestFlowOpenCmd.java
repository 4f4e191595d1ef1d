/*
 * Reopens a stopped or cancelled request by reissuing its suspended operator rows and closing its
 * stop/cancel log. Each operator row returned by findSCOOperate is copied under a new id with its
 * earlier remark state restored, and the original is marked AFTER_OPEN. operateIdMap carries
 * old-to-new ids so that consultation logs, one-by-one assignee rows and agent links can be
 * repointed to the copies. Existing stop/cancel logs are invalidated and a new log of type 3 is
 * written. The database writes and the change-cache entry happen only when the request has at
 * least one such log.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSCOLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.operate.RequestFlowSCODao;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.cglib.beans.BeanCopier;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the flow status to restore, taken from the stop/cancel log history; it
 * is null when no usable status is found.
 */
public class RequestFlowOpenCmd extends AbstractCommand<RequestFlowStatusEnum> {

    @Autowired
    RequestFlowSCODao dao;
    @Autowired
    OperateDao operateDao;

    /**
     * Supplies the request and workflow ids written into the new log entry, while the request id
     * used for lookups comes from params instead.
     */
    private RequestUserAuthorityDataEntity userAuth;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    @Autowired
    OperateConsulDao operateConsulDao;

    @Autowired
    private OneByOneHrmDao oneByOneHrmDao;

    /**
     * Stored as operateLogId on the new log entry; it is 0 when the command is built through the
     * three-argument constructor.
     */
    private long operateLogId;

    public RequestFlowOpenCmd(Map<String, Object> params, WeaUser user, RequestUserAuthorityDataEntity userAuth){
        this(params, user, userAuth, 0l);
    }

    /**
     * params and user go into fields inherited from AbstractCommand; execute reads the request id
     * from the "requestId" entry of params.
     */
    public RequestFlowOpenCmd(Map<String, Object> params, WeaUser user, RequestUserAuthorityDataEntity userAuth,long operateLogId) {
        this.params = params;
        this.user = user;
        this.userAuth = userAuth;
        this.operateLogId = operateLogId;
    }

    @Override
    public RequestFlowStatusEnum execute(CommandContext commandContext) {
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));

        // Changes are collected in memory first so that each kind of write can be issued as one
        // batch after both loops.
        List<OperateConsulLogEntity> operateConsulInfosUpdate = new ArrayList<>();

        // One timestamp is shared by every row touched in this run, so the copies, logs and
        // updated originals all carry the same time.
        LocalDateTime now = LocalDateTime.now();
        List<OneByOneHrmEntity> oneHrmEntities = new ArrayList<>();
        List<OperateEntity> operate=new ArrayList<>();
        List<OperateAgentEntity> agentOperate=new ArrayList<>();


        List<OneByOneHrmEntity> allInfoByRequestId = oneByOneHrmDao.findAllInfoByRequestId(requestId, user.getTenantKey());
        List<OperateEntity> scoOperate = operateDao.findSCOOperate(requestId, user.getTenantKey());
        // The snapshot is taken before the loop below mutates scoOperate, so the change cache can
        // compare old and new state at the end.
        List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(scoOperate);
        List<Long> cid = scoOperate.stream().map(OperateEntity::getId).collect(Collectors.toList());
        // Loads only the agent links whose agent operator id appears among the suspended
        // operators.
        List<OperateAgentEntity> byAgentCIds = operateAgentDao.findByAgentCIds(requestId,cid,user.getTenantKey());

        // Maps each suspended operator id to the id of its reissued copy; the second loop reads it
        // to repoint agent links.
        Map<Long, Long> operateIdMap = new HashMap<>();

        LocalDateTime retime = null;
        for (OperateEntity operateEntity : scoOperate) {
            // Copies the bean properties between objects of the same type without a converter, so
            // the new entity starts as a clone of the original row.
            BeanCopier beanCopier = BeanCopier.create(OperateEntity.class,OperateEntity.class,false);
            long id = operateEntity.getId();
            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
            OperateEntity operateEntityNow=new OperateEntity();
            beanCopier.copy(operateEntity,operateEntityNow,null);
            long operateid = IdGenerator.generate();

            operateIdMap.put(id,operateid);

            // Consultation logs that pointed at the old operator are moved to its copy so that
            // they stay attached to the active row.
            List<OperateConsulLogEntity> consulLogByTargetCid = operateConsulDao.findConsulLogByTargetCid(operateEntity.getId(), 0L, user.getTenantKey());

            for (OperateConsulLogEntity operateConsulLogEntity : consulLogByTargetCid) {
                operateConsulLogEntity.setTargetCid(operateid);
                operateConsulLogEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                operateConsulInfosUpdate.add(operateConsulLogEntity);
            }

            long operateId = IdGenerator.generate();

            OneByOneHrmEntity oneByOneHrmEntity=null;
            if(allInfoByRequestId!=null && allInfoByRequestId.size()>0) {

                for (OneByOneHrmEntity oneByOneHrm : allInfoByRequestId) {
                    // Only the first matching assignee entry is repointed; any later entry with
                    // the same operate id keeps the old id.
                    if (oneByOneHrm.getOperateId()==operateEntity.getId()) {
                        oneByOneHrmEntity = oneByOneHrm;
                        break;
                    }
                }
            }

            if (oneByOneHrmEntity != null) {
                oneByOneHrmEntity.setOperateId(operateid);
                oneByOneHrmEntity.setUpdateTime(now);
                oneByOneHrmEntity.setTenantKey(user.getTenantKey());
                oneHrmEntities.add(oneByOneHrmEntity);
            }

            // The copy becomes a fresh pending row. Its remark state reverts to the value saved in
            // preIsRemark when the request was stopped or cancelled, its handled and viewed times
            // are cleared, and it counts as received now.
            operateEntityNow.setId(operateid);
            operateEntityNow.setIsRemark(operateEntity.getPreIsRemark());
            operateEntityNow.setOperateDatetime(null);
            operateEntityNow.setViewDatetime(null);
            operateEntityNow.setFirstViewDatetime(null);
            operateEntityNow.setReceiveDatetime(now);

            // The original row stays in place, marked AFTER_OPEN, and is updated rather than
            // deleted.
            operateEntity.setUpdateTime(now);
            operateEntity.setIsRemark(OperateRemarkEnum.AFTER_OPEN);

            RequestOperateUtil.setOperatorMasterUserId(operateEntityNow);

            operate.add(operateEntityNow);
        }
        // This loop runs after the first one so that operateIdMap is complete, which lets a
        // be-agent id that points at another suspended operator be mapped as well.
        for (OperateEntity operateEntity : scoOperate) {
            for (OperateAgentEntity byAgentCId : byAgentCIds) {
                long agentCid = byAgentCId.getAgentCid();
                long beAgentCid = byAgentCId.getBeAgentCid();
                // agentCid is read before the entity is changed, so matching and the map lookup
                // both use the old operator id.
                if(agentCid==operateEntity.getId()){
                    // The link is inserted as a new record under a fresh id. A side with no
                    // positive mapping keeps its old id; for example, beAgentCid 42 with no entry
                    // in operateIdMap stays 42.
                    byAgentCId.setId(IdGenerator.generate());
                    Long mappedAgentCid = operateIdMap.get(agentCid);
                    Long mappedBeAgentCid = operateIdMap.get(beAgentCid);
                    if(mappedAgentCid!=null&&mappedAgentCid>0){
                        byAgentCId.setAgentCid(mappedAgentCid);
                    }
                    if(mappedBeAgentCid!=null&&mappedBeAgentCid>0){
                        byAgentCId.setBeAgentCid(mappedBeAgentCid);
                    }
                    byAgentCId.setCreateTime(now);
                    agentOperate.add(byAgentCId);
                }
            }
        }
        List<RequestSCOLogEntity> list=dao.findListByRequestId(requestId, user.getTenantKey());
        RequestFlowStatusEnum statusEnum=null;

        // With no stop/cancel log, the method writes nothing and returns null, even though copies
        // were already prepared in memory.
        if(list.size()>0){
            for (RequestSCOLogEntity requestSCOLog : list) {
                requestSCOLog.setIsValid(0);
                requestSCOLog.setEndDateTime(now);
                requestSCOLog.setUpdate_time(now);
                RequestFlowStatusEnum requestStatus = requestSCOLog.getRequestStatus();
                // The last log in list order whose status is neither STOP nor CANCEL wins. For
                // example, statuses X, STOP, Y give Y, while a list holding only STOP and CANCEL
                // gives null.
                if(requestStatus!=RequestFlowStatusEnum.STOP && requestStatus!=RequestFlowStatusEnum.CANCEL){
                    statusEnum=requestStatus;
                }
            }

            // This is the log entry for the reopen itself: operate type 3, written with isValid 0
            // like the entries it closes.
            RequestSCOLogEntity requestSCOLog = new RequestSCOLogEntity();
            requestSCOLog.setOperateType(3);
            requestSCOLog.setId(IdGenerator.generate());
            requestSCOLog.setRequestId(userAuth.getRequestId());
            requestSCOLog.setWorkflowId(userAuth.getWorkflowId());
            requestSCOLog.setUserId(user.getUserId());
            requestSCOLog.setUserOperateType(1);
            requestSCOLog.setOperateDateTime(now);
            requestSCOLog.setIsValid(0);
            requestSCOLog.setCreate_time(now);
            requestSCOLog.setUpdate_time(now);
            requestSCOLog.setDelete_type(0);
            requestSCOLog.setTenant_key(user.getTenantKey());
            requestSCOLog.setUserIdentityId(user.getJobId());
            requestSCOLog.setCreator(user.getUserId());
            requestSCOLog.setRequestStatus(statusEnum);
            requestSCOLog.setOperateLogId(operateLogId);

            List<Long> nodeIdByRequestId = currentNodeDao.findNodeIdByRequestId(requestSCOLog.getRequestId(), user.getTenantKey());
            // Takes the largest current node id; Collections.max throws NoSuchElementException if
            // the request has no current node.
            requestSCOLog.setCurrentNodeId(Collections.max(nodeIdByRequestId));

            // Writes run in this order: the new log, the closed logs, the repointed assignee,
            // agent and consultation rows, then the copied operator rows, and finally the updated
            // originals.
            dao.insert(requestSCOLog);
            dao.batchUpdate(list);

            if(oneHrmEntities.size()>0){
                oneByOneHrmDao.batchUpdate(oneHrmEntities);
            }
            if(agentOperate.size()>0){
                operateAgentDao.batchInsert(agentOperate);
            }

            if(operateConsulInfosUpdate.size()>0){
                operateConsulDao.batchUpdate(operateConsulInfosUpdate);
            }

            BatchExecuteSqlUtil.bathchInsertOperate(operateDao,operate);
            operateDao.batchUpdate(scoOperate);

            // Built after the update so that the cache records the AFTER_OPEN state against the
            // snapshot taken before the loop.
            List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(scoOperate);
            OperateDataCacheUtil.addModifyData(requestId, OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);
        }
        return statusEnum;
    }
}
