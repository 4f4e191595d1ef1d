// Stand-in for the platform's FdLinkageEventEnum (com.zalmevel.common.form.setting.fdlinkage.event); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.event;

public enum FdLinkageEventEnum {
    changeField
}
