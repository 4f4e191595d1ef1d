/*
 * Splits lists of workflow records into ordered chunks and writes each chunk through a DAO batch
 * call, with the chunk size chosen from the current database id. The synchronous methods insert or
 * update the chunks one after another and add up the row counts the DAO returns. The asynchronous
 * methods submit each chunk to the shared insert thread pool, passing every task one
 * CountDownLatch whose count equals the number of chunks, and then wait on it. The methods that
 * insert operate rows also register the whole list in OperateDataCacheUtil, keyed by the first
 * entity's request id. Any exception is logged with the input serialized to JSON and then
 * rethrown.
 */
package com.zalmevel.workflow.core.util.sql;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogViewDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.insert.InsertOperateElThread;
import com.zalmevel.workflow.core.job.flow.insert.InsertOperateThread;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchExecuteSqlUtil {
    private static Logger logger = LoggerFactory.getLogger(BatchExecuteSqlUtil.class);

    /**
     * Default chunk size, used whenever getDataList receives a size of zero or less; it is also
     * the row count at which the async methods switch to the thread pool.
     */
    private static final int maxCount = 100;

    /**
     * 批量插入操作者数据
     *
     * @param operateDao
     * @param operateEntities
     */
    public static int bathchInsertOperate(OperateDao operateDao, List<OperateEntity> operateEntities) {
        int insertCount = 0;
        // The id is read before the input checks and is compared case-insensitively with
        // "sqlserver" further down.
        String databaseId = DatabaseUtil.getDatabaseId();
        try {
            if (operateDao == null || operateEntities == null || operateEntities.size() <= 0) {
                return 0;
            }
            // needBatch always returns true, so the single unchunked call is never reached and the
            // chunked path runs.
            if (!needBatch()) {
                return operateDao.batchInsert(operateEntities);
            }
            // SQL Server gets chunks of 40 and other databases get chunks of 100; for example, 250
            // rows become six chunks of 40 plus one of 10 on SQL Server, or 100, 100 and 50
            // elsewhere.
            int onceCount = "sqlserver".equals(databaseId.toLowerCase()) ? 40 : maxCount;
            List<List<OperateEntity>> dataList = getDataList(operateEntities, onceCount);
            for (List<OperateEntity> entities : dataList) {
                insertCount += operateDao.batchInsert(entities);
            }
            //写入缓存
            List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(operateEntities);
            // The cache entry is written only after every chunk has been inserted, and it uses the
            // first entity's request id for the whole list.
            OperateDataCacheUtil.addModifyData(operateEntities.get(0).getRequestId(), OperationTableEnum.OPERATE_NEW, null, newOpeateList);
            return insertCount;
        }catch (Exception e){
            // An exception from any chunk stops the loop, so chunks that were already inserted
            // remain and the cache write is skipped.
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(operateEntities));
            throw e;
        }
    }

    /**
     * 批量插入咨询信息
     *
     * @param operateConsulDao
     * @param operateConsulLogEntityList
     * @return
     */
    public static int bathchInsertOperateConsul(OperateConsulDao operateConsulDao, List<OperateConsulLogEntity> operateConsulLogEntityList) {
        int insertCount = 0;
        String databaseId = DatabaseUtil.getDatabaseId();
        try {
            if (operateConsulDao == null || operateConsulLogEntityList == null || operateConsulLogEntityList.size() <= 0) {
                return 0;
            }
            if (!needBatch()) {
                return operateConsulDao.batchInsert(operateConsulLogEntityList);
            }
            int onceCount = "sqlserver".equals(databaseId.toLowerCase()) ? 40 : maxCount;
            List<List<OperateConsulLogEntity>> dataList = getDataList(operateConsulLogEntityList, onceCount);
            for (List<OperateConsulLogEntity> entities : dataList) {
                insertCount += operateConsulDao.batchInsert(entities);
            }
            return insertCount;
        }catch (Exception e){
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(operateConsulLogEntityList));
            throw e;
        }
    }
    /**
     * 批量插入requestLog 视图额外配置信息
     * @param logViewDao
     * @param logViewDatas
     * @return
     */
    public static int batchInsert(RequestLogViewDao logViewDao, List<RequestLogViewEntity>  logViewDatas){
        int insertCount = 0;
        try{
            if (logViewDao == null || logViewDatas == null || logViewDatas.size() <= 0) {
                return 0;
            }
            List<List<RequestLogViewEntity>> dataList = getDataList(logViewDatas, 0);
            for (List<RequestLogViewEntity> entities : dataList) {
                insertCount += logViewDao.insertBatch(entities);
            }
            return insertCount;
        }catch (Exception e){
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(logViewDatas));
            throw e;
        }
    }

    /**
     * 数据库是否需要进行分批，当前始终分批
     */
    private static boolean needBatch() {
        DatabaseUtil.getDatabaseId();
        return true;
    }

    /**
     * Keeps the input order and puts every element into exactly one chunk; only the last chunk can
     * be shorter, and an empty input gives an empty result. For example, five items with a size of
     * 2 become [a,b], [c,d], [e].
     */
    public static <T> List<List<T>> getDataList(List<T> params,int oneCount) {
        oneCount = oneCount <= 0 ? maxCount : oneCount;
        DatabaseUtil.getDatabaseId();
        List<List<T>> datalist = new ArrayList<>();
        List<T> tempList = new ArrayList<T>();
        for (int i = 0; i < params.size(); i++) {
            T param = params.get(i);
            tempList.add(param);
            // A chunk is closed when it is full or when the last element has been added, so no
            // empty trailing chunk is ever created.
            if ((tempList.size() >= oneCount)
                    || (i == params.size()-1)) {
                datalist.add(tempList);
                // A fresh list is started after each close, so the returned chunks do not share
                // storage.
                tempList = new ArrayList<T>();
            }
        }
        return datalist;
    }


    /**
     * 批量分页异步插入数据
     * @param operateDao
     * @param operateEntities
     * @return
     */
    public static boolean batchAsyncInsertOperate(OperateDao operateDao, List<OperateEntity> operateEntities) {
        String databaseId = DatabaseUtil.getDatabaseId();
        try {
            if (operateDao == null || operateEntities == null || operateEntities.size() <= 0) {
                return false;
            }
            // The threshold is maxCount whatever the database, so 99 rows are inserted in one
            // synchronous call even on SQL Server.
            if (operateEntities.size() < maxCount){
                int count = operateDao.batchInsert(operateEntities);
                List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(operateEntities);
                OperateDataCacheUtil.addModifyData(operateEntities.get(0).getRequestId(), OperationTableEnum.OPERATE_NEW, null, newOpeateList);
                return count > 0;
            }else {
                int onceCount = "sqlserver".equals(databaseId.toLowerCase()) ? 40 : maxCount;
                List<List<OperateEntity>> dataList = getDataList(operateEntities, onceCount);
                // The latch count equals the number of chunks, and each task receives the same
                // latch.
                CountDownLatch latch=new CountDownLatch(dataList.size());
                for (List<OperateEntity> dataItem : dataList) {
                    WfcThreadPoolUtil.getWfcDataInsertThreadPool().execute(new InsertOperateThread(operateDao,latch,dataItem));

                }
                //写入缓存
                List<Map<String, Object>> newOpeateList = OperateDataCacheUtil.operateToMapObj(operateEntities);
                // The cache is updated after the tasks are submitted but before the wait, so it
                // can hold rows whose insert is still running.
                OperateDataCacheUtil.addModifyData(operateEntities.get(0).getRequestId(), OperationTableEnum.OPERATE_NEW, null, newOpeateList);
                try {
                    // An interrupt or any other exception from await is only logged; the method
                    // still returns true.
                    latch.await();
                }catch (Exception e){
                    logger.error("batchAsyncInsertOperate",e);
                }
                // Returns true without looking at any per-chunk insert count.
                return true;
            }
        }catch (Exception e){
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(operateEntities));
            throw e;
        }
    }

    /**
     * 批量分页异步插入数据
     * @param operateElDao
     * @param insertDataList
     * @return
     */
    public static boolean batchAsyncInsertOperateEl(OperateElDao operateElDao, List<OperateElEntity> insertDataList) {
        try {
            if (insertDataList == null || insertDataList.size() <= 0) {
                return false;
            }
            if (insertDataList.size() < maxCount){
                int count = operateElDao.batchInsert(insertDataList);
                return count > 0;
            }else {
                // A size of 0 makes getDataList use maxCount, so the same chunk size applies on
                // every database.
                List<List<OperateElEntity>> dataList = getDataList(insertDataList, 0);
                CountDownLatch latch=new CountDownLatch(dataList.size());
                for (List<OperateElEntity> dataItem : dataList) {
                    WfcThreadPoolUtil.getWfcDataInsertThreadPool().execute(new InsertOperateElThread(operateElDao,latch,dataItem));

                }
                try {
                    latch.await();
                }catch (Exception e){
                    logger.error("batchAsyncInsertOperate",e);
                }
                return true;
            }
        }catch (Exception e){
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(insertDataList));
            throw e;
        }
    }

    /**
     * Applies the same per-database chunking to update parameter maps, sending each chunk to
     * flowBatchUpdate and adding up the counts it returns.
     */
    public static int bathchUpdateOperate(OperateDao operateDao, List<Map<String, Object>> batchUpdateParams) {
        int insertCount = 0;
        String databaseId = DatabaseUtil.getDatabaseId();
        try {
            if (operateDao == null || batchUpdateParams == null || batchUpdateParams.size() <= 0) {
                return 0;
            }
            if (!needBatch()) {
                return operateDao.flowBatchUpdate(batchUpdateParams);
            }
            int onceCount = "sqlserver".equals(databaseId.toLowerCase()) ? 40 : maxCount;
            List<List<Map<String, Object>>> dataList = getDataList(batchUpdateParams, onceCount);
            for (List<Map<String, Object>> entities : dataList) {
                // A failure in one chunk rethrows, so updates from earlier chunks remain applied.
                insertCount += operateDao.flowBatchUpdate(entities);
            }
            return insertCount;
        }catch (Exception e){
            logger.error("bathchInsertOperate报错：params:"+ JSON.toJSONString(batchUpdateParams));
            throw e;
        }
    }
}
