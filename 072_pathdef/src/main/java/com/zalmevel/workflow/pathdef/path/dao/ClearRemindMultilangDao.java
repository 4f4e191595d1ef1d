/*
 * MyBatis mapper with one annotated statement that deletes wfp_multilangset rows only where table
 * field, language id and field value all match.
 */
package com.zalmevel.workflow.pathdef.path.dao;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ClearRemindMultilangDao {
    @Delete("delete from wfp_multilangset where tablefield =#{tablefield} and langid = #{langid} and fieldvalue =#{fieldvalue}")
    void clearRemindMultilang(@Param("tablefield") String tablefield, @Param("langid") int langid, @Param("fieldvalue") String fieldvalue);

}
