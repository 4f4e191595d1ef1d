// Stand-in for the platform's FdLinkageCopyDto (com.zalmevel.common.form.setting.fdlinkage.dto); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class FdLinkageCopyDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
