/*
 * Finds the consultation records that a user may close on a request, marks them as ended, and then
 * updates the remark state of the operations on both sides of each consultation. The caller can
 * pass a batch id; if it doesn't, calculateNeedConsul works out the batches from the user's own
 * operations on the current node. It then widens the result to every record under the same root
 * consultations, at or above the lowest level seen in those batches. execute writes all changes
 * with one shared timestamp and returns the closed records. When nothing qualifies, it returns a
 * failure message.
 */
package com.zalmevel.workflow.core.cmd.flow.consul;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.core.util.flow.RequestDataUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 结束意见征询
 */
public class HandleConsulOverOperatorCmd extends AbstractCommand<WeaResult<Map<String, Object>>> {

    // 当前用户
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity commonEntity;

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private RequestConsulUtil requestConsulUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    @Autowired
    OperateAgentDao operateAgentDao;
    @Autowired
    OperateConsulDao operateConsulDao;
    LocalDateTime currentDateTime;
    /**
     * Stays 0 when the two-argument constructor is used, and any value of 0 or less makes
     * calculateNeedConsul derive the batches itself.
     */
    private long batchId;

    public HandleConsulOverOperatorCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity) {
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.user = userAuth.getUser();
    }

    public HandleConsulOverOperatorCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity commonEntity, long batchId) {
        this.batchId = batchId;
        this.userAuth = userAuth;
        this.commonEntity = commonEntity;
        this.user = userAuth.getUser();
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        // Captured once so that the consultation rows and the operation remark updates all carry
        // the same time.
        currentDateTime = DateTimeUtil.getCurrentDate();
        long requestId = commonEntity.getRequestId();
        // 查询要进行处理的意见征询
        List<OperateConsulLogEntity> needHandleConsul = calculateNeedConsul();// 待处理的意见征询从开始到结束的所有记录
        if (needHandleConsul != null && needHandleConsul.size() > 0) {// 正常处理意见征询
            // 处理意见征询标识
            needHandleConsul.forEach(item -> {
                item.setUpdateTime(currentDateTime);
                item.setReplyDateTime(currentDateTime);
                // Reply state 2 is what closing writes; the reply command writes 1 for a normal
                // reply.
                item.setIsReply(2);
            });
            if (needHandleConsul.size() > 0) {
                operateConsulDao.batchUpdate(needHandleConsul);
                apiData.put("needHandleConsul", needHandleConsul);
            }
            // Both ends of each consultation are collected, with duplicates dropped. For example,
            // records (take 5, target 7) and (take 5, target 9) give [5, 7, 9].
            List<Long> needUpdateOperateId = new ArrayList<>();
            needHandleConsul.forEach(item -> {
                if (!needUpdateOperateId.contains(item.getTakeCid())) {
                    needUpdateOperateId.add(item.getTakeCid());
                }
                if (!needUpdateOperateId.contains(item.getTargetCid())) {
                    needUpdateOperateId.add(item.getTargetCid());
                }
            });// 需要处理的节点意见征询发起人、意见征询处理人ID
            // Runs only after the consultation rows are saved, and passes the end-of-consultation
            // menu type so that the remark state of these operations can be changed.
            requestConsulUtil.handleIsremarkByCid(requestId, needUpdateOperateId, currentDateTime, user, true, true, WfpMenuType.REMARKADVICE_END);
            return WeaResult.success(apiData);
        } else {// 无法找到对应的意见征询数据，或不满足处理条件，终止后续处理
            // Reached when no operation of the user qualifies or no records are found under the
            // derived roots.
            return WeaResult.fail(I18nUtil.getMsg(181819, "没有可以结束的意见征询", user));
        }
    }

    /**
     * 计算需要处理的意见征询
     */
    private List<OperateConsulLogEntity> calculateNeedConsul() {
        List<OperateConsulLogEntity> needHandleConsul = new ArrayList<>();
        String tenantKey = user.getTenantKey();
        List<Long> requestAllValidNode = RequestDataUtil.getRequestAllValidNode(userAuth.getRequestId(), userAuth.getWorkflowId(), user);
        List<Long> batchIds = new ArrayList<>();
        Set<Long> findOperateIds = new HashSet<>();
        // Without a batch id, the user's operations at their current node, limited to the
        // request's valid nodes, are the starting point.
        if (batchId <= 0) {// 未指定批次时，根据当前用户的操作数据查询相应的征询数据，并找到对应的批次ID
            // 查询当前用户在当前节点的操作信息
            List<OperateEntity> operateEntities = operateDao.findUserOperateList(userAuth.getRequestId(), userAuth.getUserCurrentNodeId(), user.getUserId(), user.getTenantKey(), requestAllValidNode);
            List<Long> takeCidList = new ArrayList<>();
            List<OperateEntity> needOperateEntities = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntities) {
                if (OperateRemarkEnum.canConsulOverRemark(operateEntity.getIsRemark())) {
                    // For an operation done as an agent, the principal's operation id is used,
                    // because consultation logs record the principal as the initiator.
                    if (operateEntity.getBeAgentOperateId() > 0) {
                        takeCidList.add(operateEntity.getBeAgentOperateId());
                    } else {
                        takeCidList.add(operateEntity.getId());
                    }
                    needOperateEntities.add(operateEntity);
                }
            }
            // No operation in a state that allows closing means there is nothing to end, so an
            // empty list is returned and execute fails.
            if (takeCidList == null || takeCidList.size() <= 0) {
                return needHandleConsul;
            }
            List<OperateConsulLogEntity> consulLogEntities = operateConsulDao.findConsulLogByTakeCids(takeCidList, tenantKey);
            consulLogEntities.forEach(item -> {
                // Only logs where this operation started the root consultation add their batch. A
                // log where it merely forwarded a nested consultation adds nothing, and each batch
                // id is kept only once.
                if (item.getRootCid() == item.getTakeCid() && !batchIds.contains(item.getBatchId())) {
                    batchIds.add(item.getBatchId());
                }
            });
        } else {
            batchIds.add(batchId);
        }
        // 获取征询批次下的征询数据
        List<OperateConsulLogEntity> consulLogEntities = operateConsulDao.findConsulLogByBatchId(batchIds, user.getTenantKey());
        // Maps each root consultation to the lowest level found in the selected batches. For
        // example, levels 3, 2 and 4 under root 10 give 10 -> 2.
        Map<Long, Integer> levelMap = new HashMap<>();
        List<Long> rootCids = new ArrayList<>();

        for (OperateConsulLogEntity consulLogEntity : consulLogEntities) {
            // 如果不存在则进行设置，存在只有当前级别比其小的情况下才进行替换
            if (levelMap.get(consulLogEntity.getRootCid()) == null || (levelMap.get(consulLogEntity.getRootCid()) != null && levelMap.get(consulLogEntity.getRootCid()) > consulLogEntity.getConsulationLevel())) {
                levelMap.put(consulLogEntity.getRootCid(), consulLogEntity.getConsulationLevel());//找到征询的最小级别
            }
            if (!rootCids.contains(consulLogEntity.getRootCid())) {
                rootCids.add(consulLogEntity.getRootCid());// 找到对应的批次下的意见征询最初的发起人形成的意见征询数据
            }
        }
        // 找到批次下的最小征询级别对应的数据
        consulLogEntities = operateConsulDao.findConsulLogByRootCids(rootCids, user.getTenantKey());
        // Reloading by root can return logs from other batches of the same root. Each rootCid
        // returned is one that was queried, so the map lookup has an entry.
        for (OperateConsulLogEntity consulLogEntity : consulLogEntities) {
            // With root 10 mapped to 2, logs at levels 1, 2 and 3 keep only those at 2 and 3, so
            // levels above where the batch started are closed too.
            if (consulLogEntity.getConsulationLevel() >= levelMap.get(consulLogEntity.getRootCid())) {
                needHandleConsul.add(consulLogEntity);// 查询征询级别大于等于初始征询级别的所有记录并返回
            }
        }
        return needHandleConsul;
    }

}
