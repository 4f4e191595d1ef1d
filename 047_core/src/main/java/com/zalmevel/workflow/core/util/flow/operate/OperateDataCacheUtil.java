/*
 * Caches, per request and per thread, the before and after rows of operation-table writes so they
 * can later be synced to other tables. A static map is keyed by requestId plus the current thread
 * id, and each entry maps a table enum name to an OperateDataEntity whose old and new maps are
 * keyed by row id. initOperateModifyData must run before addModifyData on the same thread, or the
 * data is dropped. getOperateModifyData reads the data back, and removeOperateModifyData or
 * clearThreadDataMap discard it.
 */
package com.zalmevel.workflow.core.util.flow.operate;

import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.operate.OperateDataEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 描述: 同步操作数据到各表用的缓存Util.<br>
 *
 */
public class OperateDataCacheUtil {


    /**
     * The outer map is concurrent but the inner maps are plain HashMaps. Because the key carries
     * the thread id, one request handled on two threads gets two separate entries.
     */
    private static Map<String, Map<String, OperateDataEntity>> threadDataMap = new ConcurrentHashMap<>();

    /**
     * 需要处理的字段
     */
    private static final List<String> operateColumns = Arrays.asList("id","optgroupdetailid","userId","nodeId","isremark","preIsremark","isProcessed","operateDateTime","isBeReject","deleteType");

    /**
     * Returns null both when the request was never initialised on this thread and when no data was
     * added for that table.
     */
    public static OperateDataEntity getOperateModifyData(long requestId, OperationTableEnum table) {
        String key = getKey(requestId);
        if (threadDataMap.get(key) == null || threadDataMap.get(key).get(table.name()) == null) {
            return null;
        }
        return threadDataMap.get(key).get(table.name());
    }

    public static void removeOperateModifyData(long requestId) {
        String key = getKey(requestId);
        threadDataMap.remove(key);
    }

    /**
     * Idempotent: an existing entry, and the data already in it, is kept.
     */
    public static void initOperateModifyData(long requestId) {
        String key = getKey(requestId);
        Map<String, OperateDataEntity> operateDataEntityMap = threadDataMap.get(key);
        if (operateDataEntityMap == null) {
            operateDataEntityMap = new HashMap();
            threadDataMap.put(key, operateDataEntityMap);
        }
    }

    public static boolean isInit(long requestId) {
        String key = getKey(requestId);
        return threadDataMap.get(key) != null;
    }


    /**
     * Silently does nothing unless initOperateModifyData ran first for this request on this
     * thread. Either list may be null or empty, and that side is then left unchanged.
     */
    public static void addModifyData(long requestId, OperationTableEnum table, List<Map<String, Object>> oldDataList, List<Map<String, Object>> newDataList) {
        String key = getKey(requestId);
        Map<String, OperateDataEntity> operateDataEntityMap = threadDataMap.get(key);
        if (operateDataEntityMap == null) {
            return;
        }
        String tableName = table.name();
        OperateDataEntity operateData = operateDataEntityMap.get(table.name());
        if (operateData == null) {
            operateData = new OperateDataEntity();
            operateDataEntityMap.put(tableName, operateData);
        }
        Map<String, Map<String, Object>> cacheOldData = operateData.getOldData();
        addToCacheItem(oldDataList, table, cacheOldData, 0);
        Map<String, Map<String, Object>> cacheNewData = operateData.getNewData();
        addToCacheItem(newDataList, table, cacheNewData, 1);
    }

