/*
 * Applies a batch of edits to one request's free nodes and their links in a fixed order. It
 * deletes removed nodes and the links attached to them, updates changed nodes, deletes
 * individually removed links, inserts new nodes and then new links. Last, it recalculates fork
 * relations when the request holds fork-middle free nodes. Each list is optional, and a null or
 * empty list skips its step. Every DAO call passes the user's tenant key. An exception stops the
 * remaining steps, is logged, and makes the result false; otherwise the result is true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeForkServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量更新自由节点以及节点出口
 **/
public class UpdateFreeNodeAndLinkCmd extends AbstractCommonCommand<Boolean>
{
    private final Logger logger = LoggerFactory.getLogger(UpdateFreeNodeAndLinkCmd.class);

    /**
     * New free nodes, inserted after all deletions and updates in calls of at most 100 entries.
     */
    private List<WfpNodeBaseEntity> newFreeNodes;
    private List<WfpNodeBaseEntity> updateFreeNodes;
    private List<WfpNodeLinkEntity> newNodeLinks;
    /**
     * Link ids removed one by one, separate from the links dropped together with the nodes in
     * delFreeNodes.
     */
    private List<Long> delFreeNodeLinks;
    /**
     * Ids of free nodes to delete; the same ids also drive deletion of the links attached to those
     * nodes.
     */
    private List<Long> delFreeNodes;
    /**
     * Passed to the link-by-node deletion and the node update; together with workflowId it must be
     * above zero for the fork refresh to run.
     */
    private long requestId;
    private long workflowId;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;

    @Autowired
    NodeBaseDao nodeBaseDao;


    /**
     * Keeps the lists by reference as given; user goes into the inherited field and supplies the
     * tenant key for every DAO call in execute.
     */
    public UpdateFreeNodeAndLinkCmd(List<WfpNodeBaseEntity> newFreeNodes,
                                    List<WfpNodeBaseEntity> updateFreeNodes,
                                    List<WfpNodeLinkEntity> newNodeLinks,
                                    List<Long> delFreeNodeLinks,
                                    List<Long> delFreeNodes,
                                    long requestId,
                                    long workflowId,
                                    WeaUser user)
    {
        this.newFreeNodes = newFreeNodes;
        this.updateFreeNodes = updateFreeNodes;
        this.newNodeLinks = newNodeLinks;
        this.delFreeNodeLinks = delFreeNodeLinks;
        this.delFreeNodes = delFreeNodes;
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }


    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext)
    {
        // t1 times each step and is reset after that step is logged, while t2 stays at the start
        // time for the total.
        long t1 =  System.currentTimeMillis();
        long t2 =  System.currentTimeMillis();
        try
        {
            /*
            批量删除节点及节点出口
             */
            if(delFreeNodes != null && delFreeNodes.size() > 0)
            {
                // Nodes are deleted first, and the same id list is paged again below so that links
                // of every removed node are deleted too.
                WorkflowPageUtil.wrapperPageExecute(delFreeNodes,(tempIds)->{
                    freeNodeBaseDao.batchDeleteNodeBase(tempIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                });
                logger.info("批量删除节点耗时：" + (System.currentTimeMillis() - t1));
                t1 = System.currentTimeMillis();

                WorkflowPageUtil.wrapperPageExecute(delFreeNodes,(tempIds)->{
                    // Removes links whose node is among the deleted ids, passing requestId along
                    // with each page of ids.
                    freeNodeLinkDao.deletByNodeId(requestId, tempIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                });
                logger.info("批量删除节点出口数据耗时：" + (System.currentTimeMillis() - t1));
                t1 = System.currentTimeMillis();
            }

            //批量更新节点基础信息
            if(updateFreeNodes != null && updateFreeNodes.size() > 0)
            {
                // Updates are sent in one call with the whole list, not paged, together with
                // requestId, the tenant key and the current date.
                freeNodeBaseDao.batchUpdateNodeBaseInfo(updateFreeNodes, requestId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                logger.info("批量更新节点顺序耗时：" + (System.currentTimeMillis() - t1));
                t1 = System.currentTimeMillis();
            }
            /*
            批量删除出口
             */
            if(delFreeNodeLinks != null && delFreeNodeLinks.size() > 0)
            {
                WorkflowPageUtil.wrapperPageExecute(delFreeNodeLinks,(tempIds)->{
                    freeNodeLinkDao.batchDeleteLinks(tempIds, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                });
                logger.info("批量删除出口耗时：" + (System.currentTimeMillis() - t1));
            }

            /*
            批量插入新的值(每次批量插入100条)
             */
            if(newFreeNodes != null && newFreeNodes.size() > 0)
            {
                // Inserts run in pages of 100, so 250 nodes give calls with 100, 100 and 50
                // entries.
                WorkflowPageUtil.wrapperInsertPageExecute(newFreeNodes,(tempList)->{
                    freeNodeBaseDao.batchAddNodeInfo(tempList);
                },100);
                logger.info("批量插入自由节点耗时：" + (System.currentTimeMillis() - t1));
                t1 = System.currentTimeMillis();
            }

            if(newNodeLinks != null && newNodeLinks.size() > 0)
            {
                // New links are inserted only after new nodes, so links added in this call can
                // refer to nodes already stored.
                WorkflowPageUtil.wrapperInsertPageExecute(newNodeLinks,(tempList)->{
                    freeNodeLinkDao.batchAddLinkInfo(tempList);
                },100);
                logger.info("批量插入出口耗时：" + (System.currentTimeMillis() - t1));
                t1 = System.currentTimeMillis();
            }

            //刷新包含自由节点的分叉节点信息
            if(workflowId > 0L && requestId > 0L)
            {
                int count = freeNodeBaseDao.getCountNodeByWorkflowIdAndRequestIdAndNodeAttr(workflowId, requestId, WfpNodeAttr.FORK_MIDDLE.getCode(), user.getTenantKey());
                if(count > 0)
                {
                    WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto = new WfpCalNodeForkRelateParamDto();
                    calNodeForkRelateParamDto.setWorkflowId(workflowId);
                    calNodeForkRelateParamDto.setRequestId(requestId);
                    calNodeForkRelateParamDto.setNeedCalFree(true);
                    calNodeForkRelateParamDto.setNeedUpdate(true);
                    // Setting both needCalFree and needUpdate makes the service include free nodes
                    // and write its results; the service is fetched for this user through
                    // ServiceUtil rather than injected.
                    ServiceUtil.getService(NodeForkServiceImpl.class, user).calNodeForkRelate(calNodeForkRelateParamDto);
                }

                // The total time is logged only when the fork block is entered.
                logger.info("总耗时：" + (System.currentTimeMillis() - t2));
            }
        }
        catch (Exception e)
        {
            // Any failure above ends here; steps that already finished are not reverted by this
            // method, and false is returned.
            logger.error("Exception",e);
            return false;
        }
        return true;
    }
}
