// Stand-in for the integrated to-do service's data holder (WorkFlowMultiLanguageDTO); not this product's code.
package com.zalmevel.intunifytodo.server.engine.api.rest.language.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class WorkFlowMultiLanguageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String langType;
    private Long requestId;
    private String sysCode;
    private String tenantKey;
    private Long workFlowId;
    private Long id;
    private String fullName;
    private String shortName;
    private String sysFullName;
    private String workFlowName;
    private String nodeName;
    private String currentNodeName;
}
