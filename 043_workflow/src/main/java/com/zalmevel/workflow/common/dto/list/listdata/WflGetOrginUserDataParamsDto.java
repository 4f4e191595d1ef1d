package com.zalmevel.workflow.common.dto.list.listdata;

import lombok.Data;

import java.io.Serializable;

/**
 * Parameters of a read of the original user data of requests.
 */
@Data
public class WflGetOrginUserDataParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
