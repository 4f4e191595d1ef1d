package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * (流程定义)日志记录工具类
 */
@Component
public class WfpLogUtil {
    /**
     * 记录一个流程定义日志对象 注：重载
     *
     * @param logEntity 日志实体
     * @deprecated 调用方要改成传 user 的方法
     */
    @Deprecated
    public static void writeLog(WfpLogEntity logEntity) {
        // The user is resolved from the current context on each call.
        writeLog(logEntity, OrgUtil.getCurrentUser());
    }

    /**
     * 记录一个流程定义日志对象 注：重载
     *
     * @param logEntity 日志实体
     * @param bizUser 当前登陆人
     */
    public static void writeLog(WfpLogEntity logEntity, WeaUser bizUser) {
        WfpLogCommonUtil.writeLog(logEntity, bizUser);
    }

    /**
     * 记录一个流程定义日志对象 注：重载
     *
     * @param logEntity 日志实体
     * @param bizUser 当前登陆人
     * @param weakElogRecord 是否弱化elog记录
     */
    public static void writeLog(WfpLogEntity logEntity,  WeaUser bizUser, boolean weakElogRecord) {
        WfpLogCommonUtil.writeLog(logEntity, bizUser, weakElogRecord);
    }

    /**
     * 记录一批流程定义日志对象
     *
     * @param logEntityList 日志实体列表
     * @deprecated 调用方要改成传 user 的方法
     */
    @Deprecated
    public static void writeLogs(List<WfpLogEntity> logEntityList) {
        // A null list throws, and an empty list writes nothing. The current user is looked up
        // again for every entry.
        for (WfpLogEntity logEntity : logEntityList) {
            writeLog(logEntity);
        }
    }

    /**
     * 记录一批流程定义日志对象
     *
     * @param logEntityList 日志实体列表
     * @param bizUser 当前登录人
     */
    public static void writeLogs(List<WfpLogEntity> logEntityList, WeaUser bizUser) {
        // Every entry is written with the same user. If one write throws, the entries after it are
        // not written.
        for (WfpLogEntity logEntity : logEntityList) {
            writeLog(logEntity, bizUser);
        }
    }
}
