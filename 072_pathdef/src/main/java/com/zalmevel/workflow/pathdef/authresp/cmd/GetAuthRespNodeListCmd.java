/*
 * Loads node records for the given ids in one DAO call and maps each one into a WAuthRespNode. The
 * order and count of the output follow what the DAO returns, and a null or empty result gives an
 * empty list.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAuthRespNodeListCmd extends AbstractCommonCommand<List<WAuthRespNode>> {
    /**
     * Passed to the DAO as given, with no null or empty check in this command.
     */
    private List<Long> nodeIds;
    private WeaUser user;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public GetAuthRespNodeListCmd(List<Long> nodeIds, WeaUser user) {
        this.nodeIds = nodeIds;
        this.user = user;
    }

    @Override
    public List<WAuthRespNode> execute(CommandContext commandContext) {
        List<WAuthRespNode> wAuthRespNodeList = new ArrayList<>();
        List<WfpNodeBaseEntity> wfpNodeBaseList = nodeBaseDao.getNodeListByNodeIds(nodeIds,
                -1l,
                user.getTenantKey(),
                user.getLanguageId());
        if (wfpNodeBaseList != null && wfpNodeBaseList.size() > 0) {
           for (WfpNodeBaseEntity nodeBase: wfpNodeBaseList){
               WAuthRespNode  wAuthRespNode = new WAuthRespNode();
               // Node ids are sent as strings converted with null2String, as is the public node id
               // below.
               wAuthRespNode.setNodeId(DataTransUtil.null2String(nodeBase.getId()));
               wAuthRespNode.setNodeType(nodeBase.getNodeType().getType());
               // A null attribute is reported as 0, while the type code on the line above is read
               // directly.
               wAuthRespNode.setNodeAttr(nodeBase.getNodeAttr()==null?0:nodeBase.getNodeAttr().getCode());
               wAuthRespNode.setNodeName(nodeBase.getNodeName());
               wAuthRespNode.setNodeDesc(nodeBase.getNodeDesc());
               // The public attribute and public segment id are copied unchanged from the stored
               // node.
               wAuthRespNode.setPubNodeAttr(nodeBase.getPublicAttr());
               wAuthRespNode.setPublicSegmentId(nodeBase.getPublicSegmentId());
               wAuthRespNode.setPubNodeId(DataTransUtil.null2String(nodeBase.getPublicNodeId()));
               wAuthRespNodeList.add(wAuthRespNode);
           }

        }

        return wAuthRespNodeList;
    }

    /**
     * No business log context is supplied for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }


}
