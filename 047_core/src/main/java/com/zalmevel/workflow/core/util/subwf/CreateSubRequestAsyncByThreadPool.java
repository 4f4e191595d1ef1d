/*
 * Records one task row per sub-request parameter map for a main request, then creates the
 * sub-requests: the first ten inline on the calling thread, the rest on a fixed pool. First, old
 * sub-requests are deleted once per distinct detail-setting id. A CountDownLatch sized to the
 * input is counted down once per map, whether that map fails at insert, inline creation or pool
 * creation. The latch is then kept in a ThreadLocal, so after() must be called on the same thread.
 * after() hands a wait on that latch, followed by the caller's runnable, to a second pool. Both
 * pools are wrapped by TtlExecutors, so transmittable thread-local values present at submission
 * reach the pool threads.
 */
package com.zalmevel.workflow.core.util.subwf;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;
import com.zalmevel.workflow.core.services.CreateSubRequestService;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 真正触发子流程的实现方式1
 */
@Component
public class CreateSubRequestAsyncByThreadPool implements CreateSubRequestAsync {

    private static final Logger logger = LoggerFactory.getLogger(CreateSubRequestAsyncByThreadPool.class);

    @Resource
    CreateSubRequestService createSubRequestService;

    @Resource
    SubRequestTaskDao subRequestTaskDao;

    @Autowired
    SubRequestUtil subRequestUtil;

