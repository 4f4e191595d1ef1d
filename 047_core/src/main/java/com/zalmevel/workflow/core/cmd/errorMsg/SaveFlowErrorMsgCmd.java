/*
 * Completes and stores a flow error message for the current user. execute stamps a new id, the
 * user's ids, the tenant and the creation time. It serializes msgContent into msgContents. It
 * takes the title and workflow id from the node fetched over RPC. It sets dataSource and isView
 * according to isAsyncUnFlowExType and then inserts the row. Any runtime failure, including the
 * RPC call and a zero-row insert, surfaces as the same generic RuntimeException.
 */
package com.zalmevel.workflow.core.cmd.errorMsg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.errorMsg.RequestFlowErrorMsgDao;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveFlowErrorMsgCmd extends AbstractCommand<FlowErrorMsgEntity> {
    private static Logger log = LoggerFactory.getLogger(SaveFlowErrorMsgCmd.class);
    private FlowErrorMsgEntity flowErrorMsg;
    private WeaUser user;
    @Autowired
    RequestFlowErrorMsgDao flowErrorMsgDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public SaveFlowErrorMsgCmd(FlowErrorMsgEntity flowErrorMsg, WeaUser user) {
        this.flowErrorMsg = flowErrorMsg;
        this.user = user;
    }

    @Override
    public FlowErrorMsgEntity execute(CommandContext commandContext) {
        try {
            //生成id
            long id = IdGenerator.generate();
            flowErrorMsg.setId(id);
            flowErrorMsg.setOperator(user.getUserId());
            flowErrorMsg.setCreator(user.getUserId());
            flowErrorMsg.setTenantKey(user.getTenantKey());
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
            flowErrorMsg.setCreateTime(currentDateTime);
            // The object content is stored as its JSON text. GetFlowErrorMsgCmd parses this text
            // back into a structure when the message is read.
            flowErrorMsg.setMsgContents(JSONObject.toJSONString(flowErrorMsg.getMsgContent()));
            // A null node makes the next line throw, and the catch below turns that into the
            // generic insert failure.
            WfpNodeBaseEntity nodeBase = wfpNodeRest.getNodeBaseById(flowErrorMsg.getUserCurrentNodeId(), user.getUserId().longValue());
            flowErrorMsg.setTitle(nodeBase.getNodeName());
            flowErrorMsg.setWorkflowId(nodeBase.getWorkflowId());
            //异步错误提示
            if(isAsyncUnFlowExType(flowErrorMsg)){
                flowErrorMsg.setDataSource(2);
                flowErrorMsg.setIsView(0);
            }else {
                flowErrorMsg.setDataSource(0);
                flowErrorMsg.setIsView(1);
            }
            int i = flowErrorMsgDao.saveFlowErrorMsg(flowErrorMsg);
            // A count below 1 is treated as a failed insert.
            if(i < 1){
                throw new RuntimeException("流转错误提醒插入失败!");
            }
        } catch (RuntimeException e) {
            log.error("err",e);
            throw new RuntimeException("流转错误提醒插入失败!");
        }
        return flowErrorMsg;
    }

    /**
     * Returns true only when msgContent is a RequestFlowLogEntity whose prompt, or the prompt's
     * flow ex type, is null. A log entity with a typed prompt, any other content type, or null
     * content all give false.
     */
    private boolean isAsyncUnFlowExType(FlowErrorMsgEntity flowErrorMsg){
        Object msgContent = flowErrorMsg.getMsgContent();
        if(msgContent != null && msgContent instanceof RequestFlowLogEntity){
            FlowExMainPromptEntity flowExMainPrompt = ((RequestFlowLogEntity)msgContent).getFlowExMainPrompt();
            if (flowExMainPrompt == null || flowExMainPrompt.getFlowExType() == null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
