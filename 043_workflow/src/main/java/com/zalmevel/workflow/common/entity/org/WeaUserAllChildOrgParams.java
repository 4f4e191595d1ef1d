/*
 * Collects the options for a query that returns the organization ids below a person: flags for
 * subordinates, disabled organizations, part-time and resigned staff, level-range filtering and
 * multiple languages, plus optional minimum and maximum levels. It is a plain mutable bean; each
 * boolean starts false and both levels start null.
 */
package com.zalmevel.workflow.common.entity.org;

import java.io.Serializable;

/**
 * 获取人员所有下级组织ID入参实体
 * 
 */
public class WeaUserAllChildOrgParams implements Serializable {

	/**
	 * 是否包含所有下级
	 */
	private boolean containSubordinates;

	/**
	 * 是否包含已禁用组织
	 */
	private boolean constainDisableOrg;

	/**
	 * 是否包含兼职人员 (默认不包含)
	 */
	private boolean containPartTime;

	/**
	 * 是否包含离职人员
	 */
	private boolean containResigned;

	/**
	 * 是否只返回本级组织和行政组织 (默认为false) 注:可和containSubordinates同时使用
	 */
	private boolean filterInvIds;

	/**
	 * 是否支持职级范围控制 (默认为false)
	 * 注：true的情况下只会返回部门/分部/公司，minLevel不传为不限，maxLevel不传为50，其它入参不起作用
	 */
	private boolean isSupportLevel;

	/**
	 * 最小职级 (isSupportLevel为true时生效)
	 */
	private Integer minLevel;

	/**
	 * 最大职级 (isSupportLevel为true时生效)
	 */
	private Integer maxLevel;

	/**
	 * 是否支持多语言 (默认为false)
	 */
	private boolean isSupportLanguage;

	/**
	 * The boolean accessors use get rather than is; Java beans and Jackson accept either for a
	 * boolean, so this property is containSubordinates.
	 */
	public boolean getContainSubordinates() {
		return containSubordinates;
	}

	public void setContainSubordinates(boolean containSubordinates) {
		this.containSubordinates = containSubordinates;
	}

	public boolean getConstainDisableOrg() {
		return constainDisableOrg;
	}

	public void setConstainDisableOrg(boolean constainDisableOrg) {
		this.constainDisableOrg = constainDisableOrg;
	}

	public boolean getContainPartTime() {
		return containPartTime;
	}

	public void setContainPartTime(boolean containPartTime) {
		this.containPartTime = containPartTime;
	}

	public boolean getContainResigned() {
		return containResigned;
	}

	public void setContainResigned(boolean containResigned) {
		this.containResigned = containResigned;
	}

	public boolean getFilterInvIds() {
		return filterInvIds;
	}

	public void setFilterInvIds(boolean filterInvIds) {
		this.filterInvIds = filterInvIds;
	}

	/**
	 * The field is isSupportLevel but the accessors are getSupportLevel and setSupportLevel, so
	 * the bean property is supportLevel; isSupportLanguage works the same way.
	 */
	public boolean getSupportLevel() {
		return isSupportLevel;
	}

	public void setSupportLevel(boolean supportLevel) {
		isSupportLevel = supportLevel;
	}

	/**
	 * The levels are stored unchecked; nothing here requires minLevel to be at most maxLevel or
	 * either to be positive.
	 */
	public Integer getMinLevel() {
		return minLevel;
	}

	public void setMinLevel(Integer minLevel) {
		this.minLevel = minLevel;
	}

	public Integer getMaxLevel() {
		return maxLevel;
	}

	public void setMaxLevel(Integer maxLevel) {
		this.maxLevel = maxLevel;
	}

	public boolean getSupportLanguage() {
		return isSupportLanguage;
	}

	public void setSupportLanguage(boolean supportLanguage) {
		isSupportLanguage = supportLanguage;
	}
}
