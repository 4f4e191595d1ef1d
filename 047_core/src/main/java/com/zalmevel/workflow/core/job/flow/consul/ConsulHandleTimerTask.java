/*
 * Timer task that, when its delay expires, runs consultation overtime handling for one request and
 * batch through RequestConsulServiceImpl.doConsulOver. A distributed lock keyed only by requestId
 * means different batches of the same request also wait on each other. If the lock is already
 * held, the task queues a fresh copy 5 seconds later through ConsulOvertimeBiz instead. The entity
 * and biz must be set through the setters before the task runs. Thread-local sharding, tenant and
 * module state is set for the call and cleared afterward.
 */
package com.zalmevel.workflow.core.job.flow.consul;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.teams.datarule.utils.SpringContextUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulOverTimeEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 防止不同服务器，同一个流程，出现重复处理
 */
public class ConsulHandleTimerTask extends TimerTask {

	private static Logger log = LoggerFactory.getLogger(ConsulHandleTimerTask.class);
	protected ConsulOverTimeEntity consulOverTimeEntity;// 征询超时信息实体
	protected ConsulOvertimeBiz consulOvertimeBiz;// 征询超时Biz
	/**
	 * waitDoHandle passes an absolute deadline here (now plus 5000 ms), not a relative delay.
	 */
	public ConsulHandleTimerTask(long delayMs){
		this.delayMs = delayMs;
	}
	
	/**
	 * Looked up from the Spring context each time a task is constructed, so tasks can only be
	 * built once that context is available.
	 */
	private DistributionLockInterface distributionLockInterface = SpringContextUtil.getBean(DistributionLockInterface.class);
	
	@Override
	public void run() {
		long requestId = consulOverTimeEntity.getRequestId();
		long batchId = consulOverTimeEntity.getBatchId();
		log.info("征询超时处理开始:"+requestId+"  batchId:"+batchId);
		String lockKey = getLockKey();
		boolean lockFlag = false;
		try {
			// Set before locking so table access on this thread goes to the request's shard;
			// finally removes it on every path, including the early return.
			RequestShardingTableUtil.addSharingKey(requestId);
			lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
			// Lock not acquired: reschedule and return. finally still runs, but lockFlag stays
			// false, so the lock held elsewhere is not released.
			if (!lockFlag) {
				waitDoHandle(requestId, batchId, consulOverTimeEntity);
				return;
			}
			String tenantKey = consulOverTimeEntity.getUser().getTenantKey();
			// Tenant and module type are thread-local values set for the doConsulOver call below.
			ShardingUtil.setTenantKeyThreadLocal(tenantKey);
			WfcModuleUtil.setCurrentModuleType(consulOverTimeEntity.getRequestId(), tenantKey);
			ServiceUtil.getService(RequestConsulServiceImpl.class, consulOverTimeEntity.getUser()).doConsulOver(requestId, consulOverTimeEntity.getNodeId(),
					batchId,consulOverTimeEntity.getUser(),true);
		}catch (Exception e){
			log.error("err", e);
			log.info("征询超时处理报错  requestId:"+requestId+"  batchId:"+batchId+"  lockKey:"+lockKey+"  msg:"+e.getMessage());
		}finally {
			// Cleared because pool threads are reused, so the next task on this thread does not
			// inherit this request's shard, tenant or module.
			RequestShardingTableUtil.removeSharingKey();
			ShardingUtil.removeTenantKeyThreadLocal();
			WfThreadLocalContext.removeCurrentModuleType();
			try {
				// Only the holder unlocks; an unlock failure is logged and not rethrown.
				if(lockFlag) {
					log.info("征询超时处理解锁锁时间："+new Date()+"  requestId:"+requestId+"  batchId:"+batchId+"  lockKey:"+lockKey);
					distributionLockInterface.unLock(lockKey);
				}
			}catch (Exception e){
				log.error("err", e);
				log.error("释放锁报错", e);
				log.info("征询超时处理解锁锁失败时间："+new Date()+"  requestId:"+requestId+"  batchId:"+batchId+"  lockKey:"+lockKey, e);
			}
		}
	}

	private String getLockKey(){
		// One key per request, e.g. requestId 42 gives 42_wfc_consul_overtime_handle, so every
		// batch of that request shares the lock.
		return consulOverTimeEntity.getRequestId()+"_wfc_consul_overtime_handle";
	}

	/**
	 * Any exception here is logged; a failed reschedule means this timeout is not retried.
	 */
	private void waitDoHandle(long requestId, long batchId, ConsulOverTimeEntity consulOverTimeEntity) {
		try{
			log.info("同一个流程，有正在处理的征询超时任务，任务延迟5秒执行  requestId:"+requestId+"  batchId:"+batchId+"   lockKey"+getLockKey());
			ConsulOvertimeBiz consulOvertimeBiz =ConsulOvertimeBiz.getInstance();
			// A new task carrying the same entity is queued rather than this one, and it is passed
			// to addOvertimeTask with the entity's request, batch and tenant.
			ConsulHandleTimerTask handleTimerTask = new ConsulHandleTimerTask(System.currentTimeMillis() + 5000);
			handleTimerTask.setConsulOvertimeBiz(consulOvertimeBiz);
			handleTimerTask.setConsulOverTimeEntity(consulOverTimeEntity);
			consulOvertimeBiz.addOvertimeTask(handleTimerTask, consulOverTimeEntity.getRequestId(), consulOverTimeEntity.getBatchId(), consulOverTimeEntity.getTenantKey());
		}catch (Exception e){
			log.error("征询超时任务延迟入队失败  requestId:" + requestId + "  batchId:" + batchId, e);
		}
	}

	public ConsulOverTimeEntity getConsulOverTimeEntity() {
		return consulOverTimeEntity;
	}
	public void setConsulOverTimeEntity(ConsulOverTimeEntity consulOverTimeEntity) {
		this.consulOverTimeEntity = consulOverTimeEntity;
	}
	public ConsulOvertimeBiz getConsulOvertimeBiz() {
		return consulOvertimeBiz;
	}
	public void setConsulOvertimeBiz(ConsulOvertimeBiz consulOvertimeBiz) {
		this.consulOvertimeBiz = consulOvertimeBiz;
	}
}
