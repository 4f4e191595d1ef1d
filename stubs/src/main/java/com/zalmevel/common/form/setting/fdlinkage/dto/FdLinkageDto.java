// Stand-in for the platform's FdLinkageDto (com.zalmevel.common.form.setting.fdlinkage.dto); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.dto;

import java.io.Serializable;

public class FdLinkageDto implements Serializable {
}
