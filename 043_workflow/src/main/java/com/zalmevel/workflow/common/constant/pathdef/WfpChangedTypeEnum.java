/*
 * Names the three kinds of change: create, update and delete.
 */
package com.zalmevel.workflow.common.constant.pathdef;

public enum WfpChangedTypeEnum {
    CREATE, UPDATE, DELETE
}
