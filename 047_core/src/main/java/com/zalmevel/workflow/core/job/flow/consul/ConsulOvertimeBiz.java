/*
 * Schedules timers for consultation (consul) entries of a request that pass their overtime, keyed
 * by requestId, batchId and tenantKey. Work arrives three ways: run() reloads everything at
 * startup, addOvertimeTask fetches entries from RequestConsulService on the caller's thread, and
 * addOvertimeTaskThread only queues ids for the background loop that the private constructor
 * starts. Each fetch path ends in addInThread. It uses isNeedAddTask to compare each entity with
 * the timer already held by the shared BaseConsulOvertimeThread, then skips the entity or cancels
 * and re-adds it. getInstance hands out one instance, so there is one queue and one background
 * loop per JVM.
 */
package com.zalmevel.workflow.core.job.flow.consul;

import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulOverTimeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OverTimeApplicationSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestConsulService;
import com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsulOvertimeBiz {
    private static	Logger log = LoggerFactory.getLogger(ConsulOvertimeBiz.class);
    protected  static String overtimeKey ="";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile ConsulOvertimeBiz instance;
    private BaseConsulOvertimeThread baseOvertimeThread = BaseConsulOvertimeThread.getInstance();
    /**
     * Entries hold {requestId, batchId, tenantKey} as strings; a concurrent queue lets any thread
     * offer while the background loop polls.
     */
    private Queue<String[]> queue = new ConcurrentLinkedQueue<String[]>();
    private static ArrayList<String> hostIps ;

    private OverTimeApplicationSetEntity  wfpOverTimeSetEntity;

    private ConsulOvertimeBiz(){
        //后台线程：消费队列并添加定时任务，队列为空时休眠5秒
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable(){

			@Override
			public void run() {
            	while (true){
                    // The catch sits inside while(true), so a failing entry is logged and the loop
                    // carries on with whatever is still queued.
                    try{
                        while(queue.size()>0){
                            String[] arr = queue.poll();
                            // Entries offered by addOvertimeTaskThread always have three elements,
                            // with batchId -1 when none is given; for example, requestId 12 with
                            // no batch is queued as {"12","-1","t1"}.
                            if(arr.length==3){
                                long requestId =DataTransUtil.getLongValue(arr[0]);
                                long batchId = DataTransUtil.getLongValue(arr[1]);
                                String tenantKey = arr[2];
                                getInstance().addOvertimeTask(requestId, batchId, tenantKey);
                            }
                            if(arr.length==2){
                                long requestId = DataTransUtil.getLongValue(arr[0]);
                                String tenantKey = arr[1];
                                getInstance().addOvertimeTask(requestId, tenantKey);
                            }

                        }
                        // Once the queue is drained the loop waits 5 s, so a newly queued id can
                        // wait up to about 5 seconds before its timers are loaded.
                        Thread.sleep(5000);
                    }catch (Exception e){
                        log.error("consul～～处理征询超时队列失败", e);
                    }
                }
				
			}
			
		});

    }

    /**
     * Lazy double-checked singleton; the first call also submits the background queue loop to the
     * dead-cycle pool.
     */
    public static ConsulOvertimeBiz getInstance(){
        if (instance==null){
            synchronized(ConsulOvertimeBiz.class){
                //双重判断
                if (instance==null){
                    instance = new ConsulOvertimeBiz();
                }
            }
        }
        return instance;
    }



    //缺省方法
    public void run(){
        try {
            log.info("consul～～启动征询超时任务！");
            // The timer thread is started before any task is added, since every timer ends up in
            // baseOvertimeThread.
            baseOvertimeThread.start();
            addAllOvertimeTask();
            String key = "FLOW_CONSUL_SCAN_ALL_TASK_KEY";
            // The random id ties together the start and end log lines of one scan.
            long id = new Random().nextLong();
            // Only a node that finds the scanning flag unset in WfcTaskUtil runs the full scan;
            // the others just log that they skip it.
            if (!WfcTaskUtil.taskIsScanning(key)) {
                WfcTaskUtil.setTaskIsScanning(key);

                WfcTaskUtil.writeLog(key + "全盘扫描开始", key, id);
                addAllOvertimeTask();
                WfcTaskUtil.writeLog(key + "全盘扫描结束", key, id);
            } else {
                WfcTaskUtil.writeLog(key + "已有服务节点正在扫描任务，此次不扫描", key, id);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
    }
    /**
     * requestId的定时器要一下子加载，不能分批加载。
     */
    public void addInThread(List<ConsulOverTimeEntity> overtimeTaskList){

        try {
            // Each entity has its own try, so an exception on one entity does not stop the later
            // entities in the list from being added.
            for(int j=0; j<overtimeTaskList.size(); j++){
                ConsulOverTimeEntity consulOverTimeEntity = overtimeTaskList.get(j);
                try {
                long requestId = consulOverTimeEntity.getRequestId();
                long batchId = consulOverTimeEntity.getBatchId();
                String tenantKey = consulOverTimeEntity.getTenantKey();

                if(isNeedAddTask(consulOverTimeEntity, requestId, batchId, tenantKey)){//缓存没有必要添加，不缓存。
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The timer is built from the entity's overtime handling time in ms, which is
                    // also logged as a date below. It keeps this object and the entity, and
                    // isNeedAddTask reads that entity back later to detect changes.
                    ConsulHandleTimerTask handleTimerTask = new ConsulHandleTimerTask(consulOverTimeEntity.getOvertimeHandleMs());
                    handleTimerTask.setConsulOvertimeBiz(this);
                    handleTimerTask.setConsulOverTimeEntity(consulOverTimeEntity);
                    log.info("consul～～添加征询超时处理任务：requestId" + requestId + "  batchId:" + batchId + "  tenantKey:" + tenantKey + "   处理时间点：" + sdf.format(new Date(consulOverTimeEntity.getOvertimeHandleMs())));
                    addOvertimeTask(handleTimerTask, requestId, batchId,tenantKey);
                }
                } catch (Exception e) {
                    log.error("consul～～加入超时失败！", e);
                }

            }
        }catch (Exception e){
            log.info("consul～～加入超时失败！", e);
        }
    }

    //加入队列，由后台线程添加定时任务
    public void addOvertimeTaskThread(long requestId, long batchId,String tenantKey){
        log.info("添加并验证超时任务requestid:"+requestId+"  batchId:"+batchId+"  tenantKey:"+tenantKey);
        queue.offer(new String[]{requestId + "", batchId + "", tenantKey});
    }

    /**
     * Passes -1 as batchId.
     */
    public void addOvertimeTaskThread(long requestId, String tenantKey){
        addOvertimeTaskThread(requestId, -1,tenantKey);
    }

    public void addOvertimeTask(TimerTask timerTask, long requestId, long batchId, String tenantKey){
        baseOvertimeThread.addTimerTask(timerTask, requestId, batchId, tenantKey);
    }

    //解析requestId
    public void addOvertimeTask(long requestId, long batchId,String tenantKey){
        RequestConsulService requestConsulService = ServiceUtil.getService(RequestConsulServiceImpl.class);
        List<ConsulOverTimeEntity> consulOverTimeEntities = requestConsulService.getConsulOverTimeList(requestId,batchId,tenantKey);
        addInThread(consulOverTimeEntities);
    }

    public void addOvertimeTask(long requestId,String tenantKey){
        RequestConsulService requestConsulService = ServiceUtil.getService(RequestConsulServiceImpl.class);
        List<ConsulOverTimeEntity> consulOverTimeEntities = requestConsulService.getConsulOverTimeList(requestId,-1,tenantKey);
        addInThread(consulOverTimeEntities);
    }

    /**
     * Cancels only the timers for this batch; cancelOvertimeTaskByRequestId below takes no
     * batchId.
     */
    public void cancelOvertimeTask(long requestId,long batchId, String tenantKey){
        baseOvertimeThread.cancelTimerTasksByRequestId(requestId,batchId,tenantKey);
    }

    public void cancelOvertimeTaskByRequestId(long requestId,String tenantKey){
        baseOvertimeThread.cancelTimerTasksByRequestId(requestId, tenantKey);
    }

    public void addAllOvertimeTask(){
        //获取所有的超时任务队列，并将其加入创建 定时任务
        RequestConsulService requestConsulService = ServiceUtil.getService(RequestConsulServiceImpl.class);
        List<ConsulOverTimeEntity> consulOverTimeEntities = requestConsulService.getConsulOverTimeList(-1,-1,null);
        //将获取的所有超时任务，增加到定时器中
        addInThread(consulOverTimeEntities);

    }

    /**
     * Cancelling first matters. Otherwise isNeedAddTask would find each unchanged entity's
     * existing timer and skip it, and timers for entries no longer returned would stay scheduled.
     */
    public void resetAllOvertimeTask(){
        baseOvertimeThread.cancelAllTimerTasks();
        addAllOvertimeTask();
    }

    //是否需要添加定时器
    private boolean isNeedAddTask(ConsulOverTimeEntity overtimeTaskEntity, long requestId, long batchId,String tenantKey){
        // Timers are looked up under requestId_batchId_tenantKey; request 12, batch -1 and tenant
        // t1 give "12_-1_t1". Only the first timer's entity is compared.
        List<TimerTask> timerTasks = baseOvertimeThread.allOvertimeTask.get(requestId+"_"+batchId+"_"+tenantKey);
        ConsulOverTimeEntity overtimeEntity_temp = null;
        if(timerTasks!=null&&timerTasks.size()>0)
        {
            TimerTask timerTask = timerTasks.get(0);
            if (timerTask instanceof ConsulHandleTimerTask)
                overtimeEntity_temp = ((ConsulHandleTimerTask) timerTask).getConsulOverTimeEntity();
        }
        // No cached entity means cancel and add, an equal entity means skip, and a different one
        // means cancel and re-add. Cancelling before adding keeps a single set of timers per key.
        if(overtimeEntity_temp==null){//无缓存，必然要添加。
            //无缓存肯定加入定时器，加入前先取消，防止重复
            baseOvertimeThread.cancelTimerTasksByRequestId(requestId,batchId,overtimeTaskEntity.getTenantKey());
            log.info("consul～～添加超时前先取消征询超时，防止重复==requestId："+requestId+"   batchId:"+batchId);
            return true;
        }else{
            // Sameness is whatever ConsulOverTimeEntity.equals decides.
            if(overtimeTaskEntity.equals(overtimeEntity_temp)){//相同的任务就不需要重复加定时器了。
                //相同任务不需要后续处理
                log.info("consul～～线程中存在相同的超时任务，无需添加征询超时==requestId："+requestId+"   batchId:"+batchId);
                return false;
            }else{
                log.info("consul～～验证超时存在差异，故先取消征询超时，再添加超时：取消超时==requestId："+requestId+"   batchId:"+batchId);
                //如果任务不同，就取消掉。
                baseOvertimeThread.cancelTimerTasksByRequestId(requestId, batchId, overtimeTaskEntity.getTenantKey());
                return true;
            }
        }
    }

}