    /**
     * A type of 0 merges into the old-data map and 1 into the new-data map. Rows whose id column,
     * from table.getIdColumnName, is missing or empty are skipped.
     */
    private static void addToCacheItem(List<Map<String, Object>> dataList, OperationTableEnum table, Map<String, Map<String, Object>> cacheData, int type) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        for (Map<String, Object> dataItem : dataList) {
            String pKey = table.getIdColumnName();
            String id = DataTransUtil.null2String(dataItem.get(pKey));
            if (dataItem == null || StringUtils.isEmpty(id)) {
                continue;
            }
            Map<String, Object> cacheDataItem = cacheData.get(id);
            if (cacheDataItem == null) {
                cacheDataItem = new HashMap();
                cacheData.put(id, cacheDataItem);
            }
            for (String name : dataItem.keySet()) {
                Object value =  dataItem.get(name);
                name = getValueKey(table,name);
                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                // Example: row id 5 first arrives with isremark 0 and later with isremark 2, so
                // old data keeps 0 while new data ends with 2. A cached null value does not block
                // a later write.
                if (type == 0) {
                    //原始数据保留最先写入的值,不被后面的数据覆盖
                    if (cacheDataItem.get(name) != null) {
                        continue;
                    }
                }
                cacheDataItem.put(name, value);
            }
        }
    }

    /**
     * For OPERATE_NEW, a key such as ISREMARK is matched case-insensitively and returned as
     * isremark, while keys outside the whitelist yield null and are dropped. Other tables keep
     * every key unchanged.
     */
    private static String getValueKey(OperationTableEnum table,String key){
        if(OperationTableEnum.OPERATE_NEW.name().equals(table.name())){
            for (String operateColumn : operateColumns) {
                if(operateColumn.equalsIgnoreCase(key)){
                    return operateColumn;
                }
            }
            return null;
        }
        return key;
    }


    /**
     * Builds one row per entity with the whitelist keys, storing isremark and preIsremark as their
     * codes and isBeReject as 1 or 0.
     */
    public static List<Map<String, Object>> operateToMapObj(List<OperateEntity> operateEntityList) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (OperateEntity operateEntity : operateEntityList) {
            Map row = new HashMap<>();
            row.put("id", operateEntity.getId());
            row.put("optgroupdetailid", operateEntity.getOptGroupDetailId());
            row.put("userId", operateEntity.getUserId());
            row.put("nodeId", operateEntity.getNodeId());
            row.put("isremark", operateEntity.getIsRemark().getCode());
            row.put("preIsremark", operateEntity.getPreIsRemark().getCode());
            row.put("isProcessed", operateEntity.getIsProcessed());
            row.put("operateDateTime", operateEntity.getOperateDatetime());
            row.put("isBeReject", operateEntity.isBeReject() ? 1 : 0);
            row.put("deleteType", operateEntity.getDeleteType());
            datas.add(row);
        }
        return datas;
    }


    /**
     * Example: request 1001 on thread 37 gives "1001_37", and clearThreadDataMap splits on the
     * underscore to recover the thread id.
     */
    public static  String getKey(long requestId) {
        return requestId + "_" + Thread.currentThread().getId();
    }


    /**
     * 清除线程已不存在、或线程处于新建和等待状态的缓存数据
     */

    public static Map<String, Map<String, OperateDataEntity>> clearThreadDataMap() {
        // Removing keys while iterating the ConcurrentHashMap key set is allowed. Entries whose
        // thread no longer exists, or is in NEW or WAITING state, are dropped, and keys without an
        // underscore are kept.
        Set<String> dataKeys = threadDataMap.keySet();
        for (String key : dataKeys) {
            String[] arr = key.split("_");
            if (arr.length < 2) {
                continue;
            }
            long threadId = DataTransUtil.getLongValue(arr[1]);
            Thread thread = findThread(threadId);
            if (thread == null) {
                threadDataMap.remove(key);
                continue;
            }
            Thread.State state = thread.getState();
            if (state == Thread.State.NEW || state == Thread.State.WAITING) {
                threadDataMap.remove(key);
            }
        }
        return threadDataMap;

    }

    /**
     * Searches the current thread group, then each parent up to the root, enumerating subgroups
     * too. The array is sized at 1.2 times activeCount because that count is only an estimate and
     * enumerate stops silently when the array is full.
     */
    public static Thread findThread(long threadId) {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group != null) {
            Thread[] threads = new Thread[(int) (group.activeCount() * 1.2)];
            int count = group.enumerate(threads, true);
            for (int i = 0; i < count; ++i) {
                if (threadId == threads[i].getId())
                    return threads[i];
            }
            group = group.getParent();
        }
        return null;
    }


    /**
     * Returns the live map itself, so changes made through it affect the cache.
     */
    public static Map<String, Map<String, OperateDataEntity>> getThreadDataMap() {
        return threadDataMap;
    }
}
