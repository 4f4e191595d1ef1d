/*
 * Enumerates the three scenes in which an extension tab can appear.
 */
package com.zalmevel.workflow.common.constant.bridge;

public enum ExtendTabScene {
    FLOW_PAGE,
    PATH_FRAME,
    NODE_FRAME,

}
