/*
 * Bundles the inputs for converting flow-send data: a list of message detail entities and one
 * request base info entity. Both start null and are stored by reference; with no toString
 * override, printing an instance shows only the class name and hash code.
 */
package com.zalmevel.workflow.common.dto.list.iut.flowsend;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;

import java.io.Serializable;
import java.util.List;

public class WflFlowSendDataConvertParamsDto implements Serializable {
    private List<RequestFlowSendMsgDetailEntity> userData;

    private RequestBaseInfoEntity requestBaseInfoEntity;

    public List<RequestFlowSendMsgDetailEntity> getUserData() {
        return userData;
    }

    public void setUserData(List<RequestFlowSendMsgDetailEntity> userData) {
        this.userData = userData;
    }

    public RequestBaseInfoEntity getRequestBaseInfoEntity() {
        return requestBaseInfoEntity;
    }

    public void setRequestBaseInfoEntity(RequestBaseInfoEntity requestBaseInfoEntity) {
        this.requestBaseInfoEntity = requestBaseInfoEntity;
    }
}
