/*
 * MyBatis mapper with one update driven by a WflDelayCompUpdateDto, returning the number of
 * affected rows.
 */
package com.zalmevel.workflow.list.base.dao.delaycomp;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflDelayCompDao {
    int simpleUpdate(@Param("delayComponentDto") WflDelayCompUpdateDto delayComponentDto);
}
