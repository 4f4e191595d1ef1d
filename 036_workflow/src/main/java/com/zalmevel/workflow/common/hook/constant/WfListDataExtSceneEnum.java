/*
 * Names the scenes a list-data extension hook can bind to.
 */
package com.zalmevel.workflow.common.hook.constant;

public enum WfListDataExtSceneEnum {
    WF_FLOWPAGE,

}
