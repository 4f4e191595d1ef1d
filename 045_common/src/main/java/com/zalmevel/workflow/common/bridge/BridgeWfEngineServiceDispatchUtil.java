/*
 * Routes workflow-engine extension calls to one of several RPC services selected by a
 * BridgeServiceEnum, falling back to the core workflow service when no other service takes the
 * call. Nearly every forwarding method resolves its target through getBridgeWfEngineService. That
 * resolver asks the chosen service once for the scenes it overrides, caches the list per enum in
 * bridgeServiceSceneMap, and returns that service only when the requested scene is in the list.
 * init must run after injection to fill bridgeWfServiceMap. Front-end plugin and tab settings are
 * fetched separately by injectFrontConfig and cached per enum in frontPluginCache.
 */
package com.zalmevel.workflow.common.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.EntityVerDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.bridge.constant.BridgeWfEngineSceneEnum;
import com.zalmevel.workflow.common.bridge.rpc.BridgeWfEngineServiceRpc;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.bridge.ExtendTabScene;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.addaction.GetWorkflowSysFieldInfo4EsbDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookResultDto;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflNewFlowHookResultDto;
import com.zalmevel.workflow.common.dto.list.plugin.ListOperatePluginParamsDto;
import com.zalmevel.workflow.common.dto.list.plugin.RequestListPluginParamsDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeEditWfMonitorSetParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFieldPermissionParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFlowInterceptorParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormBuilderParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormDataAndLayoutParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFormFieldParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeFrontConfig;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateEndParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestCreateStartParamDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeResultDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeWfEngineServiceParamEntity;
import com.zalmevel.workflow.common.entity.bridge.ExtendTabConfig;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESExtendDto;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESParamDto;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestWatchParamDto;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.list.plugin.RequestListPluginConfig;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 与周边应用接口dubbo调用方法封装类
 **/
@Component
public class BridgeWfEngineServiceDispatchUtil {

	private static final Logger logger = LoggerFactory.getLogger(BridgeWfEngineServiceDispatchUtil.class);

	@RpcReference(group = "ebuilderworkflow")
	BridgeWfEngineServiceRpc ebBridgeWfEngineServiceRpc;

	@RpcReference(group = "odoc", timeout = 30000)
	BridgeWfEngineServiceRpc odocBridgeWfEngineServiceRpc;

	/**
	 * Registered under BridgeServiceEnum.FNA in init.
	 */
	@RpcReference(group = "fna")
	BridgeWfEngineServiceRpc fnaBridgeWfEngineServiceRpc;

	/**
	 * Registered under BridgeServiceEnum.FORMREPORT in init.
	 */
	@RpcReference(group = "formdatareport")
	BridgeWfEngineServiceRpc formReportBridgeWfEngineServiceRpc;



	/**
	 * This is the core workflow implementation, looked up by bean name. The resolver returns it
	 * when the enum is null, when the chosen service did not list the requested scene, or when its
	 * scene list could not be loaded.
	 */
	@Resource(name = "workflowCore_BridgeWfEngineServiceRpc")
	BridgeWfEngineServiceRpc wfBridgeWfEngineServiceRpc;

	/**
	 * Used only for EBUILDER. It builds services bound to a workflow id, a form id or an app id
	 * instead of the shared ebBridgeWfEngineServiceRpc reference.
	 */
	@Autowired
	private PublishKitRuntimeUtil publishKitRuntimeUtil;

	/**
	 * 已注册重写方法的的桥接缓存Map
	 * key BridgeServiceEnum
	 * value List<BridgeWfEngineSceneEnum>
	 */
	private Map<BridgeServiceEnum, List<BridgeWfEngineSceneEnum>> bridgeServiceSceneMap = Collections.synchronizedMap(new HashMap<>());

	/**
	 * 融合dubbo引入
	 * 注意：key需要和上面的保持强对应
	 */
	private Map<BridgeServiceEnum, BridgeWfEngineServiceRpc> bridgeWfServiceMap = new HashMap<>();

	/**
	 * Stays null until the first injectFrontConfig call creates it. Writes happen inside the
	 * synchronized injectFrontConfig, while getFrontPluginCache reads it without that lock and may
	 * return null.
	 */
	private Map<BridgeServiceEnum, BridgeFrontConfig> frontPluginCache ;

	/**
	 * Same lookup as the three-argument overload, with no extra component props.
	 */
	public WeappCompEntity getFrontPlugin(BridgeServiceEnum serviceMarkEnum, ExtendPluginScene scene) {
		return getFrontPlugin(serviceMarkEnum, scene, null);
	}

	/**
	 * Returns the component the service's front config maps to this scene, or null when the
	 * config, its plugin map or the scene entry is missing. Exceptions from injectFrontConfig are
	 * not caught here and reach the caller.
	 */
	public WeappCompEntity getFrontPlugin(BridgeServiceEnum serviceMarkEnum, ExtendPluginScene scene, Map<String, Object> compProps) {
		BridgeFrontConfig config = injectFrontConfig(serviceMarkEnum);
		if (config != null && config.getPluginMap() != null && config.getPluginMap().containsKey(scene)) {
			WeappCompEntity result = config.getPluginMap().get(scene);
			// The caller's props are appended first. The bridgeService entry is appended after
			// them, using the lower-cased enum name, so ODOC yields "odoc".
			result.appendCustomCompParams(compProps);
			result.appendCustomCompParams("bridgeService", serviceMarkEnum.name().toLowerCase());
			return result;
		}
		return null;
	}

