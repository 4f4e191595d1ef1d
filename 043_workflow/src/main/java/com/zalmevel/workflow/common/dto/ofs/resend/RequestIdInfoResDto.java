package com.zalmevel.workflow.common.dto.ofs.resend;

import lombok.Data;

import java.io.Serializable;

/**
 * Request ids to send to an external (ofs) system, with their counts.
 */
@Data
public class RequestIdInfoResDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
