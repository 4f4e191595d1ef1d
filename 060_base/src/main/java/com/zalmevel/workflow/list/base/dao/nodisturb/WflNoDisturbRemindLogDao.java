/*
 * MyBatis-Plus mapper for WflNoDisturbRemindLogEntity rows. It adds, beside BaseMapper's methods,
 * a batch insert that writes the whole list in one call and returns the row count.
 */
package com.zalmevel.workflow.list.base.dao.nodisturb;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRemindLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflNoDisturbRemindLogDao extends BaseMapper<WflNoDisturbRemindLogEntity> {
    int batchInsertRemindLog(@Param("insertEntity") List<WflNoDisturbRemindLogEntity> insertEntity);
}
