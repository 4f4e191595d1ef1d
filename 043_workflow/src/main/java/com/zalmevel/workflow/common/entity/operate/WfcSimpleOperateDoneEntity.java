package com.zalmevel.workflow.common.entity.operate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 描述:简单已办信息
 */
public class WfcSimpleOperateDoneEntity extends WfcSimpleOperateEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 协作id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long cid;

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }
}
