// Stand-in for the HR service's data holder (HrmModuleUndoResp); not this product's code.
package com.zalmevel.common.hrm.dto.undo;

import lombok.Data;

import java.io.Serializable;

@Data
public class HrmModuleUndoResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer countNum;
    private String detailLink;
}
