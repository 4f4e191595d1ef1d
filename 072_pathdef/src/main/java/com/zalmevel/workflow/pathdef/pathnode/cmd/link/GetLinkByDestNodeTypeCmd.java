/*
 * Lists the links whose destination node has a given node type, choosing sources by the
 * data-source flag. An ET source reads only the free links for the request. A NEW source reads the
 * workflow's regular links and then, when the request id is positive, adds that request's free
 * links. Any other flag, including null, leaves the result empty. Each query is scoped by the
 * current user's tenant key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description:根据目标节点类型获取路径
 */
public class GetLinkByDestNodeTypeCmd extends  AbstractCommonCommand<List<WfpNodeLinkEntity>>{
    private long workflowId;
    private long requestId;
    private WfpNodeType nodeType;
    private DataSrcEnum dataSrc;
    @Autowired
    NodeLinkDao nodeLinkDao;
    @Autowired
    FreeNodeLinkDao freeNodeLinkDao;
    public GetLinkByDestNodeTypeCmd(long workflowId,long requestId, WfpNodeType nodeType, DataSrcEnum dataSrc,WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeType = nodeType;
        this.dataSrc = dataSrc;
        this.user = user;
    }
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeLinkEntity> execute(CommandContext commandContext) {
        // A fresh list lets the results of two queries be merged, and it means an unmatched data
        // source yields an empty list instead of null.
        List<WfpNodeLinkEntity> nodeLinkEntityList = new ArrayList<>();
        if(dataSrc == DataSrcEnum.ET){
            nodeLinkEntityList.addAll(freeNodeLinkDao.getLinkByDestNodeType(requestId,nodeType, user.getTenantKey(),dataSrc));
        }else if(dataSrc == DataSrcEnum.NEW){
            nodeLinkEntityList.addAll(nodeLinkDao.getLinkByDestNodeType(workflowId,nodeType, user.getTenantKey()));
            // Example: under NEW, requestId 0 returns only the regular links, while requestId 42
            // also appends the free links for request 42, with dataSrc passed through to the
            // free-link query.
            if(requestId>0){
                nodeLinkEntityList.addAll(freeNodeLinkDao.getLinkByDestNodeType(requestId,nodeType, user.getTenantKey(),dataSrc));
            }
        }
        return nodeLinkEntityList;
    }

}
