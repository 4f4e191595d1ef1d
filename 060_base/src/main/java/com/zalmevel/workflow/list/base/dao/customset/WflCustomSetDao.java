/*
 * MyBatis mapper with one query, which returns CustomSetSaveParamEntity rows filtered by the
 * WflCustomSetDto bound under the name wflCustomSetDto.
 */
package com.zalmevel.workflow.list.base.dao.customset;

import com.zalmevel.workflow.common.dto.customset.WflCustomSetDto;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflCustomSetDao {
    List<CustomSetSaveParamEntity> getWflCustomSetList(@Param("wflCustomSetDto") WflCustomSetDto wflCustomSetDto);
}
