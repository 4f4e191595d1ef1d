package com.zalmevel.workflow.core.dao.flow;


import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceQueryDto;
import com.zalmevel.workflow.common.entity.core.flow.WfcRelatedResourceEntity;
import java.util.List;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface WfcRelatedResourceDao {

    /** One page of the rows the wrapper selects; the page passed in is filled and handed back. */
    <E extends IPage<WfcRelatedResourceEntity>> E selectPage(E page, @Param("ew") QueryWrapper<WfcRelatedResourceEntity> queryWrapper);
    int updateDomainByCondition(@Param("updateDomain") WfcRelatedResourceQueryDto updateDomain, @Param("conditionDomain") WfcRelatedResourceQueryDto conditionDomain);
    int insertBatchDomain(@Param("subInsertDomainList") List<WfcRelatedResourceEntity> subInsertDomainList);
}
