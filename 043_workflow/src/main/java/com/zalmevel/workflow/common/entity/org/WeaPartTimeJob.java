package com.zalmevel.workflow.common.entity.org;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaPartTimeJob implements Serializable {

    private long departmentId;
    private String departmentName;
    private long partTimeJobId;
    private long positionId;
    private String positionName;
    private long userId;
    private long mainUserId;
    private String remark;
    private long subCompanyId;
    private String subCompanyName;
    private long superiorId;
}
