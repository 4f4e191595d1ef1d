/*
 * Sends the overtime reminders for one workflow request when its timer fires. Callers must set
 * overtimeTaskEntity, remindTaskEntity and overtimeBiz through the setters before run, because run
 * dereferences all three. run binds the sharding key, tenant and module type to the current
 * thread, then takes a distributed lock for this request and reminder. It validates the reminder
 * and sends it over each enabled channel. If any channel succeeds, it records the remind time and,
 * for repeating reminders, rebuilds the node's overtime tasks. The finally block clears the thread
 * context and releases the lock only if it was taken.
 */
package com.zalmevel.workflow.core.job.flow.overtime;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.framework.util.timer.TimerTask;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.services.WorkflowOvertimeService;
import com.zalmevel.workflow.core.services.impl.WorkflowOvertimeServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemindTimerTask extends TimerTask {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
	
    /**
     * Distributed lock client, used so that only one holder processes a given request and reminder
     * pair at a time.
     */
    private DistributionLockInterface distributionLockInterface = DistributionLockUtil.getBean();
	private static Logger log = LoggerFactory.getLogger(OvertimeSentryThread.class);
	protected OvertimeTaskEntity overtimeTaskEntity;
	protected RemindTaskEntity remindTaskEntity;
	protected OvertimeBiz overtimeBiz;
	/**
	 * Static, so one lock is shared by every instance in this JVM; it only serializes
	 * waitDoRemind, not the sending.
	 */
	private static Lock lock = new ReentrantLock(); //可重入锁

	public RemindTimerTask(long msTime) {
		// delayMs is inherited from TimerTask.
		this.delayMs = msTime;
	}

	public void run() {
		long requestid = overtimeTaskEntity.getRequestId();
		boolean lockFlag = false;//是否加超时提醒锁
		// Computed before the try so the finally block can release the same key, e.g. request 1001
		// with reminder 7 gives "1001_7_wfc_overtime_remind".
		String lockKey = getLockKey();

		try {
			// Set first so the service calls below use this request's sharding table; it is
			// removed in finally.
			RequestShardingTableUtil.addSharingKey(requestid);

			WorkflowOvertimeService service = getService();
			// Returning here leaves lockFlag false, so the finally block clears the context but
			// skips the unlock.
			if(!waitDoRemind(requestid,service,remindTaskEntity,overtimeTaskEntity)){
				log.info("此提醒已由其他线程处理1："+requestid);
				return;
			}
			//------------设置上下文------------
			//设置上下文 租户的thread 和rpc线程
			String tenantKey = overtimeTaskEntity.getOneRequestOperator().getTenantKey();
			TenantRpcContext.setTargetTenantKey(tenantKey);
			ShardingUtil.setTenantKeyThreadLocal(tenantKey);
			// 设置待办类型
			ModuleType moduleType = overtimeTaskEntity.getModuleType();
			WfThreadLocalContext.setCurrentModuleType(moduleType);
			//-----------------------------------
			lockFlag = distributionLockInterface.isSuccessTryLock(lockKey);
			// Another holder has this key, so nothing is sent.
			if(!lockFlag){
				log.info("此提醒已由其他线程处理2："+requestid);
				return;
			}
	
			boolean wfsend = false;
			boolean msgsend = false;
			boolean mailsend = false;
			boolean wfinfoCenter = false;
			log.info("超时提醒开始:"+requestid+"  lockKey:"+lockKey);
			// If validation fails, all four flags stay false, so nothing is updated or
			// rescheduled.
			if(service.overtimeRemindValidate(overtimeTaskEntity,remindTaskEntity)){
				//判断发送方式并发送相应提醒消息
				//流程提醒
				if(remindTaskEntity.getFlowRemind() == 1){
					// Each channel has its own try, so a failing channel leaves only its own flag
					// false and the remaining channels are still tried.
					try{
						wfsend = service.flowRemind(overtimeTaskEntity,remindTaskEntity);
					}catch (Exception e) {
						logger.error("err", e);
					}
				}
				//消息提醒
				if(remindTaskEntity.getMsgRemind() == 1){
					try{
						msgsend = service.msgRemind(overtimeTaskEntity,remindTaskEntity);
					}catch (Exception e) {
						logger.error("err", e);
					}
				}
				//邮件提醒
				if(remindTaskEntity.getMailRemind() == 1){
					try{
						mailsend = service.mailRemind(overtimeTaskEntity,remindTaskEntity);
					}catch (Exception e) {
						logger.error("err", e);
					}
				}
				//信息中心提醒
				if(remindTaskEntity.getInfocenterRemind() == 1){
					try{
						wfinfoCenter = service.infoCenterRemind(overtimeTaskEntity,remindTaskEntity);
					}catch (Exception e) {
						logger.error("err", e);
					}
				}
			}
			log.info("{},提醒结果wfsend：{},msgsend：{},mailsend：{},wfinfoCenter：{}",overtimeTaskEntity.getRequestId(),wfsend,msgsend,mailsend,wfinfoCenter);
			//如果任一种方式都发送成功,说明此次提醒是成功的
			if(wfsend || msgsend || mailsend || wfinfoCenter){
				boolean result = service.UpdateLastRemindTime(overtimeTaskEntity,remindTaskEntity);
				// A failed update is only logged; the repeat handling below still runs.
				if(!result){
					log.info("提醒更新提醒时间失败requestid："+overtimeTaskEntity.getRequestId());
				}
				
				//判断是否重复提醒
				int repeatremind = remindTaskEntity.getRepeatRemind();
				if(repeatremind == 1){
					log.info("超时重复提醒计算,可能存在设置改变，故重新计算超时流程requestid:"+requestid+"  nodeid:"+overtimeTaskEntity.getNodeId());
					//取消原来生成的提醒
					overtimeBiz.cancelOvertimeTask(requestid,overtimeTaskEntity.getNodeId(),overtimeTaskEntity.getTenantKey());
					//重新添加新的提醒
					overtimeBiz.addOvertimeTaskThread(requestid,overtimeTaskEntity.getWorkflowId(),overtimeTaskEntity.getNodeId(),overtimeTaskEntity.getTenantKey());
				}
			}
		} catch (Exception e) {
		    // Exceptions are logged and swallowed, and the finally block still cleans up.
		    logger.error("err", e);
		} finally {
			// Clears every thread-bound value set above so it does not leak into later work on the
			// same thread.
			TenantRpcContext.removeTargetTenantKey();
			RequestShardingTableUtil.removeSharingKey();
			//------------设置上下文------------
			// 移除上下文
			ShardingUtil.removeTenantKeyThreadLocal();
			WfThreadLocalContext.removeCurrentModuleType();
			//-----------------------------------
			try {
				// Only the run that acquired the key releases it, so an early return never frees
				// another holder's lock.
				if(lockFlag){
					distributionLockInterface.unLock(lockKey);
					log.info("超时提醒解锁锁时间："+new Date()+"  requestid:"
							+ requestid+"   remindid:"+remindTaskEntity.getId()+"  lockKey:"+lockKey);
				}
			} catch (Exception e) {
			    // An unlock failure is logged and not rethrown.
			    logger.error("err", e);
			}
		}
	}
	
	/**
	 * Unique per request id and reminder id, so different reminders of one request lock
	 * independently.
	 */
	private String getLockKey(){
		return overtimeTaskEntity.getRequestId() +"_"+remindTaskEntity.getId()+"_wfc_overtime_remind";
	}
	
	/**
	 * Returns false only when configKey is non-empty and differs from OvertimeBiz.overtimeKey;
	 * otherwise it logs and returns true. The static lock is released in finally on both paths.
	 */
	private static boolean waitDoRemind(long requestid,WorkflowOvertimeService service,RemindTaskEntity remindTaskEntity,OvertimeTaskEntity overtimeTaskEntity){
		lock.lock();
		try{
			String mapKey = OvertimeBiz.overtimeKey;//map重置标志
			String configKey = "";//为空时不做一致性校验
			if(!"".equals(configKey)&&!mapKey.equals(configKey)){
				log.info("超时提醒加锁逻辑configKey与mapkey不一致故不执行超时："+"  requestid:"
						+ requestid+"  remindid:"+remindTaskEntity.getId()+"   configKey:"+configKey+"   mapKey:"+mapKey+"   configKey:"+configKey+"   mapKey:"+mapKey);
				return false;
			}
			log.info("超时提醒加锁时间："+new Date()+"  requestid:"
					+ requestid+"  key:"+requestid+"_"+remindTaskEntity.getId()+"_remind"+"configKey:"+configKey+"   mapKey:"+mapKey);
			return true;
		}finally{
			lock.unlock();
		}
	}
	
	@Override
	public String toString() {
		// Throws if either entity is still unset.
		return "RemindTimerTask:requestid:"+overtimeTaskEntity.getRequestId()+",nodeid:"+overtimeTaskEntity.getNodeId()+",remindId:"+remindTaskEntity.getId()+",handletime:"+ DateTimeUtil.format(DateTimeUtil.parse(remindTaskEntity.getOvertimeRmindMs()));
	}
	
	private WorkflowOvertimeService getService(){
		// Looks up the service on each run rather than holding it in a field.
		return (WorkflowOvertimeService) ServiceUtil.getService(WorkflowOvertimeServiceImpl.class);
	}
	
	public OvertimeTaskEntity getOvertimeTaskEntity() {
		return overtimeTaskEntity;
	}


	public void setOvertimeTaskEntity(OvertimeTaskEntity overtimeTaskEntity) {
		this.overtimeTaskEntity = overtimeTaskEntity;
	}


	public RemindTaskEntity getRemindTaskEntity() {
		return remindTaskEntity;
	}


	public void setRemindTaskEntity(RemindTaskEntity remindTaskEntity) {
		this.remindTaskEntity = remindTaskEntity;
	}


	public OvertimeBiz getOvertimeBiz() {
		return overtimeBiz;
	}


	public void setOvertimeBiz(OvertimeBiz overtimeBiz) {
		this.overtimeBiz = overtimeBiz;
	}
	

}
