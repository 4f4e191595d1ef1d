package com.zalmevel.workflow.common.dto.formcomp;

import java.io.Serializable;
import java.util.Map;
import lombok.Data;

/**
 * Result of copying form components: success and other data (such as widget id mapping).
 */
@Data
public class WfComponentCopyResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private Map<String, Object> otherParam;
}
