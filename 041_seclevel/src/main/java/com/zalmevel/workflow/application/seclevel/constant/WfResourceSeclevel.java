/*
 * Fixed table of four resource security levels, each pairing an integer level with a label id and
 * a display label; getWfResourceSeclevel maps an integer back to its constant.
 */
package com.zalmevel.workflow.application.seclevel.constant;

public enum WfResourceSeclevel {

	Confidential(1, 95075, "机密"),
	Secret(2, 95074, "秘密"),
	Interior(3, 95073, "内部"),
	Public(4, 95072, "公开");
	
	private int seclevel;
	private long labelid;
	private String label;
	
	private WfResourceSeclevel(int seclevel,long labelid,String label) {
		this.seclevel=seclevel;
		this.labelid=labelid;
		this.label=label;
	}

	public int getSeclevel() {
		return seclevel;
	}

	public long getLabelid() {
		return labelid;
	}

	public String getLabel() {
		return label;
	}
	
	public static WfResourceSeclevel getWfResourceSeclevel(int seclevel) {
		for(WfResourceSeclevel item : values()) {
			if(item.getSeclevel()==seclevel) return item;
		}
		// Returns null when no constant matches, for example for 0 or 5.
		return null;
	}
	
}
