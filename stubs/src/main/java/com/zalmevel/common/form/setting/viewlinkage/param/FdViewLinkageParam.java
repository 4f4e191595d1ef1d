// Stand-in for the platform's FdViewLinkageParam (com.zalmevel.common.form.setting.viewlinkage.param); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class FdViewLinkageParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
