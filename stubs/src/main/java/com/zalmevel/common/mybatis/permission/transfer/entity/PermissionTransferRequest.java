// Stand-in for the data permission framework's data holder (PermissionTransferRequest); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class PermissionTransferRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String module;
    private Integer opt;
    private String subModule;
    private Long targetIdFrom;
    private Long targetIdTo;
    private String tenantKey;
    private String transferId;
    private String type;
}
