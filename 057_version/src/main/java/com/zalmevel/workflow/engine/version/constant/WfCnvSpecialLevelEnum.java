/*
 * Four levels declared in order BEFORE, DEFAULT, AFTER, LAST, so ordinal() ranks them.
 */
package com.zalmevel.workflow.engine.version.constant;

public enum WfCnvSpecialLevelEnum {
    BEFORE,DEFAULT,AFTER,LAST
}
