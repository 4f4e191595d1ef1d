// Stand-in for the data permission framework's data holder (PermissionTransferResponse); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import lombok.Data;

import java.io.Serializable;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import java.util.List;

@Data
public class PermissionTransferResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer count;
    private Integer countFailed;
    private Integer countSuccess;
    private List<PermissionTransferCauseResponse> defeatedCause;
    private Boolean finished;
    private String module;
    private String subModule;
    private List<PermissionTransferCauseResponse> successCause;
    private Long id;
    private List<PermissionShareBean> successBeans;

    private String tenantKey;
}
