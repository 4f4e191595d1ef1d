/*
 * Spring component that hands branch-group calculation for workflow nodes to NodeForkServiceImpl,
 * looked up on every call through ServiceUtil with the caller's user instead of being held in a
 * field. One method asks the service whether a recalculation is needed for a workflow and request.
 * The update methods build or accept a WfpCalNodeForkRelateParamDto and pass it to
 * calNodeForkGroupId. The two deprecated overloads return only the group map from the result,
 * while the DTO overload returns the whole WfpCalNodeForkGroupResult.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkGroupResult;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 功能描述:更新节点分支组id
 */
@Component
public class CalBranchGroupIdUtil {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * 判断是否需要重新计算分支组号
     * @param workflowId
     * @param requestId
     * @param user
     * @return
     */
    public boolean judgeNeedCal(long workflowId, long requestId,WeaUser user){
        // The service is resolved again on each call and bound to the given user, so nothing is
        // cached between calls.
        NodeForkServiceImpl  nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class, user);
        return nodeForkService.judgeNeedCalGroup(workflowId,requestId);
    }
    /**
     * 从起始节点开始更新节点的分支组id
     * @param workflowId    流程id
     * @return 需要更新分支组id的节点
     */
    @Deprecated
    public Map<Long,Long> updateBranchGroupId(long workflowId, WeaUser user) {
        // Delegates with requestId 0 and needCalFree false, so only the workflow id varies on this
        // path.
        return updateBranchGroupId(workflowId, 0L, false,user);
    }
    /**
     * 从起始节点开始更新节点的分支组id
     * @param workflowId    流程id
     * @return 需要更新分支组id的节点
     */
    @Deprecated
    public Map<Long,Long> updateBranchGroupId(long workflowId, long requestId, boolean needCalFree, WeaUser user) {
        WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
        calNodeForkRelateParamDto.setWorkflowId(workflowId);
        calNodeForkRelateParamDto.setRequestId(requestId);
        calNodeForkRelateParamDto.setNeedCalFree(needCalFree);
        // Both deprecated paths always set needUpdate to true; callers of the DTO overload must
        // set that flag themselves.
        calNodeForkRelateParamDto.setNeedUpdate(true);
        NodeForkServiceImpl  nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class, user);
        WfpCalNodeForkGroupResult wfpCalNodeForkGroupResult = nodeForkService.calNodeForkGroupId(calNodeForkRelateParamDto);
        // Only the group map is returned, so any other data in the result is dropped.
        return wfpCalNodeForkGroupResult.getGroupResult();
    }
    /**
     * 从起始节点开始更新节点的分支组id
     * @return 需要更新分支组id的节点
     */
    public WfpCalNodeForkGroupResult updateBranchGroupId(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto, WeaUser user) {
        NodeForkServiceImpl  nodeForkService = ServiceUtil.getService(NodeForkServiceImpl.class, user);
        return nodeForkService.calNodeForkGroupId(calNodeForkRelateParamDto);
    }
}
