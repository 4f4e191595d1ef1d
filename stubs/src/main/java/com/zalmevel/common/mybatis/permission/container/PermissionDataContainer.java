// Stand-in for the platform's permission data registry; not this product's code.
package com.zalmevel.common.mybatis.permission.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionDataContainer {
    /** permission module id -> business table the shares belong to */
    public static final Map<String, String> permissionDataContainer = new ConcurrentHashMap<>();
}
