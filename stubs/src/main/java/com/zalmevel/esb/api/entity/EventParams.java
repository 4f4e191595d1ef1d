// Stand-in for the platform ESB service's trigger parameters; not this product's code.
package com.zalmevel.esb.api.entity;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EventParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long esbFlowId;
    private String employeeId;
    private String source;
    private Map<String, Object> customParams;
    /** The trigger's parameters as given by the caller (a JSON string). */
    private String params;
    private String traceId;
    private String eventType;

    /** A trigger of the given source for the ESB action (flow) id with its parameters, run as the employee. */
    public EventParams(String source, Long esbFlowId, String params, String employeeId) {
        this.source = source;
        this.esbFlowId = esbFlowId;
        this.params = params;
        this.employeeId = employeeId;
    }
}
