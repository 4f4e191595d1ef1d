/*
 * Registers an empty MyBatis mapper that declares no query methods.
 */
package com.zalmevel.workflow.core.dao.flow;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SelectNextFlowDao {
}
