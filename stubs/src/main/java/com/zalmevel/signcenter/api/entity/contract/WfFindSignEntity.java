// Stand-in for the platform's WfFindSignEntity (com.zalmevel.signcenter.api.entity.contract); not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import lombok.Data;
import java.util.Map;

import java.io.Serializable;

@Data
public class WfFindSignEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer code;
    private String module;
    private Long workflowId;
    private Long nodeId;
    private String tenantKey;
    private Map<String, Object> customParams;
}
