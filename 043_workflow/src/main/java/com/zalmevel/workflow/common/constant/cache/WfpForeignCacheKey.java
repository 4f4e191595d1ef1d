/*
 * Holds the DOC_NAME string key as its single public constant.
 */
package com.zalmevel.workflow.common.constant.cache;

public class WfpForeignCacheKey {
    public static final String DOC_NAME = "DOC_NAME";
}
