/*
 * Static facade over the sharding-spare library for workflow tables. A Spring-managed instance
 * stores itself in a static field at startup, so static methods can reach its injected
 * ShardingDatasyncUtil and FlowCheckUtil; other methods call FlowCheckUtil statics or
 * WeaverCommonContext directly. Callers set the per-request keys (spare type, request id, DML
 * spare type, create time) in WeaverCommonContext before data access and clear them afterwards.
 * getCurrShardingThreadParams and setCurrShardingThreadParams copy those same four keys out and
 * back in. The configuration calls read or update the enable mode, the sharding duration and the
 * migration time, and turn failures into fallback values or false.
 */
package com.zalmevel.workflow.common.cfg.sharding;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.shardingspare.util.FlowCheckUtil;
import com.zalmevel.shardingspare.util.ShardingDatasyncUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @description： 历史表及相关识别字段变量配置
 */
@Component
public class ShardingTableUtil {

    private static Logger logger = LoggerFactory.getLogger(ShardingTableUtil.class);

    public static final String REQUESTID = "requestid";

    @Autowired
    ShardingDatasyncUtil shardingDatasyncUtil;

    @Autowired
    private FlowCheckUtil flowCheckUtil;

    /**
     * Set only by init. Before the bean exists, the static methods that use injected beans hit a
     * NullPointerException, which their catch blocks log.
     */
    private static ShardingTableUtil shardingTableUtil;

    @PostConstruct
    private void init() {
        // Publishes this bean so that static callers can reach its autowired fields.
        shardingTableUtil = this;
    }

    /**
     * 同步数据
     *
     * @param idList
     * @param tableName
     * @param keyStr
     */
    public static void syncData(List<Long> idList, String tableName, String keyStr,String tenantKey) {
        try {
            // A null or empty id list, table name or key string only logs a warning and returns.
            // tenantKey is passed on without any check.
            if (CollectionUtils.isEmpty(idList) || StringUtils.isEmpty(tableName) || StringUtils.isEmpty(keyStr)) {
                logger.warn("syncData emptyData----idList: {}, tableName: {}, keyStr: {}", idList, tableName, keyStr);
                return;
            }
            // Exceptions from the sync are logged and swallowed, so callers get no sign that it
            // failed.
            shardingTableUtil.shardingDatasyncUtil.syncData(idList, tableName, keyStr,tenantKey);
        } catch (Exception e) {
            logger.error("syncData error----", e);
        }
    }

    /**
     * 同步历史数据
     *
     * @param idList
     * @param tableName
     * @param keyStr
     */
    public static void syncHistoryData(List<Long> idList, String tableName, String keyStr,String tenantKey) {
        try {
            // Same guard as syncData, applied before the history sync.
            if (CollectionUtils.isEmpty(idList) || StringUtils.isEmpty(tableName) || StringUtils.isEmpty(keyStr)) {
                logger.warn("syncHistoryData emptyData----idList: {}, tableName: {}, keyStr: {}", idList, tableName, keyStr);
                return;
            }
            shardingTableUtil.shardingDatasyncUtil.syncHistoryData(idList, tableName, keyStr,tenantKey);
        } catch (Exception e) {
            logger.error("syncHistoryData error----", e);
        }
    }

    /**
     * 设置当前微服务本地线程变量值 requestId
     * @param requestId
     */
    public static void setKeyWfcRequestId(String requestId) {
        // The value is read back by getKeyWfcRequestId and cleared by removeKeyWfcRequestId or
        // removeShardingTableVarible.
        WeaverCommonContext.setKeyWfcRequestId(requestId);
    }

    /**
     * 获取当前微服务本地线程变量值 requestId
     * @return
     */
    public static Object getKeyWfcRequestId() {
        return WeaverCommonContext.getCommonContext().getKeyWfcRequestId();
    }

