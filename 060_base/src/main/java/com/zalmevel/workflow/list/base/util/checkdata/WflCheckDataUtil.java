/*
 * Writes and updates rows of the check-data log table through a DAO that Spring injects into the
 * bean, while every public method is static and reaches that DAO through a static self-reference
 * set in init. addCheckDataLog turns a log type and DTO into a new entity and inserts it, either
 * on the calling thread or as a task on the WORKFLOW fixed thread pool. The updateLogStatus
 * overloads set a new status and update time on the rows a query wrapper matches, and one of them
 * reports success as a boolean. Static calls made before the bean is initialized find the
 * self-reference still null.
 */
package com.zalmevel.workflow.list.base.util.checkdata;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogTypeEnum;
import com.zalmevel.workflow.common.dto.list.checkdata.WflCheckDataLogDto;
import com.zalmevel.workflow.common.entity.list.requestlist.check.WflCheckDataLogEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.dao.checkdata.WflCheckDataLogDao;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 数据构建/准确性巡检，统计的工具类
 *
 */
@Component
public class WflCheckDataUtil {

    /**
     * Static handle on the Spring-managed instance; every static method reads the DAO through it,
     * so it must be set by init before any of them run.
     */
    private static WflCheckDataUtil wflCheckDataUtil;

    @Resource
    WflCheckDataLogDao wflCheckDataDao;

    @PostConstruct
    public void init() {
        // Publishing the injected instance here is what lets the static methods reach a DAO that
        // only exists on the bean.
        wflCheckDataUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(WflCheckDataUtil.class);

    /**
     * 数据构建/准确性巡检，记录日志
     *
     * @param logTypeEnum 日志类型枚举
     * @param logDto 日志记录对象
     * @param isAsync 是否异步执行
     */
    public static void addCheckDataLog(WflCheckDataLogTypeEnum logTypeEnum, WflCheckDataLogDto logDto, boolean isAsync) {
        // A missing type or DTO writes nothing and raises no error.
        if (logDto == null || logTypeEnum == null) {
            return;
        }
        try {
            WflCheckDataLogEntity logEntity = new WflCheckDataLogEntity();
            // Each call generates its own id, so two calls with the same DTO insert two separate
            // rows.
            logEntity.setId(IdGenerator.generate());
            logEntity.setRequestId(logDto.getRequestId());
            logEntity.setTenantKey(logDto.getTenantKey());
            // Only the operate type passes through DataTransUtil.null2String; the other fields are
            // copied as they are.
            logEntity.setOperateType(DataTransUtil.null2String(logDto.getOperateType()));
            logEntity.setDetailInfo(logDto.getDetailInfo());
            logEntity.setLogType(logTypeEnum.getType());
            logEntity.setLogStatus(logDto.getLogStatus());
            logEntity.setCreator(logDto.getCurUserId());
            logEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            logEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // New rows start with deleteType 0.
            logEntity.setDeleteType(0);
            // On the async path the try block covers only building the entity and submitting the
            // task; the insert itself runs later on a pool thread, outside this catch.
            if (isAsync) {
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "addCheckDataLog", new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        wflCheckDataUtil.wflCheckDataDao.addBuildDataLog(logEntity);
                    }
                });
            } else {
                wflCheckDataUtil.wflCheckDataDao.addBuildDataLog(logEntity);
            }
        } catch (Exception e) {
            // Failures are logged with both arguments serialized to JSON and then swallowed, so
            // the caller never sees them.
            logger.error("数据构建/准确性巡检，日志记录异常，logTypeEnum:{}, logDto:{}", JSONObject.toJSONString(logTypeEnum), JSONObject.toJSONString(logDto), e);
        }
    }


    /**
     * 数据构建/准确性巡检，更新日志状态
     *
     * @param status 日志状态
     * @param queryWrapper 查询条件
     * @param isAsync 是否异步执行
     */
    public static void updateLogStatus(int status, QueryWrapper<WflCheckDataLogEntity> queryWrapper, boolean isAsync) {
        // An empty custom SQL segment means the wrapper carries no conditions, and such calls
        // return before reaching the DAO.
        if (queryWrapper == null || StringUtils.isEmpty(queryWrapper.getCustomSqlSegment())) {
            return;
        }
        try {
            if (isAsync) {
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "updateLogStatus", new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        // The update time is read when the pool task runs, not when it is queued.
                        wflCheckDataUtil.wflCheckDataDao.updateLogStatus(status, DateTimeUtil.getCurrentDate(), queryWrapper);
                    }
                });
            } else {
                wflCheckDataUtil.wflCheckDataDao.updateLogStatus(status, DateTimeUtil.getCurrentDate(), queryWrapper);
            }
        } catch (Exception e) {
            logger.error("统一待办推送，日志状态调整异常", e);
        }
    }


    /**
     * 数据构建/准确性巡检，更新日志状态
     *
     * @param status 日志状态
     * @param queryWrapper 查询条件
     */
    public static boolean updateLogStatus(int status, QueryWrapper<WflCheckDataLogEntity> queryWrapper) {
        // Runs on the calling thread and returns false both when the wrapper has no conditions and
        // when the DAO throws, otherwise true.
        if (queryWrapper == null || StringUtils.isEmpty(queryWrapper.getCustomSqlSegment())) {
            return false;
        }
        boolean updateStatus = true;
        try {
            wflCheckDataUtil.wflCheckDataDao.updateLogStatus(status, DateTimeUtil.getCurrentDate(), queryWrapper);
        } catch (Exception e) {
            logger.error("统一待办推送，日志状态调整异常", e);
            updateStatus = false;
        }
        return updateStatus;
    }

}
