package com.zalmevel.workflow.list.dao.requestmonitor;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWfidEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestMonitorSettingDao {
    /**
     * 根据id查找流程岗位设置
     * @param monitorId
     * @param tenantKey
     * @param module
     * @return
     */
    RequestMonitorSettingVoEntity getRequestMonitorSettingById(@Param("monitorId") Long monitorId, @Param("tenantKey") String tenantKey, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 根据id列表查找流程岗位设置
     * @param monitorIdList
     * @param tenantKey
     * @param module
     * @return
     */
    List<RequestMonitorSettingVoEntity> getRequestMonitorSettingByIdList(@Param("monitorIdList") List<Long> monitorIdList, @Param("tenantKey") String tenantKey, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 流程岗位设置分页列表
     * @param sourceIdList
     * @param page
     * @param ew
     * @return
     */
    List<RequestMonitorSettingVoEntity> getRequestMonitorSettingList(@Param("sourceIdList") List<Long> sourceIdList, @Param("page") Page<RequestMonitorSettingVoEntity> page, @Param("ew") QueryWrapper<RequestMonitorTypeEntity> ew);

    /**
     * 获取流程岗位设置用户明细
     * @param monitorIdList
     * @param tenantKey
     * @return
     */
    List<RequestMonitorUserSetEntity> getRequestMonitorUserSetList(@Param("monitorIdList") List<Long> monitorIdList, @Param("tenantKey") String tenantKey);

    /**
     * 获取流程岗位设置适用范围明细
     * @param monitorIdList
     * @param tenantKey
     * @return
     */
    List<RequestMonitorScopeSetEntity> getRequestMonitorScopeSetList(@Param("monitorIdList") List<Long> monitorIdList, @Param("tenantKey") String tenantKey);

    /**
     * 新增流程岗位设置
     * @param monitorSetEntity
     */
    void addRequestMonitorSet(@Param("monitorSetEntity") RequestMonitorSetEntity monitorSetEntity);

    /**
     * 修改流程岗位设置
     * @param monitorSetEntity
     * @param detachAble
     * @param module
     */
    void updateRequestMonitorSet(@Param("monitorSetEntity") RequestMonitorSetEntity monitorSetEntity,
                                 @Param("detachAble") boolean detachAble,
                                 @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 批量新增流程岗位设置用户明细
     * @param monitorUserSetEntityList
     */
    void addRequestMonitorUserSet(@Param("monitorUserSetEntityList") List<RequestMonitorUserSetEntity> monitorUserSetEntityList);

    /**
     * 批量新增流程岗位设置适用范围明细
     * @param monitorScopeSetEntityList
     */
    void addRequestMonitorScopeSet(@Param("monitorScopeSetEntityList") List<RequestMonitorScopeSetEntity> monitorScopeSetEntityList);

    /**
     * 删除流程岗位设置
     * @param monitorSetEntity
     * @param module
     */
    void deleteRequestMonitorSet(@Param("monitorSetEntity") RequestMonitorSetEntity monitorSetEntity, @Param("monitorIdList") List<Long> monitorIdList, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 删除流程岗位设置用户范围明细
     * @param monitorUserSetEntity
     * @param monitorIdList
     */
    void deleteRequestMonitorUserSet(@Param("monitorUserSetEntity") RequestMonitorUserSetEntity monitorUserSetEntity, @Param("monitorIdList") List<Long> monitorIdList);

    /**
     * 删除流程岗位设置适用范围明细
     * @param monitorScopeSetEntity
     * @param monitorIdList
     */
    void deleteRequestMonitorScopeSet(@Param("monitorScopeSetEntity") RequestMonitorScopeSetEntity monitorScopeSetEntity, @Param("monitorIdList") List<Long> monitorIdList);

    /**
     * 获取流程wfid关联数据
     * @param monitorIdList
     * @param tenantKey
     * @return
     */
    List<RequestMonitorWfidEntity> getRequestMonitorWfid(@Param("monitorIdList") List<Long> monitorIdList, @Param("tenantKey") String tenantKey);

    /**
     * 批量添加流程wfid关联数据
     * @param monitorWfidEntityList
     */
    void addRequestMonitorWfid(@Param("monitorWfidEntityList") List<RequestMonitorWfidEntity> monitorWfidEntityList);

    /**
     * 批量删除流程wfid关联数据
     * @param tenantKey
     * @param monitorIdList
     * @param workflowIdList
     * @param updateTime
     */
    void deleteRequestMonitorWfid(@Param("tenantKey") String tenantKey, @Param("monitorIdList") List<Long> monitorIdList, @Param("workflowIdList") List<Long> workflowIdList, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据流程id获取流程设置岗位列表
     * @param tenantKey
     * @param workflowId
     * @param module
     * @param bridgeService
     * @return
     */
    List<RequestMonitorSettingVoEntity> getWfRelateMonitorSettingList(@Param("tenantKey") String tenantKey, @Param("workflowId") Long workflowId, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);
    /**
     * 获取所有角色列表
     * @param page
     * @return
     */
    List<Map<String, Object>> getAllRoleInfo(@Param("page") Page<Map<String, Object>> page);

    /**
     * 更新分部默认id值
     * @param defDetachOrgId
     * @param invalidDetachOrgIds
     * @param tenantKey
     * @param updateTime
     * @param module
     * @param bridgeService
     */
    void updateDefDetachOrgId(@Param("defDetachOrgId") Long defDetachOrgId, @Param("invalidDetachOrgIds") List<Long> invalidDetachOrgIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 获取流程岗位设置列表
     * @param roleIdList
     * @param user
     * @param module
     * @param bridgeService
     * @return
     */
    List<Long> getMonitorPermissionId(@Param("roleIdList") List<Long> roleIdList, @Param("user") WeaUser user, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);

    /**
     * 获取分部id列表
     * @param tenantKey
     * @param module
     * @param bridgeService
     * @return
     */
    List<Long> getDetachOrgIds(@Param("tenantKey") String tenantKey, @Param("module") int module, @Param("bridgeService") BridgeServiceEnum bridgeService);
}