    /**
     * Core and max are both 50, with an unbounded queue. So at most 50 creations run at once, and
     * extra tasks wait in the queue instead of being rejected.
     */
    private static ExecutorService createSubRequestSyncThreadPool = TtlExecutors.getTtlExecutorService(
            new ThreadPoolExecutor(
            50, 50, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfc_async_subrequest"))
            );

    /**
     * Max is 50, but because the LinkedBlockingQueue is unbounded the pool never grows past its 5
     * core threads. So at most five after() waits run at the same time.
     */
    private static ExecutorService robotMainRequestFlowThreadPool = TtlExecutors.getTtlExecutorService(new ThreadPoolExecutor(
            5, 50, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new DefaultThreadFactory("wfc_async_robot_mainrequest")));

    /**
     * This hands the latch from doCreateSubRequest to after(). The field is static, so it is
     * shared by all instances, but each thread sees only its own value.
     */
    private static ThreadLocal<CountDownLatch> countDownLatchThreadLocal = new ThreadLocal<>();

    /**
     * 不管是异步还是同步就是否 都返回流程id
     *
     * @param params
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> doCreateSubRequest(Map<String, Object> params, WeaUser user) {
        Map<String, Object> results = new HashMap<>();
        List<Map<String, Object>> asyncParams = (List<Map<String, Object>>) params.get("asyncParams");
        // The casts require mainRequestId to be a Long and isET a Boolean in params. A missing
        // isET entry fails on unboxing.
        long mainRequestId = (Long) params.get("mainRequestId");
        boolean isET = (boolean) params.get("isET");
        // The latch count equals the number of input maps; 12 maps give 12. Every map must count
        // down exactly once for the await in after() to return.
        final CountDownLatch count = new CountDownLatch(asyncParams.size());
        if(asyncParams.size() > 0) {
            Map<String,SubWfSetEntity> setMap = new HashMap<>();
            Map<String,SubWfDetailSetEntity> detailMap = new HashMap<>();
            try {
                // Both maps are keyed by detail-setting id and keep the first entry per id. Three
                // maps sharing id "7" therefore cause a single delete call for "7".
                for(Map<String,Object> map:asyncParams) {
                    SubWfSetEntity setEntity = (SubWfSetEntity) map.get("subWfSet");
                    SubWfDetailSetEntity detailSetEntity = (SubWfDetailSetEntity) map.get("detailSetInfo");
                    String id = detailSetEntity.getId();
                    if (!setMap.containsKey(id)){
                        setMap.put(id,setEntity);
                    }
                    if(!detailMap.containsKey(id)) {
                        detailMap.put(id,detailSetEntity);
                    }
                }
                logger.info("jdoe-delOldSubRequest-mainRequestId=" + mainRequestId+",需删除的子流程设置为="+ JSONObject.toJSONString(setMap));
                for(String id:setMap.keySet()) {
                    SubWfSetEntity setEntity = setMap.get(id);
                    SubWfDetailSetEntity detailSetEntity = detailMap.get(id);
                    subRequestUtil.delOldSubRequest(setEntity,detailSetEntity,user,mainRequestId,isET);
                }
            } catch (Exception e) {
                // A failure here stops the remaining deletes, but task recording and creation
                // below still run.
                logger.error("jdoe-删除历史子流程数据异常-mainrequestid={}", mainRequestId, e);
            }
        }

        logger.info("jdoe-createSubRequest-mainRequestId=" + mainRequestId+",isET=" + isET+",需创建的子流程条数："+asyncParams.size());
        Date nowDate = new Date();
        List<SubRequestTaskEntity> taskList = new ArrayList<>();
        List<Map<String, Object>> taskParamList = new ArrayList<>();
        // Phase one inserts every task row before any creation starts, so each creation below can
        // mark its own row by id.
        for (Map<String, Object> map : asyncParams) {
            try {
                String splitValue = (String) map.get("splitValue");
                SubWfSetEntity setEntity = (SubWfSetEntity)map.get("subWfSet");
                SubWfDetailSetEntity detailSetEntity = (SubWfDetailSetEntity) map.get("detailSetInfo");
                String creator = (String)map.get("creator");
                SubRequestTaskEntity requestTaskEntity = new SubRequestTaskEntity();
                requestTaskEntity.setMainRequestId(mainRequestId);//主流程
                // These Long.valueOf calls need numeric string ids. A non-numeric one throws
                // NumberFormatException, and that map is skipped and counted down in the catch.
                requestTaskEntity.setSubSetDetailId(Long.valueOf(detailSetEntity.getId()));
                requestTaskEntity.setSubWorkflowId(Long.valueOf(detailSetEntity.getSubWfId()));//子流程
                requestTaskEntity.setTriNodeId(Long.valueOf(setEntity.getTriNodeId()));//触发节点
                requestTaskEntity.setSubSetId(Long.valueOf(setEntity.getId()));
                requestTaskEntity.setSplitValue(splitValue);//分组值
                requestTaskEntity.setIsRestart(0);
                // Status 0 means the row is inserted but not started. It becomes 1 just before
                // that row's creation begins.
                requestTaskEntity.setTaskStatus(0);//创建中
                // All rows from one call share nowDate, while update and create times are read
                // from DateTimeUtil per row.
                requestTaskEntity.setTriggerTime(nowDate);//触发时间，提交到线程池的提交时间
                requestTaskEntity.setCreatorId(Long.valueOf(creator));//创建人id
                requestTaskEntity.setRecordDesc(0);//描述
                LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
                requestTaskEntity.setUpdateTime(currentDate);
                requestTaskEntity.setCreateTime(currentDate);
                requestTaskEntity.setCreator(user.getUserId());
                requestTaskEntity.setTenantKey(user.getTenantKey());
                subRequestTaskDao.insert(requestTaskEntity);
                // taskList and taskParamList are appended together only after a successful insert.
                // So index i in both lists refers to the same map.
                taskList.add(requestTaskEntity);
                taskParamList.add(map);
            }catch(Exception e) {
                logger.error("jdoe-触发子流程记录task数据异常-mainrequestid={}-map={}", mainRequestId, JSONObject.toJSONString(map),e);
                count.countDown();
            }
        }
        for (int i = 0; i < taskList.size(); i++) {
            Long copyId = 0L;
            try {
                Map<String, Object> map = taskParamList.get(i);
                String splitValue = (String) map.get("splitValue");
                List<WfFieldValueEntity> triSource = (List<WfFieldValueEntity>) map.get("triSourceData");//传值值
                List<WfFieldValueEntity> mapping = (List<WfFieldValueEntity>) map.get("fieldMappingDatas");//映射值
                SubWfSetEntity setEntity = (SubWfSetEntity) map.get("subWfSet");
                SubWfDetailSetEntity detailSetEntity = (SubWfDetailSetEntity) map.get("detailSetInfo");
                String creator = (String) map.get("creator");
                Map<String, String> customValues = (Map<String, String>) map.get("customValues");
                // Each creation gets its own list instances. A null field list throws here and is
                // counted down in the catch below.
                List<WfFieldValueEntity> newTriSource = new ArrayList<>(triSource);
                List<WfFieldValueEntity> newMapping = new ArrayList<>(mapping);

                SubRequestTaskEntity requestTaskEntity = taskList.get(i);
                Long recordId = requestTaskEntity.getId();
                //前10条直接创建，其余放线程池处理
                copyId = recordId;
                // i counts successfully inserted rows, not input maps. With 15 inserted rows,
                // indices 0–9 run inline and 10–14 go to the pool.
                if (i >= 10) {
                    //提交线程池创建
                    createSubRequestSyncThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //修改子流程为1-创建中【占用了任务记录表对应的id】
                                //可过滤状态！=1，记录被标记为创建中
                                subRequestTaskDao.updateStatusById(1, String.valueOf(recordId), Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());
                                createSubRequestService.createSubRequest(setEntity, detailSetEntity, creator, splitValue, newTriSource, newMapping, user, mainRequestId, isET, requestTaskEntity, customValues);
                            } finally {
                                // The finally block counts down even when the status update or
                                // creation throws, so after() is not left waiting on this map.
                                count.countDown();
                            }
                        }
                    });
                } else {
                    subRequestTaskDao.updateStatusById(1, String.valueOf(recordId), Timestamp.valueOf(LocalDateTime.now()), user.getTenantKey());
                    // results is overwritten by each inline creation. The returned map is
                    // therefore the one from the last inline creation, for example index 9 when
                    // ten or more rows exist. Pool creations never change it.
                    results = createSubRequestService.createSubRequest(setEntity, detailSetEntity, creator, splitValue, newTriSource, newMapping, user, mainRequestId, isET, requestTaskEntity, customValues);
                    // This runs only when creation returns normally. If creation throws, the catch
                    // below counts down instead, so a map is never counted twice.
                    count.countDown();
                }
            }catch(Exception e) {
                logger.error("jdoe-异步触发子流程异常-mainrequestid={}-recordId={}", mainRequestId,copyId,e);
                count.countDown();
            }
        }

        // The latch is stored even when nothing was created. With no input maps its count is 0, so
        // the await in after() returns at once.
        countDownLatchThreadLocal.set(count);

        // When more than one task row was recorded, this entry is dropped. It survives only when
        // exactly one row exists.
        if(taskList.size()>1){
            results.remove("autoShowSubRequestInfo");
        }

        return results;
    }

    @Override
    public void after(Runnable runnable) {
        // This must run on the thread that called doCreateSubRequest. On any other thread get()
        // returns null, and the runnable never runs; only an info line is logged.
        CountDownLatch count = countDownLatchThreadLocal.get();
        if(count == null) {
            logger.info("jdoe-异步触发子流程after获取不到CountDowan-请保证同一线程调用after方法");
            return;
        }
        // Clearing the caller's slot before submitting means a later after() on this thread cannot
        // reuse the same latch.
        countDownLatchThreadLocal.remove();
        // The wait happens on the robot pool, so the caller is not blocked. runnable starts only
        // after every input map has counted down.
        robotMainRequestFlowThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //阻塞等待子流程都创建完成
                    count.await();
                    runnable.run();
                } catch (Exception e) {
                    // An interruption during await or an exception from runnable is only logged.
                    // runnable is not run again.
                    logger.error("err",e);
                } finally {
                    countDownLatchThreadLocal.remove();
                }
            }
        });
    }

    private void async(List<Map<String, Object>> asyncParams, Date nowDate, CountDownLatch count, long mainRequestId, WeaUser user) {

    }
}
