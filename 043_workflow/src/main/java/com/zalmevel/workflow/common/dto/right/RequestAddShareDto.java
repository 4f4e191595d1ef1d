/*
 * Carries a request to add share grants. The target list, source list and extra-parameter map live
 * in the inherited RequestShareParamVoEntity state. This class adds two flags that tell the
 * handling code whether to write a log and whether to send a message. Both flags start false
 * unless the five-argument constructor or a setter turns them on.
 */
package com.zalmevel.workflow.common.dto.right;

import com.zalmevel.workflow.common.entity.right.RequestShareParamVoEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增授权共享dto
 */
public class RequestAddShareDto extends RequestShareParamVoEntity implements Serializable {

    private static final long serialVersionUID = 8514318009706868593L;

    //是否需要写日志，没有特殊指定默认不写
    private boolean needWriteLog;

    //是否需要发送消息，没有特殊指定默认不需要
    private boolean needSendMsg;

    /**
     * Gives the other-parameters map an empty HashMap through the inherited setter, so the map is
     * non-null after this constructor.
     */
    public RequestAddShareDto() {
        this.setOtherParams(new HashMap<>());
    }

    /**
     * Passes a fresh empty HashMap as the other-parameters map, and both flags stay false.
     */
    public RequestAddShareDto(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList) {
        super(shareTargetList, shareSourceList, new HashMap<>());
    }

    /**
     * Hands the caller's map to the superclass without wrapping it, and both flags stay false.
     */
    public RequestAddShareDto(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, Map<String, Object> otherParams) {
        super(shareTargetList, shareSourceList, otherParams);
    }

    /**
     * The only constructor that sets the log and message flags directly.
     */
    public RequestAddShareDto(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, Map<String, Object> otherParams, boolean needWriteLog, boolean needSendMsg) {
        super(shareTargetList, shareSourceList, otherParams);
        this.needWriteLog = needWriteLog;
        this.needSendMsg = needSendMsg;
    }

    public boolean isNeedWriteLog() {
        return needWriteLog;
    }

    public void setNeedWriteLog(boolean needWriteLog) {
        this.needWriteLog = needWriteLog;
    }

    public boolean isNeedSendMsg() {
        return needSendMsg;
    }

    public void setNeedSendMsg(boolean needSendMsg) {
        this.needSendMsg = needSendMsg;
    }
}
