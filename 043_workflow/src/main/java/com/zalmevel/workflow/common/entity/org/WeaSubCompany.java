package com.zalmevel.workflow.common.entity.org;

import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaSubCompany implements Serializable {

    private int deleteType;
    private String fullName;
    private Long orders;
    private Map<String, Object> otherParams;
    private long subCompanyId;
    private String subCompanyMark;
    private String subCompanyName;
    private String tenantKey;
}
