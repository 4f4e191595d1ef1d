/*
 * Moves or copies a user's completed ("done") handling records to another user, as the done-list
 * variant of AbstractTransferCmd. The select overrides feed the base class the request ids,
 * consultation and agent rows that the done-specific queries return. trans reassigns the existing
 * records. copy clones the source user's operated records onto the target user with fresh ids.
 * Both stamp the affected requests with the same timestamp and return transCount and processCount.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferHandleDto;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.util.right.PermissionTransUtil;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

public class TransferDoneCmd extends AbstractTransferCmd{

    public TransferDoneCmd(RequestTransferParamEntity transferParam, WeaUser user, RequestTransferTypeEnum type) {
        super(transferParam, user, type);
    }

    @Override
    protected List<Long> selectCanTransRequestIds(long fromUserId, long toUserId, List<Integer> consultIsRemark, String tenantKey) {
        // Passes the "done" scope and the user object to the shared utility; the tenantKey
        // parameter is not forwarded.
        return requestListTransferUtil.selectCanTransRequestIds("done", fromUserId, toUserId, consultIsRemark, user);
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
        // Uses the done-specific query for the mapping between agent rows and request ids.
        return transferDao.selectDoneAgentCidRequestIdMap(fromUserId, toUserId, tenantKey, requestIdList);
    }


    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public Map<String, Object> trans(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList) {
        Map<String, Object> result = new HashMap<String, Object>(16);
        int processCount = 0;
        // The handle DTO built from the parameters drives all three transfer updates below.
        RequestTransferHandleDto transferHandleDto = PermissionTransUtil.getTransDtoByParam(transferParam, tenantKey);
        // One timestamp is shared by the process-user update, the operate updates and the request
        // base time, so they all record the same moment.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        // The result of this process-user update is not counted in processCount.
        transferDao.doTransferDoneProcessUser(transferHandleDto,requestIdList,currentTime);

        processCount = transferDao.doTransDoneOperate(transferHandleDto, requestIdList, currentTime);
        // processCount is the sum of rows changed by the plain done update and by the update for
        // already-transferred rows.
        processCount +=  transferDao.doTransDoneOperate4Transferred(transferHandleDto,requestIdList,currentTime);

        transferDao.updateRequestBaseTime(tenantKey, requestIdList, currentTime);
        // transCount is capped at the number of requests, because one request can have several
        // operate rows; for example, 3 requests with 5 updated rows give transCount 3 and
        // processCount 5.
        result.put("transCount", Math.min(processCount, requestIdList.size()));
        result.put("processCount", processCount);
        return result;
    }

    @Override
    protected Map<String, Object> copy(RequestTransferParamEntity transferParam, String tenantKey, List<Long> requestIdList) {
        Map<String, Object> result = new HashMap<String, Object>(16);
        int processCount = 0;
        // Selects only the source user's rows with the OPERATED remark code within the given
        // requests; these are the rows that get copied.
        List<OperateEntity> operateEntities = transferDao.selectCopyDoneData(transferParam.getFromUserId(), tenantKey, requestIdList, OperateRemarkEnum.OPERATED.getCode());

        // 将来源人的已办数据复制给目标人
        long[] operateIds = IdGenerator.generateRangeId(operateEntities.size());
        // The target user and their sub-company are looked up once, and their values are applied
        // to every copied row.
        WeaUser targetUser = OrgConfig.getUserService().getUserById(transferParam.getToUserId());
        WeaSubCompany userSubCompany = OrgConfig.getUserService().getUserSubCompany(targetUser.getUserId());
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        for (int i = 0; i < operateEntities.size(); i++) {
            OperateEntity operateEntity = operateEntities.get(i);
            long originUserId = operateEntity.getUserId();

            // Each row's new id is the first id of the generated range plus its index; for
            // example, three rows with a range starting at 1000 get 1000, 1001 and 1002.
            operateEntity.setId(operateIds[0] + i);
            operateEntity.setUpdateTime(currentTime);

            // Both the user fields and the master user fields are set to the same target-user
            // values.
            operateEntity.setUserId(targetUser.getUserId());
            operateEntity.setUserMasterId(targetUser.getUserId());
            operateEntity.setUserDeptId(DataTransUtil.getLongValue(targetUser.getDepartMentId()));
            operateEntity.setUserMasterDeptId(DataTransUtil.getLongValue(targetUser.getDepartMentId()));
            operateEntity.setUserJobId(DataTransUtil.getLongValue(targetUser.getJobId()));
            operateEntity.setUserMasterJobId(DataTransUtil.getLongValue(targetUser.getJobId()));
            // The sub-company id is converted with Long.valueOf before getLongValue, the same as
            // the other org ids.
            operateEntity.setUserSubcomId(DataTransUtil.getLongValue(Long.valueOf(userSubCompany.getSubCompanyId())));
            operateEntity.setUserMasterSubcomId(DataTransUtil.getLongValue(Long.valueOf(userSubCompany.getSubCompanyId())));

            // Rows that already record a source user keep it, so a record copied again still
            // points to the earliest source user.
            if (operateEntity.getSourceUserId() <= 0) {
                // 如果不存在来源人,则将老的人保存到来源人里
                operateEntity.setSourceUserId(originUserId);
                operateEntity.setUserSource(OperateUserSourceEnum.TRANSFER);
            }
        }
        // When no rows were selected the insert is skipped and processCount stays 0, but the
        // request base time below is still updated.
        if (!CollectionUtils.isEmpty(operateEntities)) {
            processCount = transferDao.doCopyDoneOperate(operateEntities);
        }
        transferDao.updateRequestBaseTime(tenantKey, requestIdList, currentTime);
        // Uses the same cap as trans: transCount is never larger than the number of requests
        // passed in.
        result.put("transCount", Math.min(processCount, requestIdList.size()));
        result.put("processCount", processCount);
        return result;
    }
}
