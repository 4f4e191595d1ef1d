/*
 * MyBatis-Plus mapper for WflNoDisturbRWorkflowEntity rows. It adds two DTO-driven updates, a
 * batch insert, and a plain and a paged wrapper query to BaseMapper's generic methods.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRWorkflowDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbRWorkflowDao extends BaseMapper<WflNoDisturbRWorkflowEntity> {
    /**
     * Takes one DTO bound as entity, where updateEntityByCondition takes the values to write and
     * the query DTO as separate arguments.
     */
    int updateByCondition(@Param("entity") WflNoDisturbRWorkflowDto entity);

    /**
     * Both arguments share the DTO type, so the distinct names updateEntity and queryDto are what
     * keep the new values apart from the condition.
     */
    int updateEntityByCondition(@Param("updateEntity") WflNoDisturbRWorkflowDto updateEntity, @Param("queryDto") WflNoDisturbRWorkflowDto queryDto);

    int batchInsertDomain(@Param("insertEntity") List<WflNoDisturbRWorkflowEntity> insertEntity);

    List<WflNoDisturbRWorkflowEntity> selectListByWrapper(@Param("ew") Wrapper<WflNoDisturbRWorkflowEntity> wrapper);

    /**
     * This overload takes the MyBatis-Plus Page type, not the common Page used by the other paged
     * no-disturb mappers, so callers must build that type to page the result.
     */
    List<WflNoDisturbRWorkflowEntity> selectListByWrapper(@Param("page") Page page, @Param("ew") Wrapper<WflNoDisturbRWorkflowEntity> wrapper);
}