	/**
	 * Returns the tab list stored for the scene, or a new empty list when the config, its tab map
	 * or the scene key is missing. Unlike the plugin lookup, this never returns null on a missing
	 * key.
	 */
	public List<ExtendTabConfig> getExtendTab(BridgeServiceEnum serviceMarkEnum, ExtendTabScene scene) {
		BridgeFrontConfig config = injectFrontConfig(serviceMarkEnum);
		if (config != null && config.getExtendTabMap() != null && config.getExtendTabMap().containsKey(scene)) {
			return config.getExtendTabMap().get(scene);
		}
		return new ArrayList<>();
	}

	public List<RequestListPluginConfig> getRowOperatePluginConfig(BridgeServiceEnum bridgeServiceEnum, ListOperatePluginParamsDto listOperatePluginParamsDto) {
		// Resolved with scene getRowOperatePluginConfig, so a service that did not list that scene
		// is answered by the core workflow service. Any failure is logged and an empty list is
		// returned.
		try {
			return getBridgeWfEngineService(bridgeServiceEnum, BridgeWfEngineSceneEnum.getRowOperatePluginConfig)
					.getRowOperatePluginConfig(listOperatePluginParamsDto);
		} catch (Exception e) {
			logger.error("getRowOperatePluginConfig err", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Fetches and caches one BridgeFrontConfig per enum. The method is synchronized so two first
	 * calls for the same enum cannot both create the map or both fetch the config.
	 */
	private synchronized BridgeFrontConfig injectFrontConfig(BridgeServiceEnum serviceMarkEnum) {
		// The cache is created lazily on first use rather than at construction.
		if(frontPluginCache == null){
			frontPluginCache = new HashMap<>();
		}
		// This uses containsKey, not a null check, so a null config returned by a service is also
		// cached and not fetched again.
		if(frontPluginCache.containsKey(serviceMarkEnum)) {
			return frontPluginCache.get(serviceMarkEnum);
		}
		BridgeWfEngineServiceRpc bridgeWfEngineService;
		// EBUILDER skips the scene resolver. It builds a service for group "ebuilderworkflow" with
		// publishKitRuntimeUtil.getAnyAppId(), so the EBUILDER scene list plays no part in
		// choosing where front config comes from.
		if (serviceMarkEnum == BridgeServiceEnum.EBUILDER) {
			bridgeWfEngineService = publishKitRuntimeUtil.buildRpcService(BridgeWfEngineServiceRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId());
		} else {
			// Other enums go through the resolver with scene injectFrontConfig. If the service did
			// not list that scene, the core workflow service supplies the config instead.
			bridgeWfEngineService = getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.injectFrontConfig);
		}
		// This call is not caught. If it throws, nothing is put in the cache, so the next call for
		// the same enum tries again.
		BridgeFrontConfig result = bridgeWfEngineService.injectFrontConfig();
		frontPluginCache.put(serviceMarkEnum, result);
		return result;
	}

	/**
	 * 判断流程路径权限
	 * @param serviceMarkEnum 流程分组标签
	 * @param workflowId 流程id
	 * @return
	 */
	public boolean judgePathAuth(BridgeServiceEnum serviceMarkEnum, long workflowId) {
		// There is no try block, so RPC or resolver failures propagate to the caller instead of
		// yielding false.
		BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.judgePathAuth);
		return bridgeWfEngineService.judgePathAuth(workflowId);
	}


	/**
	 * 请求创建时置身桥接方法
	 * @param serviceMarkEnum 流程分组标签
	 * @param bridgeRequestCreateStartParamDto 请求新建开始桥接方法入参
	 * @return 响应接口参数
	 */
	public BridgeResultDto requestCreateStartInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestCreateStartParamDto bridgeRequestCreateStartParamDto) {
		// Failures propagate, because this interceptor's result is passed straight back with no
		// fallback.
		BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestCreateStartInterceptor);
		return bridgeWfEngineService.requestCreateStartInterceptor(bridgeRequestCreateStartParamDto);
	}

	/**
	 * 编辑流程监控设置结束后调用
	 * @param serviceMarkEnum
	 * @param bridgeEditWfMonitorSetParamDto
	 * @return
	 */
	public BridgeResultDto editWfMonitorSetEnd(BridgeServiceEnum serviceMarkEnum, BridgeEditWfMonitorSetParamDto bridgeEditWfMonitorSetParamDto) {
		// Any exception, including one from resolution, becomes BridgeResultDto.fail carrying the
		// exception message rather than a thrown error.
		try {
			BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.editWfMonitorSetEnd);
			return bridgeWfEngineService.editWfMonitorSetEnd(bridgeEditWfMonitorSetParamDto);
		} catch (Exception e) {
			logger.error("editWfMonitorSetEnd error", e);
			return BridgeResultDto.fail(e.getMessage());
		}
	}

	/**
	 * 获取特定桥接图标流程编码
	 *
	 * @param serviceMarkEnum sdk类型
	 * @param customParams 入参-客户自定义参数列表
	 * @return 流程的id集合
	 */
	public List<Long> getSDKShowWorkflowId(BridgeServiceEnum serviceMarkEnum, Map<String, Object> customParams) {
		try {
			// On any failure the error is logged and an empty list is returned, so callers see "no
			// workflow ids" rather than an exception.
			BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.getSDKShowWorkflowId);
			return bridgeWfEngineService.getSDKShowWorkflowId(customParams);
		} catch (Exception e) {
			logger.error("getSDKShowWorkflowId error", e);
			return new ArrayList<>();
		}
	}

	/**
	 * 请求弹框拼接SQL钩子
	 *
	 * @param serviceMarkEnum
	 * @param requestBrowserParamDto
	 * @return
	 */
	public BridgeRequestBrowserParamDto appendRequestBrowserBasicSqlSegment(BridgeServiceEnum serviceMarkEnum,
																			BridgeRequestBrowserParamDto requestBrowserParamDto) {
		try {
			// This resolves with scene appendRequestBrowserBasicQW. On failure it returns the same
			// dto it was given, so the caller continues with the browser parameters unchanged.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.appendRequestBrowserBasicQW)
					.appendRequestBrowserBasicSqlSegment(requestBrowserParamDto);
		} catch (Exception e) {
			logger.error("appendRequestBrowserBasicSqlSegment error", e);
			return requestBrowserParamDto;
		}
	}

	/**
	 * 请求弹框SDK返回参数修改钩子
	 *
	 * @param serviceMarkEnum
	 * @param requestBrowserParamDto
	 * @return
	 */
	public BridgeRequestBrowserParamDto handleRequestBrowserCondition(BridgeServiceEnum serviceMarkEnum,
																	  BridgeRequestBrowserParamDto requestBrowserParamDto) {
		try {
			// Resolved with scene getRequestBrowserCondition. On failure the input dto is returned
			// as it was.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.getRequestBrowserCondition)
					.handleRequestBrowserCondition(requestBrowserParamDto);
		} catch (Exception e) {
			logger.error("handleRequestBrowserCondition error", e);
			return requestBrowserParamDto;
		}
	}

	/**
	 * 请求弹框高级搜索拼接SQL钩子
	 *
	 * @param serviceMarkEnum
	 * @param requestBrowserParamDto
	 * @return
	 */
	public BridgeRequestBrowserParamDto appendRequestBrowserSearchAdSqlSegment(BridgeServiceEnum serviceMarkEnum,
																			   BridgeRequestBrowserParamDto requestBrowserParamDto) {
		try {
			// This reuses scene appendRequestBrowserBasicQW, the same scene as the basic SQL
			// segment hook. A service that lists that one scene therefore receives both the basic
			// and the advanced-search segment calls.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.appendRequestBrowserBasicQW)
					.appendRequestBrowserSearchAdSqlSegment(requestBrowserParamDto);
		} catch (Exception e) {
			logger.error("appendRequestBrowserSearchAdSqlSegment error", e);
			return requestBrowserParamDto;
		}
	}

	/**
	 * 响应高级搜索条件钩子
	 *
	 * @param serviceMarkEnum
	 * @param requestBrowserParamDto
	 * @return
	 */
	public BridgeRequestBrowserParamDto handleRequestBrowserSearchAdSet(BridgeServiceEnum serviceMarkEnum,
																		BridgeRequestBrowserParamDto requestBrowserParamDto) {
		try {
			// Resolved with scene getRequestBrowserSearchAdSet. On failure the input dto is
			// returned unchanged.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.getRequestBrowserSearchAdSet)
					.handleRequestBrowserSearchAdSet(requestBrowserParamDto);
		} catch (Exception e) {
			logger.error("handleRequestBrowserSearchAdSet error", e);
			return requestBrowserParamDto;
		}
	}

	/**
	 * 监听-获取明细清单表restService
	 *
	 * @param serviceMarkEnum
	 * @param watchParamDto
	 */
	public BridgeRequestWatchParamDto handleWatchDetailList(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto) {
		try {
			// Resolved with scene watchDetailRestInterceptor. On failure the caller gets back the
			// same watch dto it passed in.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.watchDetailRestInterceptor)
					.handleWatchDetailList(watchParamDto);
		} catch (Exception e) {
			logger.error("handleWatchDetailList error", e);
			return watchParamDto;
		}
	}

	/**
	 * 监听-获取校验结果restService
	 *
	 * @param serviceMarkEnum
	 * @param watchParamDto
	 */
	public BridgeRequestWatchParamDto handleWatchVerification(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto) {
		try {
			// Resolved with scene watchVerificationRestInterceptor. On failure the input dto is
			// returned.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.watchVerificationRestInterceptor)
					.handleWatchVerification(watchParamDto);
		} catch (Exception e) {
			logger.error("handleWatchVerification error", e);
			return watchParamDto;
		}
	}

	/**
	 * 监听-发送待办事宜restService
	 *
	 * @param serviceMarkEnum
	 * @param watchParamDto
	 */
	public BridgeRequestWatchParamDto handleWatchSendWorkWaitMsg(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto) {
		try {
			// Resolved with scene watchSendWorkWaitMsgInterceptor. On failure the input dto is
			// returned.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.watchSendWorkWaitMsgInterceptor)
					.handleWatchSendWorkWaitMsg(watchParamDto);
		} catch (Exception e) {
			logger.error("handleWatchSendWorkWaitMsg error", e);
			return watchParamDto;
		}
	}

	/**
	 * 监听-页面获取请求信息钩子
	 *
	 * @param serviceMarkEnum
	 * @param watchParamDto
	 * @return
	 */
	public BridgeRequestWatchParamDto handleWatchPageGetRequestInfo(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto) {
		try {
			// Resolved with scene watchPageGetRequestInfoInterceptor. On failure the input dto is
			// returned.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.watchPageGetRequestInfoInterceptor)
					.handleWatchPageGetRequestInfo(watchParamDto);
		} catch (Exception e) {
			logger.error("handleWatchPageGetRequestInfo error", e);
			return watchParamDto;
		}
	}
	
	/**
	 * 拓展全量更新ES索引的消息体
	 *
	 * @param serviceMarkEnum
	 * @return
	 */
	public BridgeRequestESExtendDto extendEsFullUpdateDetail(BridgeServiceEnum serviceMarkEnum, BridgeRequestESExtendDto esExtendDto) {
		try {
			// The full-update extension is gated by scene esSendDataSyncMsgInterceptor. On failure
			// the original esExtendDto is returned.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.esSendDataSyncMsgInterceptor)
					.extendEsFullUpdateDetail(esExtendDto);
		} catch (Exception e) {
			logger.error("extendEsFullUpdateDetail error", e);
			return esExtendDto;
		}
	}

	/**
	 * 拓展增量更新ES索引的消息体
	 *
	 * @param serviceMarkEnum
	 * @return
	 */
	public BridgeRequestESExtendDto extendEsPartUpdateDetail(BridgeServiceEnum serviceMarkEnum, BridgeRequestESExtendDto esExtendDto) {
		try {
			// The partial-update extension is gated by the separate scene
			// esDataSyncRestInterceptor, so a service can override one ES path without the other.
			// On failure the input is returned.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.esDataSyncRestInterceptor).extendEsPartUpdateDetail(esExtendDto);
		} catch (Exception e) {
			logger.error("extendEsPartUpdateDetail error", e);
			return esExtendDto;
		}
	}


	/**
	 * 请求创建结束时桥接方法
	 * @param serviceMarkEnum 流程分组标签
	 * @param bridgeRequestCreateEndParamDto 请求新建结束桥接方法入参
	 * @return 响应接口参数
	 */
	public BridgeResultDto requestCreateEndInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestCreateEndParamDto bridgeRequestCreateEndParamDto) {
		// This builds a parameter entity carrying the workflow id and the creator fetched with
		// OrgUtil.getUser, not just the enum. For EBUILDER this lets the resolver build a
		// workflow-bound service, which also needs that user's tenant key.
		BridgeWfEngineServiceParamEntity bridgeWfEngineServiceParamEntity = new BridgeWfEngineServiceParamEntity(serviceMarkEnum, Long.valueOf(bridgeRequestCreateEndParamDto.getWorkflowId()), null, OrgUtil.getUser(bridgeRequestCreateEndParamDto.getCreatorId()));
		BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(bridgeWfEngineServiceParamEntity, BridgeWfEngineSceneEnum.requestCreateEndInterceptor);
		// There is no try block, so resolution or RPC failures propagate to the caller.
		return bridgeWfEngineService.requestCreateEndInterceptor(bridgeRequestCreateEndParamDto);
	}
	

	/**
	 * 请求列表 自定义列表插件配置
	 * @param serviceMarkEnum
	 */
	public List<RequestListPluginConfig> getRequestListPluginConfig(BridgeServiceEnum serviceMarkEnum, RequestListPluginParamsDto pluginParamsDto) {
		try {
			// Any failure is logged and an empty plugin list is returned.
			return getBridgeWfEngineService(serviceMarkEnum,BridgeWfEngineSceneEnum.getRequestListPluginConfig).getRequestListPluginConfig(pluginParamsDto);
		} catch (Exception e) {
			logger.error("getRequestListPluginConfig error", e);
		}
		return new ArrayList<>();
	}

	/**
     * 流程引擎低代码节点-自定义动作节点-自定义动作的配置
	 * @return
     *BridgeWfEngineSceneEnum.customSetting
     *bridgeWfEngineServiceRpc.handleSdkCustomSet
     */
	public WflCustomSetHookResultDto handleSdkCustomSet(BridgeServiceEnum serviceMarkEnum,WflCustomSetHookParamsDto paramsDto){
		try {
			// On failure a new, empty WflCustomSetHookResultDto is returned rather than null.
			return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.customSetting).handleSdkCustomSet(paramsDto);
		} catch (Exception e) {
			logger.error("handleSdkCustomSet",e);
			return new WflCustomSetHookResultDto();
		}
	}
    /**
	 * 根据表单和布局id获取表单的构建器信息
	 * */
	public FormData getFormDataByParams(BridgeServiceEnum serviceMarkEnum, BridgeFormDataAndLayoutParamDto formDataAndLayoutParamDto, SimpleEmployee simpleEmployee) {
		try {
			// Returns null on any failure, so callers must treat null as "no form data".
			return getBridgeWfEngineService(serviceMarkEnum,BridgeWfEngineSceneEnum.getFormDataByParams).getFormDataByParams(formDataAndLayoutParamDto,simpleEmployee);
		} catch (Exception e) {
			logger.error("BridgeWfEngineServiceDispatchUtil getFormDataByParams error", e);
		}
		return null;
	}

	/**
	 * 获取表单字段信息
	 * */
	public List<WfFormFieldEntity> getFormFieldData(BridgeServiceEnum serviceEnum, BridgeFormFieldParamDto formFieldParamDto, SimpleEmployee simpleEmployee) {
		try {
			// Returns null on any failure, not an empty list.
			return getBridgeWfEngineService(serviceEnum, BridgeWfEngineSceneEnum.getFormFieldData).getFormFieldData(formFieldParamDto,simpleEmployee);
		} catch (Exception e) {
			logger.error("BridgeWfEngineServiceDispatchUtil getFormFieldData",e);
		}
		return null;
	}

	/**
	 * 保存表单和布局
	 * */
	public boolean saveFormAndLayoutDesigner(BridgeServiceEnum serviceEnum, BridgeFormBuilderParamDto params,SimpleEmployee employee){
		try {
			// Only RpcException is caught and turned into false. Other runtime exceptions from
			// resolution or the call still propagate.
			return getBridgeWfEngineService(serviceEnum, BridgeWfEngineSceneEnum.saveFormAndLayoutDesigner).saveFormAndLayoutDesigner(params,employee);
		} catch (RpcException e) {
			logger.error("BridgeWfEngineServiceDispatchUtil saveFormAndLayout error", e);
		}
		return false;
	}

	/**
	 * 判断低代码字段是否存在
	 * */
	public List<String> getFormFieldExistDesigner(BridgeServiceEnum serviceEnum, BridgeFormBuilderParamDto params,SimpleEmployee employee){
		try {
			// Returns null on failure, which differs from an empty list of existing fields.
			return getBridgeWfEngineService(serviceEnum, BridgeWfEngineSceneEnum.getFormFieldExistDesigner).getFormFieldExistDesigner(params,employee);
		} catch (Exception e) {
			logger.error("BridgeWfEngineServiceDispatchUtil getFormFieldExist error", e);
		}
		return null;
	}

	/**
	 * 低代码获取业务字段配置
	 * */
	public List<BusinessField> getBusinessFieldPermission(BridgeServiceEnum serviceEnum, BridgeFieldPermissionParamDto params){
		try {
			// Returns null on any failure.
			return getBridgeWfEngineService(serviceEnum, BridgeWfEngineSceneEnum.getBusinessFieldPermission).getBusinessFieldPermission(params);
		} catch (Exception e) {
			logger.error("BridgeWfEngineServiceDispatchUtil getBusinessFieldPermission error", e);
		}
		return null;
	}

	/**
	 * 全流程提交回退事务拦截钩子（事务未提交之前，请求处理完时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestFlowTransactionBeforeCommitInterceptor(BridgeServiceEnum serviceMarkEnum,
							BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// This transaction hook and the interceptors below it have no try block. An exception from
		// resolution or from the service reaches the caller unchanged.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestFlowTransactionBeforeCommitInterceptor)
				.requestFlowTransactionBeforeCommitInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 全流程提交回退事务拦截钩子（事务提交之后，请求处理完时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestFlowTransactionCommitInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestFlowTransactionCommitInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestFlowTransactionCommitInterceptor)
				.requestFlowTransactionCommitInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 全流程保存拦截器（保存开始时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestSaveStartInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestSaveStartInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestSaveStartInterceptor)
				.requestSaveStartInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 请求保存拦截器（保存结束时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestSaveEndInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestSaveEndInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestSaveEndInterceptor)
				.requestSaveEndInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 请求提交拦截器（提交结束时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestSubmitEndInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestSubmitEndInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestSubmitEndInterceptor)
				.requestSubmitEndInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 请求删除拦截器（删除开始时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestDeleteStartInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestDeleteStartInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestDeleteStartInterceptor)
				.requestDeleteStartInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * 请求更新标题拦截器（更新结束时触发）
	 *
	 * @param serviceMarkEnum 流程分组类型
	 * @param bridgeFlowInterceptorParamDto 请求参数Dto
	 * @return 响应Dto
	 */
	public BridgeResultDto requestUpdateRequestNameEndInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeFlowInterceptorParamDto bridgeFlowInterceptorParamDto) {
		// Resolved with scene requestUpdateRequestNameEndInterceptor. Failures propagate.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.requestUpdateRequestNameEndInterceptor)
				.requestUpdateRequestNameEndInterceptor(bridgeFlowInterceptorParamDto);
	}

	/**
	 * Has no return value. The operation data, user and result holder are passed to the selected
	 * service as they are, and exceptions are not caught.
	 */
	public void createFlow(BridgeServiceEnum serviceMarkEnum,WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){
		getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.createFlow).createFlow(wfcOperateData,user,result);
	}
	/**
	 * Like createFlow, but gated by scene submitRequest.
	 */
	public void submitRequest(BridgeServiceEnum serviceMarkEnum,WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){
		getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.submitRequest).submitRequest(wfcOperateData,user,result);
	}
	/**
	 * Like createFlow, but gated by scene rejectRequest.
	 */
	public void rejectRequest(BridgeServiceEnum serviceMarkEnum,WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){
		getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.rejectRequest).rejectRequest(wfcOperateData,user,result);
	}
	/**
	 * Like createFlow, but gated by scene saveRequest.
	 */
	public void saveRequest(BridgeServiceEnum serviceMarkEnum,WfcRequestOperateParamDataEntity wfcOperateData, WeaUser user, WeaResult<WfcRequestOperationResultDto> result){
		getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.saveRequest).saveRequest(wfcOperateData,user,result);
	}

	/**
	 * The free-node setting calls from here down are resolved by enum alone. For EBUILDER they go
	 * to the shared reference, or to the core service when the scene is not listed.
	 */
	public boolean saveFreeNodeSetting(BridgeServiceEnum serviceMarkEnum,WfcFreeNodeOtherSettingEntity otherSettingEntity, WeaUser user){
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.saveFreeNodeSetting).saveFreeNodeSetting(otherSettingEntity, user);
	}

	/**
	 * Gated by scene findFreeNodeSetting. Failures propagate.
	 */
	public WfcFreeNodeOtherSettingEntity findFreeNodeSetting(BridgeServiceEnum serviceMarkEnum,WfcFreeNodeOtherSettingEntity param, WeaUser user){
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.findFreeNodeSetting).findFreeNodeSetting(param,user);
	}

	/**
	 * Gated by scene findSeniorDefaultSetting. Failures propagate.
	 */
	public WfcFreeNodeOtherSettingEntity findSeniorDefaultSetting(BridgeServiceEnum serviceMarkEnum,WfcFreeNodeOtherSettingEntity param, WeaUser user) {
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.findSeniorDefaultSetting).findSeniorDefaultSetting(param, user);
	}

	/**
	 * Gated by scene saveSimpleNoNodeOtherSetting. Failures propagate.
	 */
	public boolean saveSimpleNoNodeOtherSetting(BridgeServiceEnum serviceMarkEnum,WfcFreeNodeOtherSettingEntity saveSimpleNoNodeEntity, WeaUser user){
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.saveSimpleNoNodeOtherSetting).saveSimpleNoNodeOtherSetting(saveSimpleNoNodeEntity, user);
	}

	/**
	 * Gated by scene findSimpleDefaultSetting. Failures propagate.
	 */
	public WfcFreeNodeOtherSettingEntity findSimpleDefaultSetting(BridgeServiceEnum serviceMarkEnum,WfcFreeNodeOtherSettingEntity param, WeaUser user) {
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.findSimpleDefaultSetting).findSimpleDefaultSetting(param, user);
	}

	/**
	 * The JSON object is forwarded as is. Scene getFieldMappingExtendFields decides whether the
	 * bridged or the core service answers.
	 */
	public JSONArray getFieldMappingExtendFields(BridgeServiceEnum serviceMarkEnum,JSONObject jsonObject){
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.getFieldMappingExtendFields).getFieldMappingExtendFields(jsonObject);
	}

	/**
	 * Gated by scene newFlowListConfig. Failures propagate.
	 */
	public WflNewFlowHookResultDto handleSdkNewFlowListConfig(BridgeServiceEnum serviceMarkEnum, WflNewFlowHookParamsDto paramsDto){
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.newFlowListConfig).handleSdkNewFlowListConfig(paramsDto);
	}

	/**
	 * 主动流程获取流程引擎系统字段信息
	 * */
	public List<ParamBean> getEsbSysFieldBeanList(BridgeServiceEnum serviceMarkEnum, GetWorkflowSysFieldInfo4EsbDto getWorkflowSysFieldInfo4EsbDto){
		// Passes the dto's workflow id and the user looked up by its user id. For EBUILDER this
		// lets the resolver build a workflow-bound service with that user's tenant key.
		BridgeWfEngineServiceParamEntity bridgeWfEngineServiceParamEntity = new BridgeWfEngineServiceParamEntity(serviceMarkEnum,getWorkflowSysFieldInfo4EsbDto.getWorkflowId(), null, OrgUtil.getUser(getWorkflowSysFieldInfo4EsbDto.getUserId()));
		BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(bridgeWfEngineServiceParamEntity, BridgeWfEngineSceneEnum.getEsbSysFieldBeanList);
		return bridgeWfEngineService.getEsbSysFieldBeanList(getWorkflowSysFieldInfo4EsbDto);
	}

	/**
	 * 主动流程获取流程引擎系统字段值
	 * */
	@Deprecated
	public Map<String, Object> getEsbSysFieldValueMap(BridgeServiceEnum serviceMarkEnum, long requestId, WeaUser user){
		// This deprecated overload resolves by enum alone, so EBUILDER always uses the shared
		// reference and never a workflow-bound service.
		return getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.getEsbSysFieldValueMap).getEsbSysFieldValueMap(requestId, user);
	}

	/**
	 * 主动流程获取流程引擎系统字段值
	 * @param serviceMarkEnum 流程服务枚举类型
	 * @param requestId 请求id
	 * @param workflowId 工作流id
	 * @param user 用户
	 * @return 特定字段值
	 */
	public Map<String, Object> getEsbSysFieldValueMap(BridgeServiceEnum serviceMarkEnum, long requestId, long workflowId, WeaUser user){
		// Passes workflowId and the caller's user, so for EBUILDER the resolver can build a
		// workflow-bound service. The user must be non-null, because its tenant key is read there.
		BridgeWfEngineServiceParamEntity bridgeWfEngineServiceParamEntity = new BridgeWfEngineServiceParamEntity(serviceMarkEnum, workflowId, null, user);
		BridgeWfEngineServiceRpc bridgeWfEngineService = getBridgeWfEngineService(bridgeWfEngineServiceParamEntity, BridgeWfEngineSceneEnum.getEsbSysFieldValueMap);
		return bridgeWfEngineService.getEsbSysFieldValueMap(requestId, user);
	}

	/**
	 * 创建子请求时的回调处理
	 * @param serviceMarkEnum 流程服务枚举类型
	 * @param mainReqId 主请求id
	 * @param mainWfId 主流程id
	 * @param subReqId 子请求id
	 * @param subWfId 子流程id
	 * @param user 用户
	 */
	public void createSubRequestHandler(BridgeServiceEnum serviceMarkEnum, Long mainReqId, Long mainWfId, Long subReqId, Long subWfId, WeaUser user) {
		// Resolved by enum alone with scene createSubRequestHandler. Failures propagate.
		getBridgeWfEngineService(serviceMarkEnum, BridgeWfEngineSceneEnum.createSubRequestHandler).createSubRequestHandler(mainReqId, mainWfId,subReqId,subWfId,user);
	}

	/**
	 * 获取引擎对外服务场景化接口（若未找到，则返回流程引擎接口）
	 * @param serviceMarkEnum
	 * @param bridgeWfEngineSceneEnum
	 * @return BridgeWfEngineServiceRpc
	 */
	private BridgeWfEngineServiceRpc getBridgeWfEngineService(BridgeServiceEnum serviceMarkEnum,BridgeWfEngineSceneEnum bridgeWfEngineSceneEnum){
		// Wraps the bare enum in a parameter entity, so the EBUILDER branches that need a workflow
		// or form id are not taken.
		return this.getBridgeWfEngineService(new BridgeWfEngineServiceParamEntity(serviceMarkEnum), bridgeWfEngineSceneEnum);
	}

	/**
	 * 获取引擎对外服务场景化接口（若未找到，则返回流程引擎接口）
	 * @param bridgeWfEngineServiceParamEntity
	 * @param bridgeWfEngineSceneEnum
	 * @return BridgeWfEngineServiceRpc
	 */
	private BridgeWfEngineServiceRpc getBridgeWfEngineService(BridgeWfEngineServiceParamEntity bridgeWfEngineServiceParamEntity,BridgeWfEngineSceneEnum bridgeWfEngineSceneEnum){
		// Resolves the service for one call. Example: FNA lists [judgePathAuth]. A judgePathAuth
		// call then returns fnaBridgeWfEngineServiceRpc, while requestSaveStartInterceptor returns
		// wfBridgeWfEngineServiceRpc.
		BridgeServiceEnum serviceMarkEnum=bridgeWfEngineServiceParamEntity.getServiceEnum();
		// A null enum skips scene lookup and goes straight to the core workflow service.
		if(serviceMarkEnum==null){
			return wfBridgeWfEngineServiceRpc;
		}
		BridgeWfEngineServiceRpc bridgeWfEngineServiceRpc;
		if(serviceMarkEnum==BridgeServiceEnum.EBUILDER){
			// A workflow id takes precedence over a form id. In either branch getUser() must be
			// non-null, because its tenant key is passed to buildRpcService.
			if(bridgeWfEngineServiceParamEntity.getWorkflowId()!=null){
				bridgeWfEngineServiceRpc = publishKitRuntimeUtil.buildRpcService(BridgeWfEngineServiceRpc.class, "ebuilderworkflow", null, bridgeWfEngineServiceParamEntity.getWorkflowId(),"workflowId", bridgeWfEngineServiceParamEntity.getUser().getTenantKey());
            }else if(bridgeWfEngineServiceParamEntity.getFormId()!=null){
				bridgeWfEngineServiceRpc = publishKitRuntimeUtil.buildRpcService(BridgeWfEngineServiceRpc.class, "ebuilderworkflow", null,bridgeWfEngineServiceParamEntity.getFormId(),"formId", bridgeWfEngineServiceParamEntity.getUser().getTenantKey());
			}else {
				// With neither id set, EBUILDER falls back to the shared reference registered in
				// init.
				bridgeWfEngineServiceRpc = bridgeWfServiceMap.get(serviceMarkEnum);
			}
		}else{
			// For an enum missing from bridgeWfServiceMap this is null. The scene call below then
			// throws, is logged, and the core service is returned.
			bridgeWfEngineServiceRpc = bridgeWfServiceMap.get(serviceMarkEnum);
		}
		try{
			// The scene list is cached per enum only. For EBUILDER, the list fetched from
			// whichever instance was resolved first is reused for all workflow- and form-bound
			// instances. Two concurrent first calls may both fetch the list, and either result is
			// stored.
			if(!bridgeServiceSceneMap.containsKey(serviceMarkEnum)){
				List<BridgeWfEngineSceneEnum> bridgeWfEngineSceneEnums = bridgeWfEngineServiceRpc.injectPluginSceneEnum();
				bridgeServiceSceneMap.put(serviceMarkEnum,bridgeWfEngineSceneEnums);
			}
		}catch (Exception e){
			// After a failure nothing is stored, so the next call for this enum tries the scene
			// lookup again.
			logger.error("注入复写钩子失败,serviceMarkEnum:"+serviceMarkEnum.name()+"~method:"+bridgeWfEngineSceneEnum.name(),e);
		}

		// If the service returned a null list, it is cached as null, and every later call for this
		// enum falls back to the core service.
		List<BridgeWfEngineSceneEnum> bridgeWfEngineSceneEnums=bridgeServiceSceneMap.get(serviceMarkEnum);
		if(bridgeWfEngineSceneEnums!=null&&bridgeWfEngineSceneEnums.contains(bridgeWfEngineSceneEnum)){
			return bridgeWfEngineServiceRpc;
		}else{
			return wfBridgeWfEngineServiceRpc;
		}
	}

	/**
	 * Runs once after injection. The dispatch methods read bridgeWfServiceMap, so calls made
	 * before init would find no registered services.
	 */
	@PostConstruct
	public void init(){
		bridgeWfServiceMap.put(BridgeServiceEnum.EBUILDER,ebBridgeWfEngineServiceRpc);
		bridgeWfServiceMap.put(BridgeServiceEnum.ODOC,odocBridgeWfEngineServiceRpc);
		bridgeWfServiceMap.put(BridgeServiceEnum.FNA,fnaBridgeWfEngineServiceRpc);
		bridgeWfServiceMap.put(BridgeServiceEnum.FORMREPORT,formReportBridgeWfEngineServiceRpc);
	}


	/**
	 * Returns the live synchronized map itself, not a copy, so changes made through it affect
	 * dispatch.
	 */
	public Map<BridgeServiceEnum,List<BridgeWfEngineSceneEnum>> getBridgeServiceSceneMap() {
		return bridgeServiceSceneMap;
	}

	/**
	 * Returns the live cache, or null if no front config has been requested yet.
	 */
	public Map<BridgeServiceEnum, BridgeFrontConfig> getFrontPluginCache() {
		return frontPluginCache;
	}

	/**********************************此部分为废弃方法**************************************************/
	@Deprecated
	public BridgeResultDto appendRequestBrowserBasicQW(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto, QueryWrapper queryWrapper) {
		// This method and the other deprecated methods below call no service and always return
		// null.
		return null;
	}

	@Deprecated
	public BridgeResultDto appendRequestBrowserBasicQW(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto) {
		return null;
	}

	@Deprecated
	public BridgeResultDto appendRequestBrowserCondition(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto, WeaSearchCondition requestListSearchAd) {
		return null;
	}

	@Deprecated
	public BridgeResultDto appendRequestBrowserSearchAdQW(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto, QueryWrapper queryWrapper) {
		return null;
	}

	@Deprecated
	public BridgeResultDto appendRequestBrowserSearchAdQW(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto) {
		return null;
	}

	@Deprecated
	public BridgeResultDto appendRequestBrowserSearchAdSet(BridgeServiceEnum serviceMarkEnum, BridgeRequestBrowserParamDto requestBrowserParamDto, WeaBrowserSearchCondition weaBrowserSearchCondition) {
		return null;
	}

	@Deprecated
	public BridgeResultDto watchDetailRestInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto, List<EntityDTO> entityDTOList) {
		return null;
	}

	@Deprecated
	public BridgeResultDto watchVerificationRestInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto, List<EntityVerDTO> verDTOList) {
		return null;
	}

	@Deprecated
	public BridgeResultDto watchSendWorkWaitMsgInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto, List<WorkWaitSynTypeDTO> watchWorkWaitDtoList) {
		return null;
	}

	@Deprecated
	public BridgeResultDto watchPageGetRequestInfoInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestWatchParamDto watchParamDto,List<RequestListDataVoEntity> requestListDataList) {
		return null;
	}

	@Deprecated
	public BridgeResultDto esSendDataSyncMsgInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestESParamDto esParamDto, AsyncBean<ProcessFlowDataDetail> dataDetailAsyncBean){
		return null;
	}

	@Deprecated
	public BridgeResultDto esDataSyncRestInterceptor(BridgeServiceEnum serviceMarkEnum, BridgeRequestESParamDto esParamDto, List<ProcessFlowDataDetail> processFlowDataDetailList){
		return null;
	}

	@Deprecated
	public BridgeRequestESParamDto handleEsSendDataSyncMsg(BridgeServiceEnum serviceMarkEnum, BridgeRequestESParamDto esParamDto) {
		// Returns null without dispatching.
		return null;
	}

	@Deprecated
	public BridgeRequestESParamDto handleEsDataSyncRest(BridgeServiceEnum serviceMarkEnum, BridgeRequestESParamDto esParamDto) {
		// Returns null without dispatching.
		return null;
	}

}
