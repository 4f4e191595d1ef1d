/*
 * Lists three save sources with codes 0 to 2 and descriptions, and getSrc maps a code back to its
 * constant.
 */
package com.zalmevel.workflow.common.constant.pathdef.version;

public enum SaveSrcEnum {
	COMMON(0,"正常另存为"),
	IMPORT_BY_TEMPLATE(1,"从模板导入"),
	SAVE_AS_TEMPLATE(2,"存为模板"),
	;

	private int code;
	private String desc;

	SaveSrcEnum(int code,String desc) {
		this.code = code;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns null for unknown codes. 0 is a real code here, COMMON, so an unset int field of 0
	 * resolves to COMMON rather than to null.
	 */
	public static SaveSrcEnum getSrc(int code) {
		for (SaveSrcEnum item : SaveSrcEnum.values()) {
            if (code==item.getCode()) {
                return item;
            }
        }
		return null;
	}
}
