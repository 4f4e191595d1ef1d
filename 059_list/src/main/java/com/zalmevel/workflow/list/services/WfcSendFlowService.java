/*
 * Message side effects of a workflow: registers a callback message sent after a main message, and
 * builds OFS data into temporary data.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.ofs.RequestOfsBuildDataToTempDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;

public interface WfcSendFlowService {



    /**
     * 添加回调消息：该条消息发送成功后，可能需要发其他消息
     */
    void addCallbackMsg(RequestFlowSendMsgEntity mainSendMsgEntity, int agentUserId, String remark);


    /**
     * 流程ofs操作：构建ofs数据到临时数据
     */
    void buildOfsInfoToTemp(RequestOfsBuildDataToTempDto ofsBuildDataToTempInfo);


}
