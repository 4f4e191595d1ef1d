/*
 * Two string keys name the save modes. Interface fields are implicitly public static final.
 */
package com.zalmevel.workflow.common.constant.pathdef.version;

public interface SaveTypeConstant {
	String SAVE_COPY_AS = "saveCopyAs";
	String SAVE_NEW_VERSION = "saveNewVersion";
}
