package com.zalmevel.workflow.list.dao.remind;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.dto.remind.RequestTodoRemindUserDto;
import com.zalmevel.workflow.common.entity.list.remind.RequestTodoRemindLogDtEntity;
import com.zalmevel.workflow.common.entity.list.remind.RequestTodoRemindLogEntity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 功能说明： 随时随地提醒待办
 */
@Mapper
public interface RequestTodoRemindDao {


    /**
     * 获取可提醒用户
     *
     * @param ew
     * @return
     */
    List<RequestTodoRemindUserDto> getRemindUserList(@Param("ew") Wrapper<Long> ew);


    /**
     * 获取今日待办提醒用户日志数量
     *
     * @param taskKey 任务key
     * @param tenantKey 租户key
     * @param remindDate    提醒日期
     * @param module 模块
     * @return  随时随地提醒日志数量
     */
    int getTodayRemindLogCount(@Param("taskKey") String taskKey,@Param("tenantKey") String tenantKey, @Param("remindDate") LocalDate remindDate, @Param("module") int module);

    /**
     * 添加到随时随地提醒日志
     *
     * @param log 日志信息
     */
    void addRemindLog(@Param("remindLogEntity") RequestTodoRemindLogEntity log);

    /**
     * 批量新增提醒日志详细
     *
     * @param logDtList 日志信息
     */
    void addRemindLogDt(@Param("remindLogDtList") List<RequestTodoRemindLogDtEntity> logDtList);

    /**
     * 将当日的日志置为失效
     *
     * @param tenantKey
     * @param remindDate
     * @param module
     * @param updateTime
     */
    void setTodayRemindLogInValid(@Param("tenantKey") String tenantKey,@Param("remindDate") LocalDate remindDate, @Param("module") int module, @Param("updateTime") LocalDateTime updateTime);

}
