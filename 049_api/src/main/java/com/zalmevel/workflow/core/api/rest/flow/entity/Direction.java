package com.zalmevel.workflow.core.api.rest.flow.entity;

/**
 * Sort direction of an {@link Order}.
 */
public enum Direction {
	ASC, DESC
}
