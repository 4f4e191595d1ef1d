// Stand-in for the platform's thread-pool module names; not this product's code.
package com.zalmevel.common.threadPool.constant;

public enum ModulePoolEnum {
    WORKFLOW, OTHER
}
