/*
 * Decides whether an email submission lets the request move on from the node, and records how many
 * email rows are still unsubmitted. A reject source always passes before anything is counted.
 * Otherwise the rows already operated are added to the current user's rows, and the sum is
 * compared with all rows, depending on the robot email setting.
 */
package com.zalmevel.workflow.core.cmd.msg.mailApporve.robotEmailApprove;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.EmailApproveRuningDataEntity;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验是否可以流转至下一节点
 *
 */
public class VerifyCanFlowNextNodeCmd extends AbstractCommand<EmailApproveRuningDataEntity> {

    private EmailApproveRuningDataEntity runingDataEntity;

    @Autowired
    private OperateEmailDao operateEmailDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private WfcRobotUtil wfcRobotUtil;

    public VerifyCanFlowNextNodeCmd(EmailApproveRuningDataEntity runingDataEntity) {
        this.runingDataEntity = runingDataEntity;
        this.user = runingDataEntity.getUser();
    }

    @Override
    public EmailApproveRuningDataEntity execute(CommandContext commandContext) {
        String src = runingDataEntity.getSrc();
        //驳回为最高优先级（无论是邮件还是常规），只校验是否为驳回
        if (RequestOperateTypeEnum.REJECT.getSrc().equals(src)) {
            // A reject returns before unSubmitCount is set, so the count keeps its previous value.
            runingDataEntity.setCanFlowNextNode(true);
            return runingDataEntity;
        }
        List<OperateEmailEntity> allOperate = runingDataEntity.getAllOperate();
        List<OperateEmailEntity> userOperate = runingDataEntity.getUserOperate();
        long allCount = allOperate.size();

        // userOperate holds only unoperated rows, as built in VerifySubmitRightCmd, so adding its
        // size to this count does not count any row twice.
        List<OperateEmailEntity> operatedOperate = allOperate.stream().filter(e -> BoolTransUtil.toBool(e.getIsOperated())).collect(Collectors.toList());

        // Example: 3 rows, 1 already operated, and 1 belonging to the user gives 2 submitted.
        int submittedCount = operatedOperate.size() + userOperate.size();
        //是否满足流转要求
        OperateEntity operateEntity = runingDataEntity.getOperateEntity();
        //获取机器人设置,如果没有配置则按照默认流转（必须全部提交）
        WfpNodeRobotEmailSetDTO robotEmailInfo = wfcRobotUtil.getRobotEmailInfo(operateEntity.getWorkflowId(), operateEntity.getNodeId(), user);
        //是否必须全部提交
        boolean isNeedAllOPerated = true;
        if (robotEmailInfo != null) {
            // Only a flowCondition of 1 requires every row. Any other value lets the first
            // submission move the request on. With no settings, all rows are required.
            isNeedAllOPerated = robotEmailInfo.getFlowCondition() == 1;
        }
        // canFlowNextNode is only ever set to true here. When not all rows are done, it keeps
        // whatever value it had before.
        if (isNeedAllOPerated) {//如果必须全部提交
            if (allCount == submittedCount) {
                runingDataEntity.setCanFlowNextNode(true);
            }
        } else {
            runingDataEntity.setCanFlowNextNode(true);
        }
        //未提交数量
        runingDataEntity.setUnSubmitCount((DataTransUtil.getIntValue(allCount)) - submittedCount);

        return runingDataEntity;
    }
}