    /**
     * 设置当前微服务本地线程变量值 shardingSpareType
     * @param shardingSpareType
     */
    public static void setKeyWfcSpareType(String shardingSpareType) {
        WeaverCommonContext.setKeyWfcSpareType(shardingSpareType);
    }

    /**
     * 获取当前微服务本地线程变量值 shardingSpareType
     * @return
     */
    public static Object getKeyWfcSpareType() {
        return WeaverCommonContext.getCommonContext().getKeyWfcSpareType();
    }

    /**
     * 设置当前微服务本地线程变量值 wfcDMLSpareType
     * @param wfcDMLSpareType
     */
    public static void setKeyWfcDMLSpareType(String wfcDMLSpareType) {
        // The DML spare type is kept under its own context key, separate from the spare type set
        // by setKeyWfcSpareType.
        WeaverCommonContext.setContextWfcDMLSpareType(wfcDMLSpareType);
    }

    /**
     * 针对最近表赋值
     *
     */
    public static void setKeyWfcSpareType2Recent() {
        // Selects the recent-year table set through the enum's thread-local key.
        WeaverCommonContext.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.RECENT_YEAR.getTlVariableKey());
    }

    /**
     * 针对全部分表赋值
     *
     */
    public static void setKeyWfcSpareType2All() {
        // Selects the full table set; it is the counterpart of setKeyWfcSpareType2Recent.
        WeaverCommonContext.setKeyWfcSpareType(WorkflowTimeShardingTableEnum.ALL.getTlVariableKey());
    }

    /**
     * 根据区间类型设置 本地线程 requestTime
     *
     * @param timeScope
     */
    public static void setKeyWfcCreateTime(DateKeyEnum timeScope) {
        // Stores, as the create time key, the start of the given date range as computed by
        // DateTimeUtil with its first argument true.
        WeaverCommonContext.setKeyWfcCreateTime(DateTimeUtil.getEnumDateStart(true, timeScope));
    }

    /**
     * 删除微服务本地线程变量
     *
     */
    public static void removeShardingTableVarible() {
        // Clears all four keys that getCurrShardingThreadParams collects. Call it after work that
        // set them, so later work on the same thread does not inherit them.
        WeaverCommonContext.getCommonContext().removeKeyWfcRequestId();
        WeaverCommonContext.getCommonContext().removeKeyWfcCreateTime();
        WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        WeaverCommonContext.getCommonContext().removeContextWfcDMLSpareType();
    }

    /**
     * 删除当前微服务本地线程变量值 requestId
     */
    public static void removeKeyWfcRequestId() {
        WeaverCommonContext.getCommonContext().removeKeyWfcRequestId();
    }

    /**
     * 删除微服务本地线程变量 requestTime
     *
     */
    public static void removeKeyWfcCreateTime() {
        WeaverCommonContext.getCommonContext().removeKeyWfcCreateTime();
    }

    /**
     * 删除当前微服务本地线程变量值 shardingSpareType
     */
    public static void removeKeyWfcSpareType() {
        WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
    }

    /**
     * 删除额外的当前微服务本地线程变量值 DMLShardingSpareType
     */
    public static void removeKeyWfcDMLSpareType() {
        WeaverCommonContext.getCommonContext().removeContextWfcDMLSpareType();
    }

    /**
     * 根据 requestId 获取所在分表枚举值
     *
     * @param requestId
     */
    public static WorkflowTimeShardingTableEnum getRequestIdShardingTable(long requestId) {
        try {
            // The lookup result is turned into a string key, so a null result becomes "null". ALL
            // is passed as the fallback argument.
            Integer shardingTableValue = FlowCheckUtil.checkTableByID(requestId);
            return WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(String.valueOf(shardingTableValue), WorkflowTimeShardingTableEnum.ALL);
        } catch (Exception e) {
            // Only the request id is logged, not the exception. Any failure is reported as ALL.
            logger.error("getRequestIdShardingTable error----requestId: {}", requestId);
        }
        return WorkflowTimeShardingTableEnum.ALL;
    }

    /**
     * 查询分表时长
     *
     * @return
     */
    public static double getShardingTime() {
        // The value is returned as the library reports it; updateShardingTime writes it back as
        // text.
        return FlowCheckUtil.getSpareTime();
    }

    /**
     * 获取sharding分表时长的时间缓存
     *
     * @return
     */
    public static double getShardingCacheTime() {
        return FlowCheckUtil.getSpareCacheTime();
    }

    /**
     * 查询是否启用分表
     *
     * @return ： 0--不启用 1--最近分表 2--全部分表
     */
    public static int enableShardingTable() {
        // Converts the library value through DataTransUtil into the documented mode 0, 1 or 2.
        return DataTransUtil.getIntValue(FlowCheckUtil.getEnableSpareTable());
    }

    /**
     * 获取分表迁移时间，解析失败时默认02:00
     *
     * @return
     */
    public static LocalTime getMigrationTime() {
        try {
            String migrationTime = FlowCheckUtil.getMigrationTime();
            // HH:mm needs two-digit fields: "03:30" parses to 03:30, while "3:30" or null throws
            // and falls through to 02:00.
            return LocalTime.parse(migrationTime, DateTimeFormatter.ofPattern("HH:mm"));
        } catch (Exception e) {
            logger.error("getMigrationTime error----migrationTime: {}", FlowCheckUtil.getMigrationTime());
        }
        return LocalTime.of(2,0);
    }

    /**
     * 启动分表/读取分表
     *
     * @return 是否初始化成功
     */
    public static boolean openSpareTable() {
        try {
            // Any exception from opening is logged and reported as false instead of being passed
            // up.
            FlowCheckUtil.openSpareTable();
            return true;
        } catch (Exception e) {
            logger.error("openSpareTable error----{}", e);
        }
        return false;
    }

    /**
     * 更新分表迁移时间
     * @param migrationTime
     */
    public static boolean updateMigrationTime(LocalTime migrationTime) {
        try {
            // Written in the same HH:mm form that getMigrationTime parses, so seconds are dropped:
            // 14:05:30 is stored as "14:05". A null time throws inside the try and returns false.
            FlowCheckUtil.updateMigrationTime(migrationTime.format(DateTimeFormatter.ofPattern("HH:mm")));
            return true;
        } catch (Exception e) {
            logger.error("updateMigrationTime error----migrationTime: {}", migrationTime);
        }
        return false;
    }

    /**
     * 更新分表时长
     * @param shardingTime
     */
    public static boolean updateShardingTime(double shardingTime) {
        try {
            // Stored as String.valueOf text, so 1.5 becomes "1.5" and 2 becomes "2.0".
            FlowCheckUtil.setSpareTime(String.valueOf(shardingTime));
            return true;
        } catch (Exception e) {
            logger.error("updateShardingTime error----shardingTime: {}", shardingTime);
        }
        return false;
    }

    /**
     * 获取不需要维护的requestlist维度库
     *
     * @return
     */
    public static List<RequestListDimensionEnum> getUnNeedShardingDimensions() {
        // A fixed-size list is built on each call; adding to it or removing from it throws
        // UnsupportedOperationException.
        return Arrays.asList(RequestListDimensionEnum.TODO, RequestListDimensionEnum.DRAFT, RequestListDimensionEnum.SUBORDINATE, RequestListDimensionEnum.SUPERVISE, RequestListDimensionEnum.COMING);
    }

    /**
     * 按流程主键ID列表同步分表数据
     *
     * @param requestIdList
     * @return
     */
    public static boolean syncDataByRequestIdList(List<Long> requestIdList) {
        // 参数不合法
        if (ObjectUtil.isEmpty(requestIdList)) {
            // A null or empty list returns false without touching the library.
            return Boolean.FALSE;
        }
        // 仅在 2=全部分表 时同步
        int enableSpareTable = DataTransUtil.getIntValue(FlowCheckUtil.getEnableSpareTable());
        // Modes 0 and 1, and any other value except 2, return false; only full sharding syncs.
        if (enableSpareTable != 2) {
            return Boolean.FALSE;
        }
        try {
            shardingTableUtil.flowCheckUtil.syncDataByRequestIdList(requestIdList);
        } catch (Exception e) {
            logger.error("syncDataByRequestIdList has error: ", e);
            // Failures, including a missing bean instance, are logged and returned as false.
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * 获取当前线程的分表变量，例如：wfcSpareType、requestId、DMLSpareType、createTime
     *
     * @return
     */
    public static Map<String, Object> getCurrShardingThreadParams() {
        Map<String, Object> rtnParams = new HashMap<>();

        // Only non-null values are added. An absent key therefore stays absent, and
        // setCurrShardingThreadParams leaves the target's existing value for it untouched.
        if(null != WeaverCommonContext.getCommonContext().getKeyWfcSpareType()) {
            rtnParams.put("contextWfcSpareType", WeaverCommonContext.getCommonContext().getKeyWfcSpareType());
        }

        if(null != WeaverCommonContext.getCommonContext().getKeyWfcRequestId()) {
            rtnParams.put("contextWfcRequestId", WeaverCommonContext.getCommonContext().getKeyWfcRequestId());
        }

        if(null != WeaverCommonContext.getCommonContext().getContextWfcDMLSpareType()) {
            rtnParams.put("contextWfcDMLSpareType", WeaverCommonContext.getCommonContext().getContextWfcDMLSpareType());
        }

        if(null != WeaverCommonContext.getCommonContext().getKeyWfcCreateTime()) {
            rtnParams.put("contextWfcCreateTime", WeaverCommonContext.getCommonContext().getKeyWfcCreateTime());
        }

        return rtnParams;
    }

    /**
     * 将分表变量设置到当前线程
     *
     * @param shardingThreadParams
     */
    public static void setCurrShardingThreadParams(Map<String, Object> shardingThreadParams) {
        // A null map changes nothing.
        if(Objects.isNull(shardingThreadParams)) {
            return;
        }

        // Each present key is converted with String.valueOf, so a null value stored under a key is
        // set as the text "null". Keys missing from the map are not cleared.
        if(shardingThreadParams.containsKey("contextWfcSpareType")) {
            setKeyWfcSpareType(String.valueOf(shardingThreadParams.get("contextWfcSpareType")));
        }

        if(shardingThreadParams.containsKey("contextWfcRequestId")) {
            setKeyWfcRequestId(String.valueOf(shardingThreadParams.get("contextWfcRequestId")));
        }

        if(shardingThreadParams.containsKey("contextWfcDMLSpareType")) {
            setKeyWfcDMLSpareType(String.valueOf(shardingThreadParams.get("contextWfcDMLSpareType")));
        }

        if(shardingThreadParams.containsKey("contextWfcCreateTime")) {
            // The create time is set directly on the context, because this class has no string
            // setter for it.
            WeaverCommonContext.setKeyWfcCreateTime(String.valueOf(shardingThreadParams.get("contextWfcCreateTime")));
        }
    }

    public static void printThreadLocal() {
        try {
            Object wfcSpareType = WeaverCommonContext.getCommonContext().getKeyWfcSpareType();
            Object wfcRequestId = WeaverCommonContext.getCommonContext().getKeyWfcRequestId();
            Object wfcCreateTime = WeaverCommonContext.getCommonContext().getKeyWfcCreateTime();
            // Logs at error level and leaves out the DML spare type; read failures are logged
            // rather than thrown.
            logger.error("shardingTable threadLocal value info ===> wfcSpareType:{},wfcRequestId:{},wfcCreateTime:{}", wfcSpareType, wfcRequestId, wfcCreateTime);
        } catch (Exception e){
            logger.error("err",e);
        }
    }
}
