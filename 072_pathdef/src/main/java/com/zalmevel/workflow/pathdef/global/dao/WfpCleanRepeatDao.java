package com.zalmevel.workflow.pathdef.global.dao;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 重复数据清理sql
 *
 **/
@Component
@Mapper
public interface WfpCleanRepeatDao {

    /**
     * 批量删除
     *
     * @param ids        id集合
     * @param tableName  表名称，用于sql语句
     * @param updateTime 更新时间，用于丢入sql
     * @param tenantKey  租户key
     * @return boolean
     */
    boolean batchDeleteByIds(@Param("ids") List<Long> ids,
                             @Param("tableName") String tableName,
                             @Param("updateTime") LocalDateTime updateTime,
                             @Param("tenantKey") String tenantKey);
}
