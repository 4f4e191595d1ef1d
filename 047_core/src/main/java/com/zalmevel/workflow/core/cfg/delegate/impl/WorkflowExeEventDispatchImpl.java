/*
 * Routes workflow events to listener beans marked with WorkflowRequestListener, using an async map
 * and a sync map built once at startup. dispatch attaches a fresh flow log to the request, hands
 * async listeners to thread pools, and then runs sync listeners in order on the calling thread.
 * The first sync listener that reports failure writes its message and exception type into the flow
 * log and throws RequestFlowException, so the listeners after it do not run. Both dispatch paths
 * read the maps without a null check, so initWorkflowExeListeners must run before any dispatch.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowFlowListenerThread;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * @className: WorkflowExeEventDispatchImpl
 * @description: 流程相关监听
 */
@Component("workflowExeEventDispatchImpl")
public class WorkflowExeEventDispatchImpl implements WorkflowExeEventDispatch {

    private static Logger logger = LoggerFactory.getLogger(WorkflowExeEventDispatchImpl.class);



	/**
	 * 注入 监听 缓存
	 */
	protected Map<WorkflowEvent, List<WorkflowExeListener>> asyncCommonWorkflowExeEventListeners;
	/**
	 * Both maps are filled only by initWorkflowExeListeners. They are keyed by flow event
	 * constants and operate event constants alike, and each list is ordered by the annotation's
	 * order value used as an insertion index.
	 */
	protected Map<WorkflowEvent, List<WorkflowExeListener>> syncCommonWorkflowExeEventListeners;

	@Autowired
	WorkflowSpringUtil workflowSpringUtil;

	/**
	 * 默认true，异步加载
	 */
	@Value("${weaver.wfc.flow.listBuildListenerAsyncValue:true}")
	private boolean listBuildListenerAsyncValue;

	/**
	 * The registry is built once, after injection. dispatch reads only these maps, so listener
	 * beans that appear later are never registered.
	 */
	@PostConstruct
	public void init() {
		//初始化流程监听器
		initWorkflowExeListeners();
	}


	/**
	 * @param eventType
	 * @param requestEntity
	 * @param customPropertiesMap
	 * @return boolean
	 * @description: 触发监听
	 */
	@Override
	public boolean dispatch(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// With a null event or request, no flow log is attached and no listener runs.
		if (eventType == null || requestEntity == null) {
			return false;
		}

		//流程执行日志
		RequestFlowLogEntity flowLog = RequestFlowLogEntity.initFlowLog(requestEntity.getOperateType(), this.getClass().getSimpleName());
		//设置到参数中
		requestEntity.setFlowLog(flowLog);

		//执行异步
		dispatchAsyncEvent(eventType, requestEntity, customPropertiesMap, flowLog);

		//执行同步
		dispatchSyncEvent(eventType, requestEntity, customPropertiesMap, flowLog);
		// The return value is false even on success. A sync listener failure reaches the caller as
		// a RequestFlowException thrown from dispatchSyncEvent. Async listeners are submitted
		// first, so they may run even when a sync listener then fails.
		return false;
	}


	/**
	 * 触发监听
	 */
	@Override
	public boolean dispatch(WorkflowEvent[] eventTypes, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// Each event goes through the single-event dispatch, which replaces the request's flow
		// log. The request therefore keeps the last event's log, and an exception from one event
		// stops the events after it.
		for (WorkflowEvent eventType : eventTypes) {
			dispatch(eventType, requestEntity, customPropertiesMap);
		}

		return false;
	}

