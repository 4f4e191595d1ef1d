// Stand-in for the to-do center's work-wait sync record; not this product's code.
package com.zalmevel.my.api.workwait.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class WorkWaitSynTypeDTO implements Serializable {
    private Long id;
    private Long creator;
    private Date createTime;
    private Date updateTime;
    private String tenantKey;
    private com.zalmevel.my.api.common.entity.SyncType syncType;
    private Integer readStatue;
    private String moduleFlag;

    public void setId(Long id) {
        this.id = id;
    }

    /** Callers pass the request id as text; an empty text leaves no id. */
    public void setId(String id) {
        this.id = id == null || id.trim().isEmpty() ? null : Long.valueOf(id.trim());
    }
}
