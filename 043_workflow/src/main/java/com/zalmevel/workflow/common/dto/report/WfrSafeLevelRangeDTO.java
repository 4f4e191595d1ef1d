/*
 * Serializable pair of integer level ranges, one named allow and one named config, each kept as a
 * min and a max; setters store what they get, null included, without comparing min with max.
 */
package com.zalmevel.workflow.common.dto.report;

import java.io.Serializable;

public class WfrSafeLevelRangeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The level fields have no access modifier, so code in the same package can read and write
	 * them without the accessors.
	 */
	Integer allowMinLevel;

	Integer allowMaxLevel;

	Integer configMinLevel;

	Integer configMaxLevel;

	public Integer getAllowMinLevel() {
		return allowMinLevel;
	}

	/**
	 * Each setter returns this object, so calls chain, e.g. new
	 * WfrSafeLevelRangeDTO().setAllowMinLevel(1).setAllowMaxLevel(5).
	 */
	public WfrSafeLevelRangeDTO setAllowMinLevel(Integer allowMinLevel) {
		this.allowMinLevel = allowMinLevel;
		return this;
	}

	public Integer getAllowMaxLevel() {
		return allowMaxLevel;
	}

	public WfrSafeLevelRangeDTO setAllowMaxLevel(Integer allowMaxLevel) {
		this.allowMaxLevel = allowMaxLevel;
		return this;
	}

	public Integer getConfigMinLevel() {
		return configMinLevel;
	}

	public WfrSafeLevelRangeDTO setConfigMinLevel(Integer configMinLevel) {
		this.configMinLevel = configMinLevel;
		return this;
	}

	public Integer getConfigMaxLevel() {
		return configMaxLevel;
	}

	public WfrSafeLevelRangeDTO setConfigMaxLevel(Integer configMaxLevel) {
		this.configMaxLevel = configMaxLevel;
		return this;
	}
}
