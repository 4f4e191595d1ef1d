/*
 * MyBatis mapper for request monitor types: inserts one type or a batch, deletes a list of ids
 * scoped by tenant key and module with an update time passed along, updates one type for a module,
 * and reads types through a MyBatis-Plus QueryWrapper bound under the conventional name ew, as a
 * paged list, a left tree, a plain list or a total count. Both getInUseMonitorType methods take a
 * list of type ids and return a list of ids. Every argument reaches the mapped SQL only under its
 * @Param name.
 */
package com.zalmevel.workflow.list.dao.requestmonitor;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestMonitorTypeDao {
    /**
     * 监控列表类型添加
     * @param monitorTypeEntity
     */
    void addRequestMonitorType(@Param("monitorTypeEntity")RequestMonitorTypeEntity monitorTypeEntity);

    /**
     * 批量监控列表类型添加
     * @param monitorTypeEntityList
     */
    void addRequestMonitorTypeBatch(@Param("monitorTypeEntityList")List<RequestMonitorTypeEntity> monitorTypeEntityList);

    /**
     * 批量删除流程监控类型
     * @param ids
     * @param tenantKey
     */
    void batchDeleteRequestMonitorType(@Param("monitorTypeIds")List<Long> ids, @Param("tenantKey") String tenantKey, @Param("module") int module, @Param("updateTime")LocalDateTime updateTime);

    /**
     * 更新流程监控列表类型
     * @param monitorTypeEntity
     * @param module 模块
     */
    void updateRequestMonitorType(@Param("monitorTypeEntity")RequestMonitorTypeEntity monitorTypeEntity, @Param("module") int module);

    /**
     * 流程监控类型管理页面数据
     * @param ew
     * @param page
     * @return
     */
    List<RequestMonitorTypeEntity> getMonitorTypeData(@Param("ew")QueryWrapper<RequestMonitorTypeEntity> ew, @Param("page")Page<RequestMonitorTypeEntity> page);

    /**
     * 流程监控类型左树数据
     * @param ew
     * @return
     */
    List<RequestMonitorTypeEntity> getMonitorLeftTree(@Param("ew")QueryWrapper<RequestMonitorTypeEntity> ew);

    /**
     * 根据条件查询流程监控类型列表
     * @param ew
     * @return
     */
    List<RequestMonitorTypeEntity> getMonitorTypeByQueryWrapper(@Param("ew")QueryWrapper<RequestMonitorTypeEntity> ew);

    /**
     * 获取流程监控类型列表
     * @param ew
     * @return
     */
    Integer getMonitorTypeBrowserTotal(@Param("ew") QueryWrapper<Integer> ew);

    /**
     * 获取被安全设置/显示设置	/后台设置选中的流程监控类型
     * @param param
     * @param tenantKey
     * @return
     */
    List<Long> getInUseMonitorType(@Param("monitorTypeIds") List<Long> param, @Param("tenantKey") String tenantKey);

    List<Long> getInUseMonitorType(@Param("monitorTypeIds") List<Long> monitorTypeIds, @Param("tenantKey") String tenantKey,@Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);
}
