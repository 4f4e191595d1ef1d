package com.zalmevel.workflow.core.dao.global;

import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GlobalConfigDao {

    List<GlobalConfigEntity> findConfig(@Param("configKey") GlobalConfigEnum configKey);
    int updateValue(@Param("configKey") GlobalConfigEnum configKey, @Param("configValue") String configValue, @Param("currentDate") LocalDateTime currentDate);
    int updateValue(@Param("configEnum") GlobalConfigEnum configEnum, @Param("timeStr") String timeStr);

}
