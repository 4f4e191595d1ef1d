/*
 * MyBatis mapper for WflSpecialCompensateEntity rows: a paged query, a batch insert taking the
 * whole list in one call, and an update. The query and the update are both filtered by a
 * WflSpecialCompensateDto.
 */
package com.zalmevel.workflow.list.base.dao.compensate;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.component.WflSpecialCompensateDto;
import com.zalmevel.workflow.common.entity.list.compensate.WflSpecialCompensateEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflSpecailCompensateDao {
    List<WflSpecialCompensateEntity> selectByCondition(Page page, @Param("compensateDto") WflSpecialCompensateDto compensateDto);

    void batchInsertDomain(@Param("compensateEntityList") List<WflSpecialCompensateEntity> compensateEntityList);

    /**
     * updateEntity supplies the values to write and conditionDto picks the rows. The int result is
     * the affected-row count.
     */
    int updateByCondition(@Param("updateEntity") WflSpecialCompensateEntity updateEntity, @Param("conditionDto") WflSpecialCompensateDto conditionDto);
}
