// Stand-in for the platform's permission share bean; not this product's code.
package com.zalmevel.common.mybatis.permission.model;

import java.io.Serializable;

public class PermissionShareBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
