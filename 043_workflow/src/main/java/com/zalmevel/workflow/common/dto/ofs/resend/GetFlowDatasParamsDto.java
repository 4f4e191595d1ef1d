package com.zalmevel.workflow.common.dto.ofs.resend;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a read of the request ids to send to an external (ofs) system.
 */
@Data
public class GetFlowDatasParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
