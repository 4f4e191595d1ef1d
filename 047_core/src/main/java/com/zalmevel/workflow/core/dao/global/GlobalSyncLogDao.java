package com.zalmevel.workflow.core.dao.global;

import com.zalmevel.workflow.common.entity.core.global.GlobalSyncLodEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GlobalSyncLogDao {

    int insert(@Param("syncLodEntity") GlobalSyncLodEntity syncLodEntity);

}
