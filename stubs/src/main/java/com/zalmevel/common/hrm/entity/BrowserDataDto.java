// Stand-in for the platform's HR browser data DTO; not this product's code.
package com.zalmevel.common.hrm.entity;

import java.io.Serializable;

public class BrowserDataDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
