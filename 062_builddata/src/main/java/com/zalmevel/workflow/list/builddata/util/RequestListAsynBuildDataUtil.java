/*
 * Runs request-list build tasks off the caller's thread. Callers hand whole task lists to a static
 * concurrent queue, and a single lazily created, Spring-autowired worker drains it. For each task
 * the worker runs a DAO delete, insert or update. Around sharded deletes and inserts it swaps the
 * thread's sharding parameters in and then restores them. A volatile running flag limits when a
 * new worker is submitted. A separate helper cuts a list into fixed-size chunks.
 */
package com.zalmevel.workflow.list.builddata.util;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataTaskEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestListAsynBuildDataUtil implements Runnable {

    private static final String REQUEST_LIST_ASYN_BUILD_DATA_THREAD = "REQUEST_LIST_ASYN_BUILD_DATA_THREAD";
    /**
     * Shared by every caller; each element is one batch that the worker handles in order as a
     * unit.
     */
    private static Queue<List<RequestBuildDataTaskEntity>> buildDataQueue = new ConcurrentLinkedQueue<>();
    private static ExecutorService executorService = ThreadPoolUtil.getPool(REQUEST_LIST_ASYN_BUILD_DATA_THREAD, 1, 1);
    /**
     * Set when a worker starts and cleared when it finishes or fails; addBuildDataTask reads it to
     * decide whether to submit the worker.
     */
    private static volatile boolean running = false;

    private static Logger logger = LoggerFactory.getLogger(RequestListAsynBuildDataUtil.class);

    /**
     * Volatile, so that the double-checked lock in getInstance publishes a fully autowired object.
     */
    private static volatile RequestListAsynBuildDataUtil instance;

    @Autowired
    private RequestListBuildDataDao requestListBuildDataDao;

    @Autowired
    RequestListOperateBaseDao operateBaseDao;

    private RequestListAsynBuildDataUtil() {
    }

    /**
     * The object is created with new, so Spring does not inject it; autowireBean fills the DAO
     * fields before the instance is published, and only then can run use them.
     */
    private static RequestListAsynBuildDataUtil getInstance() {
        if (instance == null) {
            synchronized (RequestListAsynBuildDataUtil.class) {
                if (instance == null) {
                    RequestListAsynBuildDataUtil instanceInner = new RequestListAsynBuildDataUtil();
                    WorkflowSpringUtil.getAutowireFactory().autowireBean(instanceInner);
                    instance = instanceInner;
                }
            }
        }
        return instance;
    }

    /**
     * 添加构建数据任务
     *
     * @param taskList
     */
    public static void addBuildDataTask(List<RequestBuildDataTaskEntity> taskList) {

        //入队列异步处理
        buildDataQueue.offer(taskList);

        // A new submit happens only while no worker is marked running; a worker that is already
        // running picks up this batch in its drain loop.
        if (!running) {
            executorService.submit(getInstance());
        }
    }

    @Override
    public void run() {

        running = true;

        List<RequestBuildDataTaskEntity> taskList = new ArrayList<>();

        // Taken once per run, so every delete in one drain shares the same timestamp.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        // Sharding handling is used only when enableShardingTable returns 2; any other value sends
        // every task down the plain DAO path.
        boolean openShardingTableFlag = ShardingTableUtil.enableShardingTable() == 2;

        try {
            while (!buildDataQueue.isEmpty()) {
                // Tasks inside one polled list run in list order, and the switch has no branch for
                // any other task type, so such tasks are skipped.
                taskList = buildDataQueue.poll();
                for (RequestBuildDataTaskEntity task : taskList) {
                    switch (task.getTaskType()) {
                        case DELETE_DATA: {
                            if (openShardingTableFlag) {
                                if (task.getShardingTable() != null) {
                                    // The thread's current sharding parameters are saved first, so
                                    // the finally block can put them back and the next task does
                                    // not inherit this task's table key.
                                    final Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
                                    try {
                                        ShardingTableUtil.setKeyWfcDMLSpareType(task.getShardingTable().getTlVariableKey());
                                        requestListBuildDataDao.deleteRequest(task.getDeleteRequest(), currentTime);
                                    } finally {
                                        ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
                                    }
                                } else {
                                    // With sharding on but no sharding table on the task, the
                                    // delete still runs; it just runs without a table key, and a
                                    // warning is logged.
                                    logger.warn("\u5f02\u6b65\u961f\u5217\u6784\u5efa \u7c7b\u578b\uff1a{}\uff0c\u5efa\u8bae\u4f20\u9012\u5206\u8868\u53c2\u6570\uff0c\u8bf7\u68c0\u67e5\u5bf9\u5e94\u8c03\u5ea6\u65b9\u6cd5\uff01\uff01", task.getTaskType());
                                    requestListBuildDataDao.deleteRequest(task.getDeleteRequest(), currentTime);
                                }
                            } else {
                                requestListBuildDataDao.deleteRequest(task.getDeleteRequest(), currentTime);
                            }
                        }
                        break;
                        case INSERT_REQUEST: {
                            if (openShardingTableFlag) {
                                if (task.getShardingTable() != null) {
                                    final Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
                                    try {
                                        ShardingTableUtil.setKeyWfcDMLSpareType(task.getShardingTable().getTlVariableKey());
                                        requestListBuildDataDao.addRequest(task.getAddRequest());
                                    } finally {
                                        ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
                                    }
                                } else {
                                    logger.warn("\u5f02\u6b65\u961f\u5217\u6784\u5efa \u7c7b\u578b\uff1a{}\uff0c\u5efa\u8bae\u4f20\u9012\u5206\u8868\u53c2\u6570\uff0c\u8bf7\u68c0\u67e5\u5bf9\u5e94\u8c03\u5ea6\u65b9\u6cd5\uff01\uff01", task.getTaskType());
                                    requestListBuildDataDao.addRequest(task.getAddRequest());
                                }
                            } else {
                                requestListBuildDataDao.addRequest(task.getAddRequest());
                            }
                        }
                        break;
                        case UPDATE_OPERATE_INFO: {
                            // Update tasks never set a sharding key; they run with whatever
                            // parameters the thread holds.
                            requestListBuildDataDao.updateOperateInfo(task.getUpdateOperateInfo());
                        }
                        break;
                        case UPDATE_BASE_INFO: {
                            requestListBuildDataDao.updateBaseInfo(task.getUpdateBaseInfo(), null);
                        }
                        break;
                    }
                }
            }
            // The flag is cleared before the queue is checked again, so batches offered after the
            // loop ended still get a worker: this one resubmits itself.
            running = false;
            if (!buildDataQueue.isEmpty()) {
                executorService.submit(this);
            }
        } catch (Exception e) {
            // After a failure the rest of the current list is skipped; batches still queued stay
            // there until the next addBuildDataTask submits a worker.
            running = false;
            logger.error("taskerror==>taskEntity\uff1a" + taskList);
            logger.error("err", e);
        }
    }

    /**
     * Cuts list into consecutive sublists of at most step items using subList; for example size 5
     * and step 2 give newSize (5+1)/2 = 3 and the ranges [0,2), [2,4), [4,5). An empty list gives
     * an empty result, and a step of 0 throws ArithmeticException.
     */
    public static List<List<RequestListDataEntity>> splitList(List<RequestListDataEntity> list, int step) {

        // 获取被拆分的数组个数
        int size = list.size();

        //确认拆分之后的数组大小
        int newSize = (size + step - 1) / step;

        List<List<RequestListDataEntity>> newList = new ArrayList<List<RequestListDataEntity>>(newSize);

        for (int i = 0; i < newSize; i++) {
            int fromIndex = i * step;
            // The last chunk is clipped to size, so it may be shorter than step.
            int toIndex = (i + 1) * step < size ? (i + 1) * step : size;
            List<RequestListDataEntity> listTemp = list.subList(fromIndex, toIndex);

            newList.add(listTemp);

        }

        return newList;
    }

}
