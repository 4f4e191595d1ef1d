/*
 * Recalculates the branch relations of a request's free nodes, but only when some free
 * branch-start node has not been calculated yet. The work goes to the node fork service with free
 * nodes included and updating turned on. Any exception from the count or from the recalculation is
 * logged and swallowed. The command therefore returns true in every case, including when nothing
 * needed doing.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述: 重新计算 自由流程的分支关系 </p>
 */
public class ReCalForkFreeNodeByRequestIdCmd extends AbstractCommonCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private long requestId;
    private long workflowId;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public ReCalForkFreeNodeByRequestIdCmd(long requestId, long workflowId, WeaUser user){
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try{
            // 判断所有的分支节点是否计算过 分支关联
            int notCalBranchStartNodeCount = freeNodeBaseDao.getNotCalBranchStartNodeCount(requestId,user.getTenantKey());
            // A zero count skips the service call, so repeated runs do nothing once every start
            // node has been calculated.
            if(notCalBranchStartNodeCount>0){
                // 重新计算分支关联
                WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
                calNodeForkRelateParamDto.setWorkflowId(workflowId);
                calNodeForkRelateParamDto.setRequestId(requestId);
                // Both flags are set so that the service covers free nodes and writes its results
                // back; the workflow id travels with the request id.
                calNodeForkRelateParamDto.setNeedCalFree(true);
                calNodeForkRelateParamDto.setNeedUpdate(true);
                ServiceUtil.getService(NodeForkServiceImpl.class,user).calNodeForkRelate(calNodeForkRelateParamDto);
            }
        }catch (Exception e){
            logger.error("err",e);
        }
        return true;
    }
}
