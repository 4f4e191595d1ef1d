/*
 * Builds the display of who received a request at its next nodes. Operator records for the request
 * are fetched in one batch across the given next nodes and remark states and converted into a
 * received-persons entity. When no records exist and there is exactly one next node, the node
 * definition is loaded; if it is a fork-end node, a localized waiting text is shown instead. Every
 * other case yields null.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowReceivedPersonsCmd extends AbstractCommand<ReceivePersonsEntity> {

    @Autowired
    OperateDao operateDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    private long requestId;
    private long workflowId;
    private List<Long> nextNodeIdList;
    private List<Integer> isRemarkList;
    /**
     * Left null by the first constructor, and that null is still passed to the batch query.
     */
    private LocalDateTime receiveDateTime;

    public GetFlowReceivedPersonsCmd (long requestId , long workflowId, List<Long> nextNodeIdList, List<Integer> isRemarkList, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nextNodeIdList = nextNodeIdList;
        this.isRemarkList = isRemarkList;
        this.user = user;
    }

    public GetFlowReceivedPersonsCmd (long requestId , long workflowId, List<Long> nextNodeIdList, List<Integer> isRemarkList,  LocalDateTime receiveDateTime, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.nextNodeIdList = nextNodeIdList;
        this.isRemarkList = isRemarkList;
        this.receiveDateTime = receiveDateTime;
        this.user = user;
    }
    @Override
    public ReceivePersonsEntity execute(CommandContext commandContext) {
        // Invalid input returns null rather than throwing: a null or empty node or remark list, or
        // a requestId or workflowId of zero or less.
        if (nextNodeIdList == null || nextNodeIdList.size() <= 0 ||
                isRemarkList == null || isRemarkList.size() <= 0 ||
                requestId <= 0 || workflowId <= 0) {
            return null;
        }
        List<OperateEntity> recevePesonsOperateEntitys = operateDao.selectOperateByIsRemarkBatch(requestId,
                nextNodeIdList, isRemarkList,receiveDateTime, user.getTenantKey());

        ReceivePersonsEntity receivePersonsEntity = null;
        if (recevePesonsOperateEntitys != null && recevePesonsOperateEntitys.size() > 0) {
            receivePersonsEntity = RequestLogUtil.transferToReceivedPersons(recevePesonsOperateEntitys);
        } else if (nextNodeIdList.size() == 1) {
            WfpNodeEntity wfpNodeEntity = wfpNodeRest.generateNodeBaseEntity(workflowId, nextNodeIdList.get(0), requestId, user);
            // Node attributes are compared by numeric code, not by enum identity.
            if (wfpNodeEntity.getNodeAttr().getCode() == WfpNodeAttr.FORK_END.getCode()) {
                String receivedPerson = I18nUtil.getMsg(106517L,"等待合并" ,user);
                // The localized text fills the second and fourth constructor slots, and the other
                // two are empty strings.
                receivePersonsEntity = new ReceivePersonsEntity("", receivedPerson, "", receivedPerson);
            }
        }

        return receivePersonsEntity;
    }
}
