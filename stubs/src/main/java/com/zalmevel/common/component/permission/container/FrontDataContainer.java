// Stand-in for the platform's permission front view registry; not this product's code.
package com.zalmevel.common.component.permission.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrontDataContainer {
    /** permission module id -> name of its front view */
    public static final Map<String, String> permissionFrontDataMap = new ConcurrentHashMap<>();
}
