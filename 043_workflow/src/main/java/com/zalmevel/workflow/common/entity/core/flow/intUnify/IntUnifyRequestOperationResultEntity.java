package com.zalmevel.workflow.common.entity.core.flow.intUnify;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * The result of an operation on a unified to-do (a request of another system): the common operation result
 * plus where the to-do comes from (data source, module, system code), its own request code and the user.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IntUnifyRequestOperationResultEntity extends RequestOperationResultEntity<Object> implements Serializable {

    private Long userId;
    private String dataSrc;
    private String module;
    private String sysCode;
    private String requestCode;
}
