package com.zalmevel.workflow.core.dao.flow;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface OperateSelectDao {

    List<Long> findForkBranchUnOperate(@Param("requestId") long requestId, @Param("forkMark") long forkMark, @Param("branchMark") long branchMark, @Param("tenantKey") String tenantKey);
    OperateEntity queryFirstOperatedByArrivalRoundId(@Param("requestId") long requestId, @Param("id") long id, @Param("arrivalRound") long arrivalRound, @Param("tenantKey") String tenantKey);
    List<Long> findAllUserIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByIsremark(@Param("requestId") long requestId, @Param("operateUserId") long operateUserId, @Param("annotatedIsRemarkList") List<Integer> annotatedIsRemarkList, @Param("tenantKey") String tenantKey);
    List<OperateEntity> getOperateByCondition(@Param("userId") Long userId, @Param("notExistRequestIds") List<Long> notExistRequestIds, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey);
    Integer findUnOperatedByRound(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("operateRound") int operateRound, @Param("tenantKey") String tenantKey);
    List<Long> findAllCurrentNode(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<Long> findNodeIdByUserId(@Param("requestId") Long requestId, @Param("user") WeaUser user);
    OperateEntity queryFirstOperatedByNodeIds(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("createTime") LocalDateTime createTime, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByUpdateTime(@Param("startTime") LocalDateTime startTime, @Param("endTime") LocalDateTime endTime);
    OperateEntity findOneUnOperateByIsremark(@Param("requestId") long requestId, @Param("userCurrentNodeId") long userCurrentNodeId, @Param("p2") List<OperateRemarkEnum> p2, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllUnOperateByCn(@Param("beAgentCId") List<Long> beAgentCId, @Param("requestId") long requestId, @Param("p2") long p2, @Param("p3") Integer p3, @Param("ccOperatorIsRemarks") List<Integer> ccOperatorIsRemarks, @Param("p5") ArrayList p5, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findoperateByrequestIdAndrequestLogIds(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("requestLogIds") List<Long> requestLogIds);
    List<OperateEntity> findAllUnOperatedByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findOperateByIds(@Param("requestId") long requestId, @Param("operateIds") List<Long> operateIds, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllOperateUser(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> getAgentUnOperate(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findNodeOperateByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    Long findCurrentSubmitNode(@Param("requestId") Long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findCsSignFailOperateList(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("maxOperateRound") Integer maxOperateRound, @Param("signGroupList") List<Long> signGroupList);
    List<Long> findRequestParticipant(@Param("requestId") Long requestId, @Param("keywords") String keywords, @Param("tenantKey") String tenantKey, @Param("classifications") List<Integer> classifications, @Param("first") long first, @Param("pageSize") long pageSize, @Param("isMaxClassification") boolean isMaxClassification);
    List<OperateEntity> findOperateLogIdByUserId(@Param("requestIdList") List<Long> requestIdList, @Param("user") WeaUser user);
    List<OperateEntity> findNodeOperateByOperateRound(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("maxOperateRound") Integer maxOperateRound, @Param("tenantKey") String tenantKey);
    int forkIsDone(@Param("requestId") long requestId, @Param("forkMark") long forkMark, @Param("tenantKey") String tenantKey);
    List<Long> findHasTodoNodeByOperateLogId(@Param("requestId") long requestId, @Param("batchNumbers") List<Long> batchNumbers, @Param("onlyWithDrawUnView") boolean onlyWithDrawUnView, @Param("tenantKey") String tenantKey);
    List<Long> getBatchNumbersByOperateLogId(@Param("requestId") long requestId, @Param("batchNumber") Long batchNumber, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findCanSaveRequestUserOperatedByNode(@Param("requestId") Long requestId, @Param("nodeId") Long nodeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<Long> findCanMinusData(@Param("requestId") long requestId, @Param("userId") long userId, @Param("addMinusNodeId") Long addMinusNodeId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findNodeUnOperatedByRound(@Param("requestId") long requestId, @Param("addMinusNodeId") long addMinusNodeId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findForkBranchUnOperateData(@Param("requestId") long requestId, @Param("addMinusNodeId") long addMinusNodeId, @Param("forkMark") long forkMark, @Param("branchMark") long branchMark, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAddUnOperatedByNode(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllUnOperatedByNodes(@Param("requestId") long requestId, @Param("p1") List<Long> p1, @Param("tenantKey") String tenantKey);
    OperateEntity findMiddleNodeForkAndBranchMark(@Param("requestId") long requestId, @Param("userCurrentNodeId") long userCurrentNodeId, @Param("lastOperateRound") Integer lastOperateRound, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAddOperateByTargetNodeId(@Param("requestId") long requestId, @Param("addMinusNodeId") Long addMinusNodeId, @Param("maxOperateRound") Integer maxOperateRound, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByIsremarkAndNodes(@Param("requestId") long requestId, @Param("delUserIds") List<Long> delUserIds, @Param("nodeIds") List<Long> nodeIds, @Param("formIsRemarkList") List<Integer> formIsRemarkList, @Param("tenantKey") String tenantKey);
    Integer findCanMinusCount(@Param("requestId") long requestId, @Param("userId") long userId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    Long findForkBranchUnOperateCount(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("forkMark") long forkMark, @Param("branchMark") long branchMark, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllUnOperatedByNodesUnAgent(@Param("beAgentCId") List<Long> beAgentCId, @Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllOperatedReceiveTimeByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findEndNodeAllOperatedSimpleInfoByCId(@Param("beAgentCId") List<Long> beAgentCId, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findOperateByTargetNodeId(@Param("requestId") long requestId, @Param("targetNodeId") long targetNodeId, @Param("maxOperateRound") Integer maxOperateRound, @Param("tenantKey") String tenantKey, @Param("isRemarks") List<OperateRemarkEnum> isRemarks, @Param("forkMark") Long forkMark);
    List<OperateEntity> findEndNodeOperate(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    int findOperateRoundByOperateLogId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("fromOperateLogId") long fromOperateLogId, @Param("tenantKey") String tenantKey);
    List<Integer> findOperateRoundByOperateLogIds(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("formOperateLogIdList") List<Long> formOperateLogIdList, @Param("tenantKey") String tenantKey);
    List<Long> findAllNodeIdByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);
    List<Long> findHasTodoViewedNodeByOperateLogId(@Param("requestId") long requestId, @Param("batchNumbers") List<Long> batchNumbers, @Param("onlyUnView") boolean onlyUnView, @Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findByIsremarkAndNodesAndView(@Param("requestId") long requestId, @Param("nodeIds") List<Long> nodeIds, @Param("batchNumbers") List<Long> batchNumbers, @Param("onlyUnView") boolean onlyUnView, @Param("formIsRemarkList") List<Integer> formIsRemarkList, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllUnOperatedSimpleInfoByCId(@Param("beAgentCId") List<Long> beAgentCId, @Param("requestId") long requestId, @Param("userCurrentNodeId") long userCurrentNodeId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findAllUnOperatedAndConsulByNodeId(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
    List<Long> findRequestIdByUserId(@Param("page") Page<Long> page, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> findOperatorByRequestIdNew(@Param("creator") boolean creator, @Param("operated") boolean operated, @Param("unOperated") boolean unOperated, @Param("current") boolean current, @Param("requestId") long requestId, @Param("tenantKey") String tenantKey, @Param("creator6") long creator6);
    OperateEntity queryFirstUnOperated4CurrentNode(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> getUserAllIdentityOperateOrderByWeight(@Param("requestId") long requestId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    List<OperateEntity> getUserIdentityOperateOrderByWeight(@Param("requestId") long requestId, @Param("identityId") Long identityId, @Param("tenantKey") String tenantKey);
    OperateEntity findMinusOperatedById(@Param("operateId") long operateId, @Param("tenantKey") String tenantKey);

}
