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
}
