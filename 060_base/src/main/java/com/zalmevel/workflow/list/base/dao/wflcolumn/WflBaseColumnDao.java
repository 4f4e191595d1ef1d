/*
 * An empty class marked as a MyBatis mapper that declares no queries.
 */
package com.zalmevel.workflow.list.base.dao.wflcolumn;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public class WflBaseColumnDao {
}
