// Stand-in for the platform's HR avatar info; not this product's code.
package com.zalmevel.common.hrm.entity;

import java.io.Serializable;

public class HrmAvatarInfos implements Serializable {
    private static final long serialVersionUID = 1L;
}
