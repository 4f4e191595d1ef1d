package com.zalmevel.workflow.pathdef.pathnode.dao.overtime;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.RemindFieldVoluationEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 超时提醒  Dao
 *
*/
@Mapper
public interface OvertimeRemindDao {

    /**
     * 保存  节点超时提醒设置表
     * @param overtimeRemindEntity 实体
     * @return boolean 操作结果
     */
    boolean insertOvertimeRmind(OvertimeRemindEntity overtimeRemindEntity);

    /**
     * 保存  超文本节点超时提醒设置表
     * @param overtimeRemindEntity 实体
     * @return boolean 操作结果
     */
    boolean insertOvertimeRemindTxt(OvertimeRemindEntity overtimeRemindEntity);

    /**
     * 批量增加 节点超时提醒设置表
     * @param overtimeRemindEntityList  实体
     * @return boolean 操作结果
     */
    boolean insertBatchOvertimeRmind(List<OvertimeRemindEntity> overtimeRemindEntityList);
    /**
     * 批量增加 超文本节点超时提醒设置表
     * @param overtimeRemindEntityList  实体
     * @return boolean 操作结果
     */
    boolean insertBatchOvertimeRmindTxt(List<OvertimeRemindEntity> overtimeRemindEntityList);

    /**
     * 更新超时提醒管理表
     *
     * @param overtimeRemindEntity 节点提醒管理类entity
     * @return 操作是否成功
     */
    boolean updateOvertimeRmind(OvertimeRemindEntity overtimeRemindEntity);

    /**
     * 更新超文本超时提醒管理表
     *
     * @param overtimeRemindEntity 节点提醒管理类entity
     * @return 操作是否成功
     */
    boolean updateOvertimeRmindTxt(OvertimeRemindEntity overtimeRemindEntity);


    /**
     * 获取超时设置
     * @param remindId Id
     * @param tenantKey 租户标识
     * @return OvertimeRemindEntity 操作规则对象实体
     */
    OvertimeRemindEntity getOvertimeRemindSet(@Param("remindId") long remindId, @Param("tenantKey") String tenantKey);

    /**
     * 获取规则名列表
     * @param overtimeId 规则id
     * @param tenantKey 租户
     * @return 名字列表
     */
    List<String> getRemindName(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取超时设置
     *
     * @param page 入参
     * @param overtimeId 入参
     * @param tenantKey 租户标识
     * @return OvertimeRemindEntity 操作规则对象实体列表
     */
    List<OvertimeRemindEntity> getOvertimeRemindSetList(Page<OvertimeRemindEntity> page, @Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取超时信息设置
     * @param overtimeId 入参
     * @param tenantKey 租户标识
     * @return OvertimeRemindEntity 操作规则对象实体列表
     */
    List<OvertimeRemindEntity> getAllOvertimeRemindSetList(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);


    /**
     * 获取规则当前超时提醒数量
     *
     * @param overtimeId 入参
     * @param tenantKey 租户标识
     * @return int 数量
     */
    int getOvertimeRemindListCount(@Param("overtimeId") long overtimeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取超时提醒下 用户组信息
     *
     * @param remindIdList 提醒信息
     * @param tenantKey 租户标识
     * @return 用户组ID列表
     */
    List<Long> getOvertimeRemindUserGroupIds(@Param("remindIdList") List<Long> remindIdList, @Param("tenantKey") String tenantKey);

    /**
     * 根据规则获取所有remindIds
     *
     * @param overtimeIdList 规则ID列表
     * @param tenantKey 租户标识
     * @return 提醒ID列表
     */
    List<Long> getOvertimeRemindIdsOvertimeId(@Param("overtimeIdList") List<Long> overtimeIdList, @Param("tenantKey") String tenantKey);

    /**
     * 根据超时设置提醒删除
     * @param deleteType 类型
     * @param updateTime 时间
     * @param remindIds 提醒Ids
     * @param tenantKey 租户
     * @return 是否删除成功
     */
    boolean deleteOvertimeRemind(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("remindIds") List remindIds,
        @Param("tenantKey") String tenantKey);


    /**
     * 根据超时设置提醒删除 超文本
     * @param deleteType 类型
     * @param updateTime 时间
     * @param remindIds 提醒Ids
     * @param tenantKey 租户
     * @return 是否删除成功
     */
    boolean deleteOvertimeRemindTxt(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("remindIds") List remindIds,
        @Param("tenantKey") String tenantKey);



    /**
     * 新增字段取值规则
     * @param remindFieldVoluationEntityList 入参
     * @return Boolean
     */
    boolean insertFieldVoluation(List<RemindFieldVoluationEntity> remindFieldVoluationEntityList);

    /**
     * 修改字段取值规则
     * @param remindFieldVoluationEntityList 入参
     * @return Boolean
     */
    boolean updateFieldVoluation(List<RemindFieldVoluationEntity> remindFieldVoluationEntityList);

    /**
     * 删除字段取值规则
     * @param deleteType 入参
     * @param updateTime 入参
     * @param deleteIds 入参
     * @param tenantKey 租户标识
     * @return boolean
     */
    boolean deleteFieldVoluation(@Param("deleteType") int deleteType, @Param("updateTime") LocalDateTime updateTime, @Param("deleteIds") List deleteIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 同步更新批量增加 节点超时提醒设置表
     * @param overtimeRemindEntityList  实体
     * @return boolean 操作结果
     */
    boolean saveReqBatchOvertimeRemind(List<OvertimeRemindEntity> overtimeRemindEntityList);

    /**
     * 同步更新批量增加 超文本节点超时提醒设置表
     * @param overtimeRemindEntityList  实体
     * @return boolean 操作结果
     */
    boolean saveReqBatchOvertimeRemindTxt(List<OvertimeRemindEntity> overtimeRemindEntityList);

    /**
     * 同步更新删除返回方法
     * @param nodeIds 节点ID
     * @param tenantKey 租户标识
     * @param updateTime 流程返回更新时间
     * @return 是否删除成功
     */
    boolean deleteReqOvertimeRemind(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 同步更新删除返回方法
     * @param nodeIds 节点ID
     * @param tenantKey 租户标识
     * @param updateTime 流程返回更新时间
     * @return 是否删除成功
     */
    boolean deleteReqOvertimeRemindTxt(@Param("nodeIds") List<Long> nodeIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);


    /**
     * 关闭自定义提醒方式
     * @param remindIdList 提醒列表
     * @param tenantKey 租户
     * @param updateTime 更新时间
     * @return Boolean
     */
    boolean closeCustomRemindType(@Param("remindIdList") List<Long> remindIdList, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

}
