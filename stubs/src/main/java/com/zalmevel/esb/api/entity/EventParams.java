// Stand-in for the platform ESB service's trigger parameters; not this product's code.
package com.zalmevel.esb.api.entity;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class EventParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long esbFlowId;
    private String employeeId;
    private String source;
    private Map<String, Object> customParams;
}
