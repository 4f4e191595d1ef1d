package com.zalmevel.workflow.common.dto.recycle;

import lombok.Data;

import java.io.Serializable;

@Data
public class ApprovePathManagePermDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean add;
    private Boolean del;
    private Boolean edit;
    private Boolean view;
}
