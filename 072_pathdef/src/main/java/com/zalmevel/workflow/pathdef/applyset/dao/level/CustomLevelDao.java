/*
 * Maps MyBatis statements for custom workflow levels: listing, lookup by id or by code, batch add,
 * update and delete, and queries for the highest, default and repeated codes. Every method except
 * batchAdd takes tenantKey and sdkModule, so its rows are confined to one tenant and module;
 * batchAdd takes only the entity list. Batch deletes and batch updates take their timestamp from
 * the caller as deleteTime or updateTime.
 */
package com.zalmevel.workflow.pathdef.applyset.dao.level;

import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * <p>自定义流程分类Dao</p>
 */
@Component
@Mapper
public interface CustomLevelDao {

    /**
     * 获取流程分类
     *
     * @param tenantKey
     * @param sdkModule
     * @return
     */
    List<WfpCustomLevelEntity> getLevelList(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * 通过id查询流程分类
     *
     * @param id
     * @return
     */
    WfpCustomLevelEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * 通过编码查询流程分类
     *
     * @param code
     * @return
     */
    WfpCustomLevelEntity selectByCode(@Param("levelCode") int code, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * 通过ids删除流程分类
     *
     * @param deleteTime
     * @param levelIds
     * @return
     */
    boolean batchDeleteByIds(@Param("deleteTime") LocalDateTime deleteTime, @Param("levelIds") List<Long> levelIds, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * 获取流程分类的所有子项列表
     *
     * @return
     */
    List<Map<String, Object>> getTitleLevelList(
            @Param("workflowId") long workflowId,
            @Param("tenantKey") String tenantKey,
            @Param("sdkModule") int sdkModule
    );

    /**
     * 批量添加流程分类
     *
     * @param entityList
     * @return
     */
    boolean batchAdd(@Param("entityList") List<WfpCustomLevelEntity> entityList);

    /**
     * 批量更新流程分类
     *
     * @param updateTime
     * @param tenantKey
     * @param sdkModule
     * @param entityList
     * @return
     */
    boolean batchUpdate(@Param("updateTime") LocalDateTime updateTime, @Param("entityList") List<WfpCustomLevelEntity> entityList, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);


    /**
     * 流程分类的最大值
     * @param tenantKey
     * @param sdkModule
     * @return
     */
    Integer getMaxCode(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * The return type is a boxed Integer, so the result is null when the query finds no row, and
     * callers must check before unboxing.
     */
    Integer getDefaultLevelCode(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * Returns bare level codes for the tenant and module; each one can be passed to
     * selectRepeatedByCode to fetch the rows behind it.
     */
    List<Integer> getRepeatedCode(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    /**
     * Unlike selectByCode, this returns a list, so several rows sharing one code come back
     * together; the statement must name the code levelCode, the bound name, not code.
     */
    List<WfpCustomLevelEntity> selectRepeatedByCode(@Param("levelCode") int code, @Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

}
