package com.zalmevel.workflow.common.dto.formrelate;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfLayoutRelateNodeSearchDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
