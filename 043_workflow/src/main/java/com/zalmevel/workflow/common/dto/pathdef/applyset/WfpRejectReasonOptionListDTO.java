package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

/**
 * The reject-reason option list of the settings page, with the parameters of its multi-language input.
 */
@Data
public class WfpRejectReasonOptionListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<WfpRejectReasonOptionDTO> optionList;

    private Map<String, Object> otherParams;
}
