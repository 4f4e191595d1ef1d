// Stand-in for the platform's FdViewLinkageCopyParam (com.zalmevel.common.form.setting.viewlinkage.param); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class FdViewLinkageCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
