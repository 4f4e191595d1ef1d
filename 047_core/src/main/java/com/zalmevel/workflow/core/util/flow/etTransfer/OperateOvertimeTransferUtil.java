/*
 * Copies the latest planned finish times of a request's overtime records onto its operation rows
 * and flags late completions. Overtime rows for the request and tenant are read once, then scanned
 * twice. The first pass finds the highest operate round for each node. The second pass turns only
 * the rows at that round into update entities. Those entities go to one batch update that is
 * stamped with the current date.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperateOvertimeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperateOvertimeTransferUtil {

    @Autowired
    ETOperateDataDao etOperateDataDao;

    @Autowired
    OperateDao operateDao;

    public boolean transferETOerateOvertime(long requestId, WeaUser currentUser) {
        // The tenant key comes from the current user, so only that tenant's overtime rows are
        // seen. A null or empty result skips all work, and the method still returns true.
        List<FlowOperateOvertimeEntity> operateOvertimeEntities = etOperateDataDao.findOvertimeOperate(requestId, currentUser.getTenantKey());
        if(operateOvertimeEntities!=null&&operateOvertimeEntities.size()>0) {
            List<OperateEntity> updatePlanFinishDateTimeParams = new ArrayList<>();
            Map<Long,Integer> nodeMaxOperateRoundMap = new HashMap<>();
            for (int i = 0; i < operateOvertimeEntities.size(); i++) {
                FlowOperateOvertimeEntity operateOvertimeEntity = operateOvertimeEntities.get(i);
                long nodeId = operateOvertimeEntity.getNodeId();
                // A round of zero or less counts as round 1 in both passes, so rows with no round
                // still take part in the max-round comparison.
                int operateRound = operateOvertimeEntity.getOperateRound() <= 0 ? 1 : operateOvertimeEntity.getOperateRound() ;
                int mapRound =nodeMaxOperateRoundMap.get(nodeId)==null?1: nodeMaxOperateRoundMap.get(nodeId);
                // The null check stores the first row of a node even when its round is 1, which
                // equals the default. Later rows replace the stored value only when their round is
                // strictly larger.
                if(nodeMaxOperateRoundMap.get(nodeId)==null||operateRound>mapRound){
                    nodeMaxOperateRoundMap.put(nodeId,operateRound);
                }
            }
            for (int i = 0; i < operateOvertimeEntities.size(); i++) {
                FlowOperateOvertimeEntity operateOvertimeEntity = operateOvertimeEntities.get(i);
                long id = operateOvertimeEntity.getId();
                long nodeId = operateOvertimeEntity.getNodeId();
                int operateRound = operateOvertimeEntity.getOperateRound() <= 0 ? 1 : operateOvertimeEntity.getOperateRound();
                int maxRound = nodeMaxOperateRoundMap.get(nodeId) == null ? 1 : nodeMaxOperateRoundMap.get(nodeId);
                LocalDateTime operateDatetime = operateOvertimeEntity.getOperateDatetime();
                LocalDateTime planFinishTime = operateOvertimeEntity.getPlanFinishTime();
                LocalDateTime actualFinishTime = operateOvertimeEntity.getActualFinishTime();
                // For example, a node with rows at rounds 0, 2 and 2 has a max of 2. The round-0
                // row is read as 1 and skipped, and both round-2 rows are written.
                if(operateRound==maxRound) {//操作轮次最大, 计划完成时间覆盖原始表中的计划完成时间
                    OperateEntity operateEntity = new OperateEntity();
                    operateEntity.setId(id);
                    operateEntity.setRequestId(requestId);
                    operateEntity.setTenantKey(currentUser.getTenantKey());
                    operateEntity.setPlanFinishDateTime(planFinishTime);
                    // A row is flagged as overtime only when it finished after its plan and either
                    // has no operate time or its plan is also before that operate time. Otherwise
                    // the processed flag is left unset.
                    if(actualFinishTime!=null&&planFinishTime.isBefore(actualFinishTime)){
                        if(operateDatetime==null||planFinishTime.isBefore(operateDatetime)){
                            operateEntity.setIsProcessed(OvertimeIsprocessedEnum.ET_OVERTIME.getType());
                        }
                    }
                    updatePlanFinishDateTimeParams.add(operateEntity);
                }
            }



            // The DAO is called only when at least one max-round row was collected.
            if(updatePlanFinishDateTimeParams.size()>0){
                operateDao.updatePlanFinishDateTime(updatePlanFinishDateTimeParams, DateTimeUtil.getCurrentDate());
            }
        }
        return true;
    }

}
