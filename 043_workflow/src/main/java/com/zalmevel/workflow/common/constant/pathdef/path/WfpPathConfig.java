/*
 * Names the configuration sections of a process path; the constants hold no data, so each is
 * identified only by its name.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * 流程配置
 */
public enum WfpPathConfig {
	
	BASE,
	RELATE_FORM,
	DEFAULT_TITLE,
	LIST_TITLE,
	LIST_TITLE_LEVEL,
	DEF_TITLE_FORMAT,
	SHARE,
	HISTORY_RECORD,
	AUTO_APPROVE,
	FILE,
	REMIND,
	SIGN,
	WATER_MARK,
	BATCH_SUBMIT,
	FORWARD,
	FORM_LOG,
	BASE_EXT,
	ARCHIVE,
	WITHDRAW,
	SUBMIT_CONFIRM,
	SUBMIT_FORWARD,
	IMPORT_SET,
	
	

}
