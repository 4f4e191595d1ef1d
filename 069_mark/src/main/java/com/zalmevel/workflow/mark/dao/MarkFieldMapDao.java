package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 标记字段 实标记，虚标记字段映射关系
 */
@Mapper
@Component
public interface MarkFieldMapDao {

    /**
     * 获取虚标记 对应实标记 字段映射关系
     *
     * @param fieldIds         字段id
     * @param publicMarkDefId  虚标记定义id
     * @param tenantKey
     * @return
     */
    List<MarkFieldMapEntity> getMarkFieldMapByFieldAndDefId(@Param("idList") List<Long> fieldIds, @Param("publicMarkDefId") long publicMarkDefId, @Param("tenantKey") String tenantKey);

    /**
     * 获取虚标记 实标记 字段映射关系
     *
     * @param publicMarkDefId 公共标记模板ID
     * @param markDefId       流程模板ID
     * @param tenantKey
     * @return
     */
    List<MarkFieldMapEntity> getMarkFieldMapByDefAndPubDefId(@Param("markDefId") long markDefId,
                                                             @Param("publicMarkDefId") long publicMarkDefId,
                                                             @Param("tenantKey") String tenantKey);

    /**
     * 根据流程模板ID获取所有公共流程模板Id
     *
     * @param markDefId
     * @param tenantKey
     * @return
     */
    List<Long> getPublicMarkDefIdByMarkDefId(@Param("markDefId") long markDefId, @Param("tenantKey") String tenantKey);

    /**
     * 更新标记字段映射关系
     *
     * @param id
     * @param tenantKey
     * @return
     */
    boolean updateMarkFieldMapRelateObj(@Param("id") long id,
                                        @Param("relateObjValue") String relateObjValue,
                                        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 新增标记字段对应多项数据
     *
     * @param markFieldEntityMapList
     * @return
     */
    boolean addMarkFieldMapList(@Param("markFieldEntityMapList") List<MarkFieldMapEntity> markFieldEntityMapList);

}
