/*
 * MyBatis-Plus mapper for WflNoDisturbReqRSmartEntity rows, with two families of query beside
 * BaseMapper's generic methods. One family is filtered by a caller-built wrapper bound as ew. The
 * other is driven by a WflNoDisturbSmartDto bound as queryDto. Both families offer forms returning
 * whole rows, Long id lists or counts, so callers can fetch only the shape they need.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbSmartDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbReqRSmartEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbReqRSmartDao extends BaseMapper<WflNoDisturbReqRSmartEntity> {
    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbReqRSmartEntity> insertEntity);

    List<WflNoDisturbReqRSmartEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> ew);

    /**
     * Same filter as the single-argument overload, but the common Page argument limits the result
     * to one page.
     */
    List<WflNoDisturbReqRSmartEntity> selectListByWrapper(@Param("page") Page page, @Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> wrapper);

    /**
     * Returns only a Long per matched row instead of full entities. selectRWfIdListByWrapper below
     * has the same shape.
     */
    List<Long> selectRequestListByWrapper(@Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> wrapper);

    List<Long> selectRWfIdListByWrapper(@Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> ew);

    Integer selectCountByWrapper(@Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> wrapper);

    /**
     * selectSmartCount, selectSmartReqIdList and selectReqRSmartWithLog share this DTO argument.
     * Callers can count, list ids or load whole entities for the same conditions.
     */
    Integer selectSmartCount(@Param("queryDto") WflNoDisturbSmartDto queryDto);

    List<Long> selectSmartReqIdList(@Param("queryDto") WflNoDisturbSmartDto queryDto);

    List<WflNoDisturbReqRSmartEntity> selectReqRSmartWithLog(@Param("queryDto") WflNoDisturbSmartDto queryDto);

    /**
     * The entity supplies the values to write and the wrapper chooses the rows. Returns the
     * updated-row count.
     */
    int updateByWrapper(@Param("updateEntity") WflNoDisturbReqRSmartEntity updateEntity, @Param("ew") Wrapper<WflNoDisturbReqRSmartEntity> reqRSmartWrapper);
}
