/*
 * Handles the to-do list variant of a request transfer. It overrides the AbstractTransferCmd hooks
 * with to-do scoped queries for transferable requests, consultation operations, agent operations
 * and agent mappings. trans runs two operate updates and one request-time update. copy returns an
 * empty map for this type.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferHandleDto;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.util.right.PermissionTransUtil;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class TransferTodoCmd extends AbstractTransferCmd {

    public TransferTodoCmd(RequestTransferParamEntity transferParam, WeaUser user, RequestTransferTypeEnum type) {
        super(transferParam, user, type);
    }

    @Override
    protected List<Long> selectCanTransRequestIds(long fromUserId, long toUserId, List<Integer> consultIsRemark, String tenantKey) {
        return requestListTransferUtil.selectCanTransRequestIds("todo", fromUserId, toUserId, consultIsRemark, user);

    }

    @Override
    protected List<Long> selectConsulationRequestIds(long fromUserId, long toUserId, String tenantKey, List<Long> requestIds, List<Integer> consultIsRemark) {
        return transferDao.selectConsultationOperate(fromUserId, toUserId, tenantKey, requestIds, consultIsRemark);
    }

    @Override
    protected List<Long> selectAgentRequestIds(long fromUserId, long toUserId, String tenantKey, List<Long> requestIds, List<Integer> agentIsRemark) {
        return transferDao.selectAgentOperate(fromUserId, toUserId, tenantKey, requestIds, agentIsRemark);
    }

    @Override
    protected List<RequestTransferAgentParamEntity> selectAgentCidRequestIdMap(Long fromUserId, Long toUserId, String tenantKey, List<Long> requestIdList) {
        return transferDao.selectTodoAgentCidRequestIdMap(fromUserId, toUserId, tenantKey, requestIdList);
    }


    /**
     * Under Spring's REQUIRED propagation, the three writes below join the caller's transaction if
     * there is one, or else start a new one.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Map<String, Object> trans(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList) {
        Map<String, Object> result = new HashMap<>();
        int processCount = 0;
        RequestTransferHandleDto transferHandleDto = PermissionTransUtil.getTransDtoByParam(transferParam, tenantKey);
        // A single timestamp is used for all three writes, so the operate rows and the request
        // base times match.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        processCount = transferDao.doTransTodoOperate(transferHandleDto, requestIdList, currentTime);
        // Adds the rows from a second update over already transferred operations on the same
        // requests, so processCount can exceed the number of requests.
        processCount += transferDao.doTransTodoOperate4Transferred(transferHandleDto, requestIdList, currentTime);
        // 更新单据时间

        transferDao.updateRequestBaseTime(tenantKey, requestIdList, currentTime);
        // transCount is capped at the number of requests, while processCount keeps the raw row
        // total. For example, 3 requests with 4 plus 2 updated rows give a transCount of 3 and a
        // processCount of 6.
        result.put("transCount", Math.min(processCount, requestIdList.size()));
        result.put("processCount", processCount);
        return result;
    }


    @Override
    protected Map<String, Object> copy(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList) {
        return Collections.emptyMap();
    }

}
