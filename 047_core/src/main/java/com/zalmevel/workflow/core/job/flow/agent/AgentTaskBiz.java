/*
 * Keeps the in-memory schedule of agent expiry timers in line with what the agent service
 * calculates. A lazily created singleton owns a queue of agentId/tenantKey pairs and, from its
 * constructor, a never-ending pool thread that drains that queue and recalculates each queued
 * agent's tasks. Calculated AgentTaskEntity lists, from a full scan in run or resetAllAgentTask or
 * for one agent, flow through addInThread, which asks isNeedAddTask whether the timer already held
 * by BaseAgentTaskThread matches and, if not, cancels it and registers a fresh AgentTimerTask. The
 * queue and that thread's timer map are the shared state.
 */
package com.zalmevel.workflow.core.job.flow.agent;

import com.zalmevel.common.util.cache.E10CacheThreadLocal;
import com.zalmevel.workflow.common.constant.core.agent.AgentTaskTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.impl.AgentServiceImpl;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentTaskBiz {
    private static Logger log = LoggerFactory.getLogger(AgentTaskBiz.class);
    private static volatile AgentTaskBiz instance;

    private AgentTaskBiz(){
        // Instance field initializers run before this body, so queue and baseAgentTaskThread
        // already exist when the submitted loop starts reading them.
        WfcThreadPoolUtil.getDeadCycleThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        // An empty queue makes the loop sleep 5 seconds, so a queued agent may
                        // wait up to that long before its tasks are recalculated.
                        if(queue.size()>0){
                            String[] arr = queue.poll();
                            // Entries are written by addAagentTaskThread as {agentId, tenantKey};
                            // anything of another length is dropped.
                            if(arr.length==2){
                                long agentId = DataTransUtil.getLongValue(arr[0]);
                                String tenantKey = arr[1];
                                try {
                                    AgentTaskBiz.getInstance().addAgentTask(agentId, tenantKey);
                                } finally {
                                    // The pool thread handles every entry in turn, so the cache
                                    // thread-local is cleared after each one, even when
                                    // addAgentTask throws.
                                    E10CacheThreadLocal.cacheThread.remove();
                                }
                            }
                        }else {
                            Thread.sleep(5000);
                        }
                    } catch (Exception e){
                        // Catching here keeps one bad entry from ending the loop for good.
                        log.error("err",e);
                    }
                }
            }
        });
    }

    public static AgentTaskBiz getInstance() {
        // Double-checked locking on the volatile field means at most one instance is built, so
        // only one polling loop is ever submitted.
        if (null == instance) {
            synchronized (AgentTaskBiz.class) {
                if (null == instance) {
                    instance = new AgentTaskBiz();
                }
            }
        }
        return instance;
    }

    //基础委托任务线程绑定
    private BaseAgentTaskThread baseAgentTaskThread = BaseAgentTaskThread.getInstance();

    private Queue<String[]> queue = new ConcurrentLinkedQueue<>();

    //启动扫描所有委托
    public void run() {
        try{
            log.info("agent～～启动代理任务！");
            //开启委托任务待处理线程
            baseAgentTaskThread.start();
            final String key = "FLOW_AGENT_SCAN_ALL_TASK_KEY";
            Random random = new Random();
            // The random id ties the start and end log lines of this run together.
            long id = random.nextLong();
            // The scanning flag is kept by WfcTaskUtil under this key; when another service node
            // has set it, this node skips the full scan.
            if(!WfcTaskUtil.taskIsScanning(key)){
                WfcTaskUtil.setTaskIsScanning(key);
                WfcTaskUtil.writeLog(key+"全盘扫描开始",key, id);
                addAllAgentTask();
                WfcTaskUtil.writeLog(key+"全盘扫描结束",key, id);
            }else{
                WfcTaskUtil.writeLog(key+"已有服务节点正在扫描任务，此次不扫描",key, id);
            }
        }catch (Exception e){
            log.error("err",e);
        }
    }

    //批量添加
    private void addInThread(List<AgentTaskEntity> overtimeTaskList) {
        // Each entity has its own try, so one failure is logged and the rest are still scheduled.
        for (int j = 0; j < overtimeTaskList.size(); j++) {
            try{
                AgentTaskEntity agentTaskEntity = overtimeTaskList.get(j);
                long agentId = agentTaskEntity.getAgentId();
                String tenantKey = agentTaskEntity.getTenantKey();
                AgentTaskTypeEnum agentTaskType = agentTaskEntity.getAgentTaskType();
                //校验到期任务是否存在，存在采取策略，先取消到期，再重新添加
                boolean isNeedAddTask = isNeedAddTask(agentTaskEntity,agentId,tenantKey);
                if (isNeedAddTask) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // getOvertimeHandleMs is an epoch-millisecond time point, as the date
                    // formatting below shows, and that is what the timer receives as its delay
                    // value.
                    AgentTimerTask handleTimerTask = new AgentTimerTask(
                            agentTaskEntity.getOvertimeHandleMs());
                    handleTimerTask.setAgentTaskBiz(this);
                    handleTimerTask.setAgentTaskEntity(agentTaskEntity);
                    log.info("agent～～添加代理到期处理任务：" +
                            "agentId" + agentId + "  agentTaskType:" + agentTaskType + "  tenantKey:" + tenantKey
                            + "   处理时间点：" + sdf.format(new Date(agentTaskEntity.getOvertimeHandleMs())));
                    this.addAgentTask(handleTimerTask, agentId, agentTaskType, tenantKey);
                }
            } catch (Exception e){
                log.info("agent～～加入到期失败！",e);
            }
        }
    }

    public void addAagentTaskThread(long agentId, String tenantKey){
        log.info("添加并验证代理任务"+"agentId:"+agentId+"  " +
                "tenantKey:"+tenantKey);
        // The id travels as a string inside a String[2] and is turned back into a long by the
        // polling loop.
        queue.offer(new String[]{agentId+"",tenantKey});
    }

    protected void addAgentTask(TimerTask timerTask,long agentId, AgentTaskTypeEnum agentTaskTypeEnum,String tenantKey){
        baseAgentTaskThread.addTimerTask(timerTask, agentId, agentTaskTypeEnum, tenantKey);
    }

    //单个添加
    protected void addAgentTask(long agentId,String tenantKey){
        AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class);
        List<Long> agentIds = Arrays.asList(agentId);
        List<AgentTaskEntity> consulOverTimeEntities = agentService.calculateAgentTaskByAgentIds(agentIds, tenantKey);
        // Goes through the same addInThread path as the full scan, so an unchanged task is kept
        // and a changed one is replaced.
        addInThread(consulOverTimeEntities);
    }

    /**
     * 根据主键id取消委托到期任务、
     * @param agentId
     * @param tenantKey
     */
    public void cancelAgentTask(long agentId, String tenantKey){
        //添加到期时先取消到期任务，防止重复
        baseAgentTaskThread.cancelTimerTasksByagentId(agentId, AgentTaskTypeEnum.AGENT_BACK, tenantKey);
        // Both directions are cancelled because the caller is about to change the agent and either
        // kind of pending timer may be stale.
        baseAgentTaskThread.cancelTimerTasksByagentId(agentId, AgentTaskTypeEnum.AGENT_OUT, tenantKey);
    }


    //全量添加
    public void addAllAgentTask() {
        AgentService agentService = ServiceUtil.getService(AgentServiceImpl.class);
        // 1.计算到期任务
        List<AgentTaskEntity> consulOverTimeEntities = agentService.calculateAllAgentTask();
        // 2.添加到期任务
        addInThread(consulOverTimeEntities);
    }

    /**
     * Cancelling everything first empties the timer map, so isNeedAddTask finds no existing entry
     * and every calculated task is added again.
     */
    public void resetAllAgentTask() {
        //取消所有委托任务
        baseAgentTaskThread.cancelAllTimerTasks();
        //全部添加
        this.addAllAgentTask();
    }

    private boolean isNeedAddTask(AgentTaskEntity overtimeTaskEntity, long agentId, String tenantKey) {
        AgentTaskEntity overtimeEntity_temp = null;
        AgentTaskTypeEnum agentTaskType = overtimeTaskEntity.getAgentTaskType();
        // Timers are keyed agentId_type_tenantKey; for agent 42 in tenant t1 the key is "42_" +
        // type + "_t1". Only the first task in that list is compared.
        List<TimerTask> timerTasks = baseAgentTaskThread.allAgentTask.get(
                agentId+"_"+agentTaskType.getType()+"_"+tenantKey);
        if (timerTasks != null && timerTasks.size() > 0) {
            TimerTask timerTask = timerTasks.get(0);
            if(timerTask instanceof AgentTimerTask){
                overtimeEntity_temp = ((AgentTimerTask) timerTask).getAgentTaskEntity();
            }
        }
        // Nothing registered, or a first entry that is not an AgentTimerTask: any leftovers under
        // the key are cancelled and the task is added.
        if (overtimeEntity_temp == null) {
            //添加到期时先取消到期任务，防止重复
            baseAgentTaskThread.cancelTimerTasksByagentId(agentId, agentTaskType, tenantKey);
            log.info("agent～～添加到期前先取消到期任务，防止重复==agentId："
                    + agentId);
            return true;
        }
        // A differing entity under the same key means the old timer is cancelled and replaced; an
        // equal one is left to run.
        if (!overtimeTaskEntity.equals(overtimeEntity_temp)) {
            log.info("agent～～验证到期存在差异，故先取消征询到期，再添加到期：取消到期==agentId："
                    + agentId);
            //添加到期时先取消到期任务，防止重复
            baseAgentTaskThread.cancelTimerTasksByagentId(agentId, agentTaskType, tenantKey);
            return true;
        }
        log.info("agent～～线程中存在相同的到期任务，无需添加征询到期==agentId："
                + agentId);
        return false;
    }

}
