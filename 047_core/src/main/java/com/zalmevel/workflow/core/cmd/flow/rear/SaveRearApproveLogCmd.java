/*
 * Writes rear-flow approval log rows when a user submits or custom-flows a request. execute
 * returns early for robot and start nodes, merges the all-unoperated list with the user's
 * unoperated list, and then branches on operate type. A call triggered from the rear flow that
 * needs no compensation batch-inserts the log entities already prepared in the runtime data. Every
 * other call marks matching existing rows with status 2. Operate types outside the listed cases
 * write nothing, and every path returns true.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveRearApproveLogCmd extends RequestFlowCommonCommand<Boolean> {

  @Autowired RearApproveLogDao rearApproveLogDao;
  @Autowired OperateDao operateDao;
  @Autowired RearOperateDao rearOperateDao;

  public SaveRearApproveLogCmd(RequestRuntimeDataEntity runtimeData) {
    super(runtimeData);
  }

  @Override
  public Boolean execute(CommandContext commandContext) {
    RequestParamDataEntity paramData = runtimeData.getRequestParamData();

    WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
    if (RobotUtil.isRobotNode(userCurrentNode.getNodeType())) {
      return true;
    }
    if (userCurrentNode.getNodeType() == WfpNodeType.START) {
      return true;
    }
    List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();

    // With no all-unoperated entries the user's own list is used alone; otherwise the user's
    // entries are appended into the list the runtime data returned rather than into a new list.
    if (allUnOperatedList == null || allUnOperatedList.size() == 0) {
      allUnOperatedList = runtimeData.getUserUnOperatedList();
    } else {
      if (runtimeData.getUserUnOperatedList() != null
          && runtimeData.getUserUnOperatedList().size() > 0) {
        allUnOperatedList.addAll(runtimeData.getUserUnOperatedList());
      }
    }
    RequestOperateTypeEnum operateType = runtimeData.getOperateType();
    // Rear-flow origin alone is not enough to insert: the compensate flag below must also be
    // false.
    boolean isRearFlow = paramData.getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW;
  
    switch (operateType) {
      /** 流程自定义 */
      case CUSTOM_FLOW:
        // Insert when the rows were not written at flow initialisation; otherwise only update the
        // rows that already exist.
        if(isRearFlow && !runtimeData.isNeedCompensateRearFlow()){
		      this.insertRearApproveLog();
        }else{
          this.updateRearApproveLog(allUnOperatedList);
        }
        flowLog.setEndDate(LocalDateTime.now());
        break;
      /** 加签并提交 */
      case ADD_SIGN_AND_SUBMIT:
        /** 传阅加签并提交 */
      case JOIN_SIGN_AND_SUBMIT:
      // ADD_SIGN_AND_SUBMIT and JOIN_SIGN_AND_SUBMIT fall through to this case and share the same
      // insert-or-update logic as SUBMIT.
      case SUBMIT:
        if (isRearFlow && !runtimeData.isNeedCompensateRearFlow()) {
          this.insertRearApproveLog();
        } else {
          this.updateRearApproveLog(allUnOperatedList);
        }
        flowLog.setEndDate(LocalDateTime.now());
        break;
      // Other operate types leave the log table untouched and do not set the flow log end date.
      default:
        return true;
    }
    return true;
  }

  /**
   * 流程触发己初始化的原流程审核数据，仅更新
   *
   * @param allUnOperatedList
   */
  private void updateRearApproveLog(List<OperateEntity> allUnOperatedList) {
    // The user ids come from RearFlowUtil, based on the request and the merged unoperated list; an
    // empty result means there is nothing to update.
    List<Long> userIds =
        RearFlowUtil.findOperatedUserIds(
            runtimeData.getRequestId(), allUnOperatedList, super.user);
    if (userIds.size() <= 0) {
      return;
    }

    // The count only gates the update, so no status write is issued when no row for these users
    // needs it.
    int count =
        rearApproveLogDao.hadNeedUpdateData(
            runtimeData.getRequestId(), userIds, super.user.getTenantKey());

    // 存在需要更新的数据
    if (count > 0) {
      WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
      // Reaching the END node marks every log row of the request with status 2; any other node
      // marks only the rows of the collected users.
      if (userCurrentNode.getNodeType() == WfpNodeType.END) {
        rearApproveLogDao.updateDataStatusByReqId(
            runtimeData.getRequestId(),
            super.user.getTenantKey(),
            DateTimeUtil.getCurrentDate(),
            2);
      } else {
        rearApproveLogDao.updateDataStatusByUser(
            runtimeData.getRequestId(),
            userIds,
            super.user.getTenantKey(),
            DateTimeUtil.getCurrentDate(),
            2);
      }
    }
  }

  /**
   * 插入流程初始化时未写入的原流程审核数据
   */
  private void insertRearApproveLog() {
    List<RearApproveLogEntity> rearApproveLogEntities = runtimeData.getRearApproveLogEntities();
    // A null or empty list issues no insert.
    if (rearApproveLogEntities != null && rearApproveLogEntities.size() > 0) {
      rearApproveLogDao.batchInsert(rearApproveLogEntities);
    }
  }
}
