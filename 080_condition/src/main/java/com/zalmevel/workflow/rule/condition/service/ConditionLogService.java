package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;

import java.util.Map;

/**
 * 条件相关日志服务
 */
public interface ConditionLogService {

    /**
     * 记录相关日志
     * @param before 操作前的条件信息
     * @param after 操作后的条件信息
     * @param operateType 操作类型
     * @param user 当前操作员
     * @return 标准化方法返回
     */
    boolean doRecordConditionLog(ConditionBaseEntity before, ConditionBaseEntity after, WfLogOperateType operateType, WeaUser user);

    /**
     * 记录条件基础信息变更日志
     * @param before 操作前信息
     * @param after 操作后信息
     * @param operate 操作类型
     * @param user 当前操作员
     * @return 标准化方法返回
     */
    boolean doRecordMapBaseLog(MapBaseEntity before, MapBaseEntity after, WfLogOperateType operate, WeaUser user);

    /**
     * 记录批量条件值变更日志
     * @param before 操作前信息
     * @param after 操作后信息
     * @param operate 操作类型
     * @param params 入参
     * @param user 当前操作员
     * @return 标准化方法返回
     */
    boolean doRecordMapListLog(MapEntity before, MapEntity after, WfLogOperateType operate, Map<String, Object> params, WeaUser user);
}
