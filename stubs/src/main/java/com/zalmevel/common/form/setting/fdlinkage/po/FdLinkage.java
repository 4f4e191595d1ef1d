// Stand-in for the platform's FdLinkage (com.zalmevel.common.form.setting.fdlinkage.po); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.po;

import java.io.Serializable;

public class FdLinkage implements Serializable {
}