	/**
	 * @param eventType
	 * @param requestEntity
	 * @param flowLog       void
	 * @description: 执行异步监听
	 */
	public void dispatchAsyncEvent(WorkflowEvent eventType,
								   WorkflowRequestEntityInterface requestEntity,
								   Map<String, Object> customPropertiesMap,
								   RequestFlowLogEntity flowLog) {
		//异步监听
		try {
			//获取监听器
			List<WorkflowExeListener> exeEventListeners = asyncCommonWorkflowExeEventListeners.get(eventType);

			//无异步监听方法
			if (exeEventListeners == null || exeEventListeners.size() == 0) {
				// With no async listeners the caller's map is left untouched and nothing is
				// submitted.
				return;
			}
			//记录模块类型
			WfcModuleUtil.setCurrentModuleType(requestEntity);

			// A supplied map is modified in place. The same map instance is shared by every
			// runnable created below.
			customPropertiesMap = customPropertiesMap == null ? new HashMap<>() : customPropertiesMap;
			// A present requestUrl entry is taken to mean the terminal info is already in the map,
			// so it is not merged again.
			if (customPropertiesMap.get("requestUrl") == null) {
				Map<String, Object> terminalInfo = RequestParamUtil.getTerminalInfo();
				customPropertiesMap.putAll(terminalInfo);
			}
			//包装执行
			for (WorkflowExeListener listener : exeEventListeners) {
				//记录日志
				flowLog.addExeCmdLog("execute:" + listener.getClass().getSimpleName());

				//<editor-fold desc="异步监听器">
				LocalRunnable runnable = new WorkflowFlowListenerThread(listener, eventType, requestEntity, customPropertiesMap);
				//列表构建监听器使用单独的线程池
				if ("RequestListBuildDataListener".equalsIgnoreCase(listener.getClass().getSimpleName())) {
					// The match is on the simple class name, ignoring case. That listener runs on
					// its own pool, so slow list building does not take threads from the other
					// listeners.
					WfcThreadPoolUtil.getListBuildThreadPool().execute(runnable);
				} else {
					WfcThreadPoolUtil.getExeListenerThreadPool().execute(runnable);
				}
				//</editor-fold>
			}
		} catch (Exception e) {
			// Any exception here, including one from submitting to a pool, is logged at info level
			// and swallowed. Listeners later in the loop are skipped, but sync dispatch still
			// proceeds.
			logger.info("执行{},参数对象：{}", JSON.parseObjectToString(eventType), JSON.parseObjectToString(requestEntity), e);
		}
	}

