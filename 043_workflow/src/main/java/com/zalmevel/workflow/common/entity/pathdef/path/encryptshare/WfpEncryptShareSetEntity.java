/*
 * Pairs the share-encryption flag with a list of WfpEncryptShareOpenEntity items as one settings
 * object with plain accessors and no defaults beyond 0 and null.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.encryptshare;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class WfpEncryptShareSetEntity implements Serializable {

    /**
     * 是否事项分享需要加密
     */
    private int encryptShare;
    /**
     * Stored and returned as the same reference, so callers that change the list change this
     * object's state; it stays null until set.
     */
    private List<WfpEncryptShareOpenEntity> wfpEncryptShareOpenEntityList;

    public int getEncryptShare() {
        return encryptShare;
    }

    public void setEncryptShare(int encryptShare) {
        this.encryptShare = encryptShare;
    }

    public List<WfpEncryptShareOpenEntity> getWfpEncryptShareOpenEntityList() {
        return wfpEncryptShareOpenEntityList;
    }

    public void setWfpEncryptShareOpenEntityList(List<WfpEncryptShareOpenEntity> wfpEncryptShareOpenEntityList) {
        this.wfpEncryptShareOpenEntityList = wfpEncryptShareOpenEntityList;
    }
}
