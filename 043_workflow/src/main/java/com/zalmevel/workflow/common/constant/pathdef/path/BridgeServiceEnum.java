/*
 * Names the bridge services by a module type code taken from ModuleType, and converts between
 * constants, their names, their codes and related form types; each lookup returns null when
 * nothing matches.
 */
package com.zalmevel.workflow.common.constant.pathdef.path;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

public enum BridgeServiceEnum {
	EBUILDER(ModuleType.EBUILDER.getType()), FORMREPORT(ModuleType.FORMDATAREPORT.getType()), ODOC(ModuleType.ODOC.getType()), FNA(ModuleType.FNA.getType());

	public static final String MODULE_FNA = "workflow_fna";
	private int type;

	BridgeServiceEnum(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only EBUILDER and FORMREPORT have a related form type; ODOC, FNA and a null argument all
	 * fall through to null.
	 */
	public static WfpRelateFormType transRelateType(BridgeServiceEnum serviceMark){
		if(serviceMark== EBUILDER){
			return WfpRelateFormType.WEA_EBUILDER;
		}else if(serviceMark==FORMREPORT){
			return WfpRelateFormType.WEA_FORMREPORT;
		}else{
			return null;
		}
	}

	/**
	 * The match is case-insensitive, so "fna" gives FNA, and a null string matches nothing.
	 */
	public static BridgeServiceEnum getBridge(String strType) {
		for (BridgeServiceEnum value : BridgeServiceEnum.values()) {
			if (value.name().equalsIgnoreCase(strType)) {
				return value;
			}
		}
		return null;
	}

	public static BridgeServiceEnum getBridgeServiceEnum(int intType) {
		for (BridgeServiceEnum value : BridgeServiceEnum.values()) {
			if (value.getType() == intType) {
				return value;
			}
		}
		return null;
	}
}
