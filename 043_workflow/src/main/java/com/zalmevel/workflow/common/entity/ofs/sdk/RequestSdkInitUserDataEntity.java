/*
 * Pairs a minimum id with a map from Long keys to lists of RequestIutDataDto entries, as a plain
 * serializable bean.
 */
package com.zalmevel.workflow.common.entity.ofs.sdk;

import com.zalmevel.workflow.common.dto.ofs.RequestIutDataDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape, and any member change
 * alters it.
 */
public class RequestSdkInitUserDataEntity implements Serializable {
    //最小id
    private long minId;

    //IUT映射
    private Map<Long, List<RequestIutDataDto>> userMsgDataMap;

    public long getMinId() {
        return minId;
    }

    public void setMinId(long minId) {
        this.minId = minId;
    }

    public Map<Long, List<RequestIutDataDto>> getUserMsgDataMap() {
        return userMsgDataMap;
    }

    public void setUserMsgDataMap(Map<Long, List<RequestIutDataDto>> userMsgDataMap) {
        this.userMsgDataMap = userMsgDataMap;
    }
}
