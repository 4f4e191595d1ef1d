/*
 * Column entity for tables that extends WeaTableColumn with a lazily created list of child
 * columns. Its constructor fixes a set of default display flags before it applies the given title
 * and data index.
 */
package com.zalmevel.workflow.common.entity.core.table;

import com.zalmevel.common.component.constant.WeaAlignEnum;
import com.zalmevel.common.component.table.column.WeaTableColumn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列实体对象
 */
public class WfcTableColumn extends WeaTableColumn implements Serializable {

	private static final long	serialVersionUID	= 2131343254818079476L;

	private List<WeaTableColumn>	children;

	/**
	 * Creates and keeps an empty list on the first call when none is set, so callers can add child
	 * columns directly. A null passed to setChildren is replaced here on the next read.
	 */
	public List<WeaTableColumn> getChildren() {
		if (children == null) {
			children = new ArrayList<WeaTableColumn>();
		}
		return children;
	}

	public void setChildren(List<WeaTableColumn> children) {
		this.children = children;
	}

	/**
	 * Sets left alignment, with every flag false except isLocaleDate, before the title and data
	 * index. Any later setter call on the instance overrides these defaults.
	 */
	public WfcTableColumn(String title, String dataIndex) {
		super();
		super.setAlign(WeaAlignEnum.LEFT.getStringVal());
		super.setTextAlign(WeaAlignEnum.LEFT.getStringVal());
		super.setHide(Boolean.FALSE);
		super.setNewLine(Boolean.FALSE);
		super.setCompile(Boolean.FALSE);
		super.setIsPrimaryKey(Boolean.FALSE);
		super.setIsLocaleDate(Boolean.TRUE);
		super.setRetainTimeFormat(Boolean.FALSE);
		super.setTitle(title);
		super.setDataIndex(dataIndex);
	}
}
