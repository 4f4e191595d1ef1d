package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.Map;
import lombok.Data;

/**
 * One reject-reason option (system or custom) shown in the reject reason settings.
 */
@Data
public class WfpRejectReasonOptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String reasonText;

    private int optionType;

    private String optionTypeDesc;

    private boolean sealOption;

    private boolean disableSeal;

    private boolean disableDelete;

    private Map<String, Object> otherParams;
}
