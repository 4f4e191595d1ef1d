package com.zalmevel.workflow.common.dto.list.correct;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a request-list data correction.
 */
@Data
public class WflCorrectDataParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
