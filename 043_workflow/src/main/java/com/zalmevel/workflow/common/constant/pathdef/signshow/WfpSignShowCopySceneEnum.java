/*
 * Two bare constants with no fields or methods, distinguished only by identity and name.
 */
package com.zalmevel.workflow.common.constant.pathdef.signshow;

public enum WfpSignShowCopySceneEnum {
    COPY_SINGLE_LAYOUT,
    NEW_VERSION
    ;
}
