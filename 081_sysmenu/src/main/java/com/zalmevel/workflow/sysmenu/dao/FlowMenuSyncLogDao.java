/*
 * Marks a MyBatis mapper interface that declares no query methods.
 */
package com.zalmevel.workflow.sysmenu.dao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface FlowMenuSyncLogDao {

}
