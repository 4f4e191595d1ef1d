/*
 * Static facade that runs the workflow request list queries as SDK calls and returns a WeaResult
 * instead of throwing. Each list method converts the SDK parameter with the shared list-parameter
 * adapter, looks up the public list REST service for the given user and runs the matching query
 * with the condition entity. It then maps the returned rows to SDK entities with the result
 * adapter, which also receives the user. Each count method follows the same path with the
 * count-parameter adapter and wraps the returned Long in a RequestCountInfoSDKEntity. The last
 * method instead runs a command that loads the workflows the user can create.
 */
package com.zalmevel.workflow.list.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountParamSDKEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListParamSDKEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.cmd.newflow.GetNewFlowListDataByUserCmd;
import com.zalmevel.workflow.list.services.RequestListPublicApiRestService;
import com.zalmevel.workflow.list.services.impl.RequestListPublicApiRestServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.RequestCountParamSDKAdapter;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListParamSDKAdapter;
import com.zalmevel.workflow.list.util.adapter.impl.RequestListResultSDKHandlerAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListSDK {
	private static Logger logger=LoggerFactory.getLogger(ListSDK.class);

	/**
	 * The adapters are created once when the class loads and are shared by every call on every
	 * thread, so any state they keep is shared across concurrent calls; this one converts the
	 * parameter for every list method.
	 */
	private static RequestListParamSDKAdapter listParamAdapter=new RequestListParamSDKAdapter();

	/**
	 * Used by every count method, which take a RequestCountParamSDKEntity rather than the list
	 * parameter type.
	 */
	private static RequestCountParamSDKAdapter countParamAdapter=new RequestCountParamSDKAdapter();

	/**
	 * Receives the calling user along with the service rows on every list call.
	 */
	private static RequestListResultSDKHandlerAdapter listResultHandlerAdapter=new RequestListResultSDKHandlerAdapter();

	/**
	 * Resolves the service through ServiceUtil by implementation class and user, then casts it to
	 * the interface; it runs anew in every method, so nothing is cached and a lookup failure
	 * happens inside each caller's try block.
	 */
	private static RequestListPublicApiRestService getWfcRequestListRestService(
		WeaUser weaUser) {
		return (RequestListPublicApiRestService) ServiceUtil
			.getService(RequestListPublicApiRestServiceImpl.class, weaUser);
	}

	/**
	 * tabId is passed to the service unchanged, beside the converted parameter and the condition
	 * entity; the user both selects the service instance and is handed to the result adapter.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getRequestListByTabId(
		RequestListParamSDKEntity sdkParam, int tabId,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		// Catching Throwable means adapter, lookup, query and mapping failures, and even Errors,
		// all end as a failed result instead of propagating.
		try {
			List<RequestListDataApiEntity> dataApiEntityList=getWfcRequestListRestService(
				user).getRequestListByTabId(
					listParamAdapter.handleParam(sdkParam), tabId,
					conditionEntity);

			List<RequestListInfoSDKEntity> sdkListInfoEntities=listResultHandlerAdapter
				.handleResult(dataApiEntityList, user);

			return WeaResult.success(sdkListInfoEntities);
		} catch (Throwable e) {
			logger.error("err", e);

			// getMessage can be null for an exception created without a message, so the failed
			// result may carry no text; the stack trace is only in the log.
			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Count counterpart of the tab list: the same tabId and condition entity are used, but the
	 * parameter goes through the count adapter and the service's Long is passed to the entity
	 * constructor unchanged, so 12 becomes an entity built from 12.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getRequestCountByTabId(
		RequestCountParamSDKEntity countParam, int tabId,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getRequestCountByTabId(countParamAdapter.handleParam(
					countParam), tabId, conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Same convert, query and map path as the tab method, but with no tabId; the service's to-do
	 * query chooses the rows.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getToDoWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> toDoWorkflowRequestList=getWfcRequestListRestService(
				user).getToDoWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(toDoWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * An exception in any step, including the count adapter, returns a failed result instead of a
	 * count.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getToDoWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getToDoWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * handleResult runs only after the service call returns, so a service exception skips mapping
	 * and goes straight to the catch.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getDoingWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> doingWorkflowRequestList=getWfcRequestListRestService(
				user).getDoingWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(doingWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * The service is looked up again for this call and is not shared with the matching list call.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getDoingWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getDoingWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * An empty service result is still passed to the result adapter, and whatever it returns is
	 * wrapped as success.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getToBeReadWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> toBeReadWorkflowRequestList=getWfcRequestListRestService(
				user).getToBeReadWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(toBeReadWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getToBeReadWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getToBeReadWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Only sdkParam goes through an adapter; conditionEntity is forwarded with no conversion.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getBeRejectWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> beRejectWorkflowRequestList=getWfcRequestListRestService(
				user).getBeRejectWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(beRejectWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Success always wraps a new RequestCountInfoSDKEntity, including when the service returns
	 * zero.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getBeRejectWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getBeRejectWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * The user argument is used twice, once to resolve the service and once for result mapping.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getCcWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> ccWorkflowRequestList=getWfcRequestListRestService(
				user).getCcWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(ccWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * No mapping step follows the service call; the count needs no per-row conversion.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getCcWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getCcWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * The catch logs a fixed message with the exception, so only the stack trace shows which query
	 * failed.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getForwardWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> forwardWorkflowRequestList=getWfcRequestListRestService(
				user).getForwardWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(forwardWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getForwardWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getForwardWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * The returned list is whatever handleResult produces; no copy is made here.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getHandledWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> handledWorkflowRequestList=getWfcRequestListRestService(
				user).getHandledWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(handledWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getHandledWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getHandledWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * WeaResult.success is returned only when conversion, query and mapping all complete.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getProcessedWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> processedWorkflowRequestList=getWfcRequestListRestService(
				user).getProcessedWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(processedWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getProcessedWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getProcessedWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * The service lookup runs first as the call's receiver, then the parameter conversion as its
	 * argument, then the query.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getMineWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> mineWorkflowRequestList=getWfcRequestListRestService(
				user).getMineWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(mineWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getMineWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getMineWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<List<RequestListInfoSDKEntity>> getAllWorkflowRequestList(
		RequestListParamSDKEntity sdkParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			List<RequestListDataApiEntity> allWorkflowRequestList=getWfcRequestListRestService(
				user).getAllWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(allWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	public static WeaResult<RequestCountInfoSDKEntity> getAllWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getAllWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Unlike every other list method here, the user comes second and the condition entity last;
	 * the two types differ, so a swapped call fails at compile time, while the service call keeps
	 * the usual order.
	 */
	public static WeaResult<List<RequestListInfoSDKEntity>> getSubTodoWorkflowRequestList(
		RequestListParamSDKEntity sdkParam, WeaUser user,
		RequestListConditionApiEntity conditionEntity) {
		try {
			List<RequestListDataApiEntity> subTodoWorkflowRequestList=getWfcRequestListRestService(
				user).getSubTodoWorkflowRequestList(
					listParamAdapter.handleParam(sdkParam), conditionEntity);

			List<RequestListInfoSDKEntity> listInfoEntityList=listResultHandlerAdapter
				.handleResult(subTodoWorkflowRequestList, user);

			return WeaResult.success(listInfoEntityList);
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Keeps the common argument order, condition entity then user, unlike its list counterpart.
	 */
	public static WeaResult<RequestCountInfoSDKEntity> getSubTodoWorkflowRequestCount(
		RequestCountParamSDKEntity countParam,
		RequestListConditionApiEntity conditionEntity, WeaUser user) {
		try {
			Long count=getWfcRequestListRestService(user)
				.getSubTodoWorkflowRequestCount(countParamAdapter
					.handleParam(countParam), conditionEntity);

			return WeaResult.success(new RequestCountInfoSDKEntity(count));
		} catch (Throwable e) {
			logger.error("err", e);

			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * Uses neither the list service nor the adapters: it executes a GetNewFlowListDataByUserCmd
	 * for the user through CommandExecutorUtil and returns its WfpBaseInfoEntity list as success.
	 */
	public static WeaResult<List<WfpBaseInfoEntity>> getCanCreateWorkflowList(
		WeaUser user) {
		try {
			List<WfpBaseInfoEntity> newFlowData=CommandExecutorUtil
				.execute(new GetNewFlowListDataByUserCmd(user));

			return WeaResult.success(newFlowData);
		} catch (Exception e) {
			// Only Exception is caught here, so an Error propagates to the caller, unlike the
			// Throwable catches above.
			logger.error("err", e);

			// The failed result does not pass on the exception message; the details are only in
			// the log.
			return WeaResult.fail("");
		}
	}

}
