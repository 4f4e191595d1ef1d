package com.zalmevel.workflow.common.dto.chart;

import java.io.Serializable;
import lombok.Data;

/**
 * Parameters of a BPM import of a workflow chart.
 */
@Data
public class WfpBpmImportParamDto implements Serializable {

    private static final long serialVersionUID = 1L;
}