	/**
	 * @param eventType
	 * @param requestEntity
	 * @param flowLog       void
	 * @description: 执行同步监听
	 */
	public boolean dispatchSyncEvent(WorkflowEvent eventType,
									 WorkflowRequestEntityInterface requestEntity,
									 Map<String, Object> customPropertiesMap,
									 RequestFlowLogEntity flowLog) {

		List<WorkflowExeListener> exeEventListeners;
		//无同步监听方法
		exeEventListeners = syncCommonWorkflowExeEventListeners.get(eventType);
		// The caller ignores this false, so an event with no sync listeners simply ends here.
		if (exeEventListeners == null || exeEventListeners.size() == 0) {
			return false;
		}

		//记录同步监听器执行的事件类型
		flowLog.getOperateData().put("eventType", eventType);

		//集中执行
		LocalDateTime start = LocalDateTime.now();

		// The tenant key is read once before the loop and compared after each listener, so each
		// listener starts from the original key.
		String startTenantKey = (String) MainThreadTagContainer.jobKeyThreadContext.get();
		for (WorkflowExeListener listener : exeEventListeners) {
			//调用监听器
			WorkflowExeEventListenerResult listenerExeResult = null;
			try {
				// A throwing listener leaves the result null. Below, null is replaced by a default
				// result, so its isExeResult default decides whether the throw aborts the chain.
				listenerExeResult = listener.notify(eventType, requestEntity, customPropertiesMap);
			} catch (Throwable e) {
				logger.error("-----> 监听器同步执行异常：", e);
			}

			// 监听器执行后线程的租户key可能被修改，需还原为执行前的key
			String endTenantKey = (String) MainThreadTagContainer.jobKeyThreadContext.get();
			// A key is restored only if one existed at the start. If the start key was empty and a
			// listener set one, it stays.
			if (!StringUtils.isEmpty(startTenantKey)
					&& !startTenantKey.equals(endTenantKey)) {
				TenantRpcContext.setTargetTenantKey(startTenantKey);
				logger.info("还原线程key，startTenantKey:{}, endTenantKey:{}, lestenerName:{}",
						startTenantKey, endTenantKey, listener.getClass().getName());
			}


			if (listenerExeResult == null) {
				listenerExeResult = new WorkflowExeEventListenerResult();
			}
			//记录日志
			StringBuilder logBuilder = new StringBuilder();
			logBuilder.append("listenerName:").append(listener.getClass().getName());
			// start is reset after each passing listener, so this is that listener's own duration.
			// For example, a listener running from 10:00:00.000 to 10:00:00.120 logs time:120.
			logBuilder.append(",time:").append(Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
			logBuilder.append(",result:").append(listenerExeResult == null ? false : listenerExeResult.isExeResult());
			logBuilder.append(",title:").append(listenerExeResult.getMsgTitle());
			logBuilder.append(",content:").append(listenerExeResult.getMsgContent());

			Map<String, Object> extendInfo = listenerExeResult.getExtendInfo();
			// extendInfo is serialized only when it has between 1 and 49 entries. A map of 50 or
			// more entries is left out of the log to keep it short.
			if (CollectionUtil.isNotEmpty(extendInfo) && extendInfo.size() < 50) {
				logBuilder.append(",extendInfo:").append(JSON.parseObjectToString(extendInfo));
			}

			flowLog.addExeCmdLog(logBuilder.toString());

			// The first failing listener ends the loop. The end date is then never set on the flow
			// log.
			if (!listenerExeResult.isExeResult()) {
				flowLog.setMsgTitle(listenerExeResult.getMsgTitle());
				flowLog.setMsgContent(listenerExeResult.getMsgContent());
				//未指定异常类型时使用默认值
				RequestFlowExceptionTypeEnum flowExceptionType = listenerExeResult.getFlowExceptionType();
				// For example, a failed result with no type is recorded as EXE_LISTENER_EXCEPTION.
				flowExceptionType = flowExceptionType == null ? RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION : flowExceptionType;
				flowLog.setFlowExceptionType(flowExceptionType);

				// For HAS_SUBFLOW_UN_ARCHIVE no prompt entity is attached, so any prompt already
				// on the flow log stays.
				if (flowLog.getFlowExceptionType() != RequestFlowExceptionTypeEnum.HAS_SUBFLOW_UN_ARCHIVE) {//子流程未归档不再记录提示语
					FlowExMainPromptEntity flowExMainPrompt = new FlowExMainPromptEntity();
					flowExMainPrompt.setFlowExType(FlowExTypeEnum.LISTENER);
					flowExMainPrompt.setListenerExMsgs(listenerExeResult.getMsgTitle());
					flowExMainPrompt.setListenerExLog(listenerExeResult.getMsgContent());
					flowExMainPrompt.setListenerOriginalMsg(listenerExeResult.getOriginalMsg());
					flowExMainPrompt.setListenerActionId(DataTransUtil.null2String(getActionId(requestEntity)));
					flowExMainPrompt.setListenerShowActionMsg(hasListenerShowActionMsg(listenerExeResult));
					flowLog.setFlowExMainPrompt(flowExMainPrompt);
				}
				logger.error("WorkflowExeEventDispatchImpl--dispatchSyncEvent--error--{}", flowLog);

				//抛出异常
				String title = "".equals(DataTransUtil.null2String(listenerExeResult.getMsgTitle()))
						? listener.getClass().getName() + " " + SystemEnv.getHtmlLabelName(flowExceptionType.getLabel(), flowExceptionType.getDesc())
						: listenerExeResult.getMsgTitle();
				// With a null or empty message title, the exception title becomes the listener's
				// class name followed by the localized label of the exception type.
				throw new RequestFlowException(title, flowExceptionType);
			}

			start = LocalDateTime.now();
		}
		// The end date is only set after every sync listener passed.
		flowLog.setEndDate(DateTimeUtil.getCurrentDate());
		return true;
	}

	/**
	 * @description: 初始化对应监听器
	 */
	public void initWorkflowExeListeners() {
		//初始化
		asyncCommonWorkflowExeEventListeners = new HashMap<>();
		syncCommonWorkflowExeEventListeners = new HashMap<>();

		//获取所有标记的监听器
		Map<String, Object> flowEventListeners = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WorkflowRequestListener.class);

		// Each bean is registered once per flow event and once per operate event listed in its
		// annotation. An empty array adds nothing for that kind.
		if (flowEventListeners != null && flowEventListeners.size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = flowEventListeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> item = iterator.next();

				Object listener = item.getValue();

				// The lookup uses Spring's findAnnotation on the bean's runtime class, which also
				// searches superclasses and interfaces.
				WorkflowRequestListener listenerAnnotation = AnnotationUtils.findAnnotation(listener.getClass(), WorkflowRequestListener.class);

				WorkflowExeEventType[] flowEventTypes = listenerAnnotation.flowEvent();

				WorkflowOperateEventType[] operateEventTypes = listenerAnnotation.operateEvent();

				boolean async = listenerAnnotation.async();

				int order = listenerAnnotation.order();

				// A negative order is clamped to 0, which inserts the listener at the head of the
				// list.
				if (order < 0) {
					order = 0;
				}

				// A bean carrying the annotation without implementing WorkflowExeListener fails
				// here with ClassCastException during startup.
				WorkflowExeListener eventListener = (WorkflowExeListener) listener;

				String listenerName = eventListener.getClass().getName();
				// The configured property replaces the annotation's async flag for this one class
				// only. Setting it to false moves the list build listener into the sync chain.
				if ("com.zalmevel.workflow.core.cfg.delegate.impl.RequestListBuildDataListener".equals(listenerName)) {
					async = listBuildListenerAsyncValue;
				}

				//抽取监听方式
				for (WorkflowExeEventType eventType : flowEventTypes) {
					List<WorkflowExeListener> eventListeners = null;

					//根据异步存放
					if (async) {
						eventListeners = asyncCommonWorkflowExeEventListeners.get(eventType);
						if (eventListeners == null) {
							eventListeners = new ArrayList<>();
							asyncCommonWorkflowExeEventListeners.put(eventType, eventListeners);
						}
					} else {
						eventListeners = syncCommonWorkflowExeEventListeners.get(eventType);
						if (eventListeners == null) {
							eventListeners = new ArrayList<>();
							syncCommonWorkflowExeEventListeners.put(eventType, eventListeners);
						}

					}

					// The order value is an insertion index, not a sort key. Adding X with order 1
					// to [A,B,C] gives [A,X,B,C], and order 5 gives [A,B,C,X]. The final positions
					// also depend on the order in which beans are iterated, and a later listener
					// with the same order lands ahead of an earlier one.
					if (eventListeners.size() > order) {
						eventListeners.add(order, eventListener);
					} else {
						eventListeners.add(eventListener);
					}


				}

				//抽取监听方式
				for (WorkflowOperateEventType operateEventType : operateEventTypes) {
					// Operate event types share the same maps and the same insertion rule as flow
					// event types.
					List<WorkflowExeListener> eventListeners = null;

					//根据异步存放
					if (async) {
						eventListeners = asyncCommonWorkflowExeEventListeners.get(operateEventType);
						if (eventListeners == null) {
							eventListeners = new ArrayList<>();
							asyncCommonWorkflowExeEventListeners.put(operateEventType, eventListeners);
						}
					} else {
						eventListeners = syncCommonWorkflowExeEventListeners.get(operateEventType);
						if (eventListeners == null) {
							eventListeners = new ArrayList<>();
							syncCommonWorkflowExeEventListeners.put(operateEventType, eventListeners);
						}

					}

					if (eventListeners.size() > order) {
						eventListeners.add(order, eventListener);
					} else {
						eventListeners.add(eventListener);
					}
				}

			}
		}

	}

	/**
	 * Returns the operate id from the listener running data for the two runtime entity types, and
	 * null for any other type. The caller turns null into a string for the prompt.
	 */
	private Long getActionId(WorkflowRequestEntityInterface requestEntity) {
		if (null == requestEntity) {
			return null;
		}
		if (requestEntity instanceof RequestRuntimeDataEntity) {
			return ((RequestRuntimeDataEntity) requestEntity).getListenerRunningData().getOperateId();
		} else if (requestEntity instanceof RequestOperateEventDataEntity) {
			return ((RequestOperateEventDataEntity) requestEntity).getListenerRunningData().getOperateId();
		}

		return null;
	}

	/**
	 * 监听结果的附加数据中是否要求展示动作提示信息
	 *
	 * @param listenerExeResult
	 * @return
	 */
	private boolean hasListenerShowActionMsg(WorkflowExeEventListenerResult listenerExeResult) {
		Map<String,Object> otherData = listenerExeResult.getOtherData();
		if (otherData == null){
			return false;
		}
		// Only the exact lowercase string "true" under actionFlowLogMsgContent turns on the action
		// message. "TRUE" or a Boolean whose string form differs do not.
		return "true".equals(DataTransUtil.null2String(otherData.get("actionFlowLogMsgContent")));
	}
}
