/*
 * Updates the shared global calculation entity's parent fork and branch marks when a merge node
 * leads straight into another fork node, which is treated as a nested branch merge. It runs only
 * when the target node is a fork end and the next node is a fork start, middle or end. The marks
 * to look up come from the global entity, or from the first not-yet-operated operator when the
 * global entity has none. The first matching fork record's parent marks then overwrite the global
 * ones. Every path returns true, so callers cannot detect whether anything changed.
 */
package com.zalmevel.workflow.core.cmd.flow.fork;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CalFlowInfoGlobalEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 初始化分支的父分支信息, 用于在合并的时候正确的计算分支的合并前状态
 * 1、如果目标节点为合并节点且下一节点为分叉起始、分叉中间或合并节点, 则认为是嵌套分支合并，
 * 将全局计算信息中的父分支标记更新为上一层分支的标记
 */
public class InitParentForkInfoCmd extends RequestFlowCommonCommand<Boolean> {

    @Autowired
    private ForkInfoDao forkInfoDao;

    /**
     * Supplies the target and next node of the step being calculated; it is set only through the
     * constructor.
     */
    private RequestFlowTempDataEntity flowTempData;


    public InitParentForkInfoCmd(RequestRuntimeDataEntity runtimeData,RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpNodeEntity nextNode = flowTempData.getNextNode();
        // For example, a target of FORK_END with a next node of FORK_START is nested, while a
        // target of FORK_MIDDLE never is, whatever the next node.
        boolean isNestedCal4Merge = flowTempData.getTargetNode().getNodeAttr() == WfpNodeAttr.FORK_END &&
                (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END || nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE
                        || nextNode.getNodeAttr() == WfpNodeAttr.FORK_START);
        if(!isNestedCal4Merge){
            return true;
        }

        List<OperateEntity> userUnOperatedList = runtimeData.getUserUnOperatedList();
        // With no unoperated operators there is nothing to derive the marks from, so the global
        // entity is left untouched.
        if (userUnOperatedList!=null && userUnOperatedList.size()>0) {

            OperateEntity operateEntity = userUnOperatedList.get(0);
            CalFlowInfoGlobalEntity calFlowInfoGlobalEntity = runtimeData.getCalFlowInfoGlobalEntity();

            // A mark of 0 or below counts as unset. For example, parentForkMark 0 with an operator
            // forkMark 5 looks up fork 5, while parentForkMark 3 looks up 3. Because the found
            // parent marks are written back, each nested merge moves the global marks up one
            // level.
            long forkMark = calFlowInfoGlobalEntity.getParentForkMark() > 0 ? calFlowInfoGlobalEntity.getParentForkMark() : operateEntity.getForkMark();
            long branchMark = calFlowInfoGlobalEntity.getParentBranchMark() > 0 ? calFlowInfoGlobalEntity.getParentBranchMark() : operateEntity.getBranchMark();

            List<ForkInfoEntity> forkInfoEntities = forkInfoDao.getBranchForkInfo(runtimeData.getRequestId(), forkMark, branchMark, user.getTenantKey());
            // An empty result keeps the current marks rather than clearing them.
            if(forkInfoEntities.size() > 0){
                calFlowInfoGlobalEntity.setParentForkMark(forkInfoEntities.get(0).getParentForkMark());
                calFlowInfoGlobalEntity.setParentBranchMark(forkInfoEntities.get(0).getParentBranchMark());
            }
            return true;

        }

        return true;
    }

}
