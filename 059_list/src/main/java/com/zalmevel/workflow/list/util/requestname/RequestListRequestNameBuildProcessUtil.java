/*
 * Keeps the state of a request-title rebuild job in a shared cache and supplies the checks and
 * parameters such a job needs. The static methods reach their injected beans through the instance
 * saved at startup, so none of them work before the component is built. Progress and build
 * parameters go into two cache groups under a tenant-and-flag key. The end marker overwrites the
 * start entry, and a missing entry reads back as finished, so no entry means no job is running.
 * checkRebuildReqNameRules and checkCurrentTimeRebuildPermit return null to allow a run and a
 * localized message to refuse it, while generateRebuildEntity and getParamsByBuildEntity turn a
 * request into query parameters.
 */
package com.zalmevel.workflow.list.util.requestname;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.transfer.RequestListTransferDao;
import com.zalmevel.workflow.list.services.impl.RequestListRequestNameServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListRequestNameBuildProcessUtil {

	/**
	 * 流程状态缓存KEY
	 */
	private static final String basicProcessCacheKey = "reqName";

	public static final String status = "status";
	public static final String result = "result";
	public static final String param = "param";

	@Resource
	protected BaseCache baseCache;
	@Autowired
	protected RequestListTransferDao transferDao;

	/**
	 * Holds the Spring-managed instance so that static callers can use baseCache, wflCommonConfig
	 * and wfpApplySetRest. It stays null until init runs.
	 */
	private static RequestListRequestNameBuildProcessUtil buildProcessUtil;

	@PostConstruct
	public void init() {
		// Every static method dereferences this field, so a call made before this assignment
		// throws a NullPointerException.
		buildProcessUtil = this;
	}

	private static final Logger logger = LoggerFactory.getLogger(RequestListRequestNameBuildProcessUtil.class);

	/**
	 * @return
	 * Description: 构建状态缓存
	 */
	public static String getProcessResultCacheKey(){
		// Gives "reqName@result", the cache group for progress entities. It is separate from the
		// parameter group, so the same tenant and flag can hold one entry of each kind.
		return basicProcessCacheKey + "@" + "result";
	}

	/**
	 * @return
	 * Description: 构建状态参数
	 */
	public static String getProcessParamCacheKey(){
		return basicProcessCacheKey + "@" + "param";
	}

	/**
	 * 过期时间-4小时
	 */
	private static final int expireTime = 4 * 60 * 60;

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @return
	 * Description:获取缓存KEY
	 */
	public static String getSpecificCacheKey(String tenantKey,String dataFlag){
		// For tenant "t1" and flag "0" this gives "@t1@0". It is the key inside the result and
		// param groups, which keeps tenants and workflows apart.
		return "@" + tenantKey + "@" + dataFlag;
	}


	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @return
	 * Description: 获取当前是否存在已有进程结果
	 */
	public static boolean checkProcessByCacheKey(String tenantKey, String dataFlag) {
		boolean processStatus = true;
		/**获取信息**/
		Object cacheValue = buildProcessUtil.baseCache.get(ModuleUtil.getModuleName(), dataFlag);
		if (cacheValue != null){
			// A missing entry keeps the default of true. Only a stored value is parsed.
			processStatus = WflCommonUtil.parseBoolean(cacheValue);
		}
		logger.info("WflRequestNameBuild:::获取当前是否存在已有进程："+
				"tenantKey:{},dataFlag:{},当前是否存在已有进程："+"{}",tenantKey,dataFlag,processStatus);
		return processStatus;
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @param processResultEntity
	 * Description: 设置进度信息结果
	 */
	public static void setProcessResultEntityByCacheKey(String tenantKey, String dataFlag, RequestTitleRebuildProcessResultEntity processResultEntity){
		String specificCacheKey = getSpecificCacheKey(tenantKey, dataFlag);
		buildProcessUtil.baseCache.set(ModuleUtil.getModuleName(),getProcessResultCacheKey(),specificCacheKey,processResultEntity,expireTime);
		logger.info("WflRequestNameBuild:::标记进程结果："+
				"tenantKey:{},processCacheKey："+"{}",tenantKey,getProcessResultCacheKey() + specificCacheKey);
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @param titleRebuildEntity
	 * Description: 设置构建参数信息
	 */
	public static void setProcessParamEntityByCacheKey(String tenantKey, String dataFlag,RequestTitleRebuildEntity titleRebuildEntity){
		String specificCacheKey = getSpecificCacheKey(tenantKey, dataFlag);
		buildProcessUtil.baseCache.set(ModuleUtil.getModuleName(),getProcessParamCacheKey(),specificCacheKey,titleRebuildEntity,expireTime);
		logger.info("WflRequestNameBuild:::标记进程结果："+
				"tenantKey:{},processCacheKey："+"{}",tenantKey,getProcessParamCacheKey()+titleRebuildEntity);
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @return
	 * Description: 获取进程结果
	 */
	public static RequestTitleRebuildProcessResultEntity getProcessResultEntityByCacheKey(String tenantKey, String dataFlag) {
		// This default is what the caller gets if the cache lookup throws. Its finished flag is
		// then left at the entity's own default.
		RequestTitleRebuildProcessResultEntity result = new RequestTitleRebuildProcessResultEntity();
		try {
			String specificCacheKey = getSpecificCacheKey(tenantKey, dataFlag);
			/**获取信息**/
			Object object = buildProcessUtil.baseCache.get(ModuleUtil.getModuleName(), getProcessResultCacheKey(),specificCacheKey);
			logger.info("getProcessResultEntityByCacheKey:::获取进程结果-获取到的缓存中的进程结果为："
					+"processCacheKey:{},object:{}",
					getProcessResultCacheKey() + specificCacheKey,JSONObject.toJSONString(object)
					);
			//初始化
			if(object instanceof RequestTitleRebuildProcessResultEntity){
				logger.info("getProcessResultEntityByCacheKey:::instance成功，dataFlag："+"{}",dataFlag);
				result = (RequestTitleRebuildProcessResultEntity)object;
			}
			else{
				// A missing entry or one of another type is reported as finished. This lets
				// checkRebuildReqNameRules treat "never started" or "expired" as free to run.
				result.setFinished(true);
				logger.info("getProcessResultEntityByCacheKey:::instance失败，dataFlag："+"{}",dataFlag);
			}
		}catch (Exception e){
			logger.error("err",e);
		}
		logger.info("getProcessResultEntityByCacheKey:::获取进程结果："+
				"tenantKey:{},dataFlag："+"{},result："+"{}", tenantKey, dataFlag, JSONObject.toJSONString(result));
		return result;
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @return
	 * Description: 获取进程参数
	 */
	public static RequestTitleRebuildEntity getProcessParamEntityByCacheKey(String tenantKey, String dataFlag) {
		// When nothing of the right type is cached, this empty entity is returned, never null.
		RequestTitleRebuildEntity result = new RequestTitleRebuildEntity();
		try {
			String specificCacheKey = getSpecificCacheKey(tenantKey, dataFlag);
			/**获取信息**/
			Object object = buildProcessUtil.baseCache.get(ModuleUtil.getModuleName(), getProcessParamCacheKey(),specificCacheKey);
			logger.info("getProcessParamEntityByCacheKey:::获取进程结果-获取到的缓存中的进程结果为："
							+"processCacheKey:{},object:{}",
					getProcessParamCacheKey() + specificCacheKey,JSONObject.toJSONString(object)
			);
			//初始化
			if(object instanceof RequestTitleRebuildEntity){
				logger.info("getProcessParamEntityByCacheKey:::instance成功，dataFlag："+"{}",dataFlag);
				result = (RequestTitleRebuildEntity)object;
			}
			else{
				logger.info("getProcessParamEntityByCacheKey:::instance失败，dataFlag："+"{}",dataFlag);
			}
		}catch (Exception e){
			logger.error("err",e);
		}
		logger.info("getProcessParamEntityByCacheKey:::获取进程结果："+
				"tenantKey:{},dataFlag："+"{},result："+"{}", tenantKey, dataFlag, JSONObject.toJSONString(result));
		return result;
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * @param processResultEntity
	 * Description: 构建开始
	 */
	public static void markTransferProcessStart(String tenantKey, String dataFlag, RequestTitleRebuildProcessResultEntity processResultEntity) {
		//增加服务器信息通知
		try {
			// The local host address is written into the progress entry, so a reader can tell
			// which server runs the job. If the lookup fails, only an error is logged and the
			// entry is still written without an address.
			InetAddress localHost = InetAddress.getLocalHost();
			processResultEntity.setServerIp(localHost.getHostAddress());
		} catch (UnknownHostException e) {
			logger.error("获取服务器地址失败 InetAddress.getLocalHost!");
		}
		/**更新信息**/
		setProcessResultEntityByCacheKey(tenantKey,dataFlag,processResultEntity);
	}

	/**
	 * @param tenantKey
	 * @param dataFlag
	 * Description: 进程结束-将状态标记为结束
	 */
	public static void markTransferProcessEnd(String tenantKey, String dataFlag, RequestTitleRebuildProcessResultEntity processResultEntity){

		//更新时间
		processResultEntity.setProcessFinishTime(LocalDateTime.now().format(
						DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
				)
		);
		//流程结束
		processResultEntity.setFinished(true);

		/**更新信息**/
		setProcessResultEntityByCacheKey(tenantKey,dataFlag,processResultEntity);
	}

	/**
	 * Description: 获取构建的参数列表
	 * @param titleRebuildEntity
	 * @param currentUser
	 * @return java.util.Map<java.lang.String,java.lang.Object>
	 */
	public static Map<String, Object> getParamsByBuildEntity(RequestTitleRebuildEntity titleRebuildEntity,WeaUser currentUser) {
		Map<String, Object> params = new HashMap<>();
		// The stored start and end values are widened to whole days: the start gets " 00:00:00"
		// and the end gets " 23:59:59". This makes both boundary days inclusive.
		params.put("startTime",titleRebuildEntity.getStartTime()+" 00:00:00");
		params.put("endTime",titleRebuildEntity.getEndTime()+" 23:59:59");
		// Ids are joined with commas, so [11, 12] becomes "11,12". Call generateRebuildEntity
		// first, since it fills this list.
		params.put("workflowIds",StringUtils.join(titleRebuildEntity.getWorkflowIdList(),","));
		params.put("tenantKey",currentUser.getTenantKey());
		params.put("processFlag", titleRebuildEntity.getProcessFlag());
		// A fixed page size of 100 goes to the query.
		params.put("pageSize", 100);
		return params;
	}

	/**
	 * @Description: 获取构建对象具体数据信息
	 * @param titleRebuildEntity
	 * @param user
	 */
	public static void generateRebuildEntity(RequestTitleRebuildEntity titleRebuildEntity, WeaUser user) {
		/**获取相关配置信息**/
		List<Long> workflowIdList = new ArrayList<>();
		String processFlag = "";
		//全局配置信息
		if (titleRebuildEntity.getFromBasis()){
			workflowIdList = buildProcessUtil.wfpApplySetRest.getGlobalListConfigWfIds(user.getTenantKey());
			processFlag = "0";
		}else{
			//具体工作流信息
			workflowIdList = Collections.singletonList(titleRebuildEntity.getWorkflowId());
			processFlag = DataTransUtil.null2String(titleRebuildEntity.getWorkflowId());
		}
		//屏蔽工作流
		List<Long> shieldingParseWfIdList = Stream.of(DataTransUtil.null2String(buildProcessUtil.wflCommonConfig.getShieldingParseRequestNameWfIds()).split(","))
				.map(DataTransUtil::getLongValue).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(workflowIdList) && !CollectionUtils.isEmpty(shieldingParseWfIdList)){
			// Example: with ids [11, 12] and shielded "12,15", the invalid list is [12] and 11
			// remains.
			List<Long> invalidWorkflowIdList = workflowIdList.stream().filter(item -> shieldingParseWfIdList.contains(item)).collect(Collectors.toList());
			//移除屏蔽工作流中相关workflowId,切为集合类型，便于remove操作
			workflowIdList = new ArrayList<>(workflowIdList);
			workflowIdList.removeAll(shieldingParseWfIdList);
			logger.info("当前工作流终中有被屏蔽工作流::::剩余WorkflowID：{},剩余WorkflowID：{}",invalidWorkflowIdList,workflowIdList);
		}
		// Overwrites the entity's id list and flag whether or not anything was removed.
		titleRebuildEntity.setWorkflowIdList(workflowIdList);
		titleRebuildEntity.setProcessFlag(processFlag);
	}

	/**
	 * @Description: 判断一些限制规则
	 * @param titleRebuildEntity
	 * @param user
	 * @return java.lang.String
	 */
	public static String checkRebuildReqNameRules(RequestTitleRebuildEntity titleRebuildEntity, WeaUser user) {
		String ruleMsg = null;
		/**获取时间要求**/
		List<String> initTimeRange = Stream.of(DataTransUtil.null2String(buildProcessUtil.wflCommonConfig.getInitTimeRange()).split(","))
				.map(DataTransUtil::null2String).collect(Collectors.toList());
		if (CollectionUtils.isEmpty(initTimeRange) || initTimeRange.size() !=2){
			return SystemEnv.getHtmlLabelName(234429L,user.getLanguageId(),user.getTenantKey(),"当前受限制时间范围异常，请联系管理员确认");
		}
		//限制生效时间
		LocalTime limitTimeStart = RequestListTimeUtil.formatStrToLt(initTimeRange.get(0));
		LocalTime limitTimeEnd = RequestListTimeUtil.formatStrToLt(initTimeRange.get(1));

		//1. 需要处于规定时段内
		if (RequestListTimeUtil.checkCurrentTimeWithRange(limitTimeStart,limitTimeEnd)){
			return  SystemEnv.getHtmlLabelName(234406L,user.getLanguageId(),user.getTenantKey(),"此操作对系统压力较大，可能会影响其余功能正常使用，因此仅支持在晚上{0}点至次日{1}点的时间段内更新数据。" ,
					Arrays.asList(DataTransUtil.null2String(limitTimeStart.getHour()),DataTransUtil.null2String(limitTimeEnd.getHour()))
					);
		}

		//2. 获取当前的加载构建进程，如果存在未构建结束的进程，则不允许进行相关操作
		RequestListRequestNameServiceImpl service = ServiceUtil.getService(RequestListRequestNameServiceImpl.class, user);
		// Reads progress through the request-name service, not directly from this class.
		RequestTitleRebuildProcessResultEntity titleBuildProcess = service.getTitleBuildProcess(titleRebuildEntity);
		//在存在缓存且不为生效状态情况下
		if(!titleBuildProcess.isFinished()){
			// Progress is shown as done/total, where done = total - remain. For example, total 500
			// with 120 remaining shows "380/500".
			return SystemEnv.getHtmlLabelName(234413L,user.getLanguageId(),user.getTenantKey(),"当前此类型下存在进行中的任务，不能操作更新数据。当前进度：{0}/{1}。",
					Arrays.asList(DataTransUtil.null2String(titleBuildProcess.getCountRequestTotal() - titleBuildProcess.getCountRequestRemain()),
							DataTransUtil.null2String(titleBuildProcess.getCountRequestTotal())));
		}

		//3.是否为被屏蔽工作流 WorkflowID涉及屏蔽判定
		List<Long> shieldingParseWfIdList = Stream.of(DataTransUtil.null2String(buildProcessUtil.wflCommonConfig.getShieldingParseRequestNameWfIds()).split(","))
				.map(DataTransUtil::getLongValue).collect(Collectors.toList());
		// The shield check applies only to a positive single workflowId. Global runs are filtered
		// in generateRebuildEntity instead.
		if (titleRebuildEntity.getWorkflowId() !=null && titleRebuildEntity.getWorkflowId() >0){
			Long workflowId = titleRebuildEntity.getWorkflowId();
			if (!CollectionUtils.isEmpty(shieldingParseWfIdList) && shieldingParseWfIdList.contains(workflowId)){
				logger.info("当前工作流被屏蔽标题计算-WorkflowID：{}",workflowId);
				return SystemEnv.getHtmlLabelName(238947L,user.getLanguageId(),user.getTenantKey(),"当前工作流标题已屏蔽标题计算，请联系系统管理员。");
			}
		}

		// Null means every rule passed. Callers must test for null, not for an empty string.
		return ruleMsg;
	}

	/**
	 * @Description: 判断当前时间是否可以继续进行相关生效任务,判断条件为：
	 * 1. 需要处于规定时段内
	 * 2. 当前执行任务时长是否已经超过要求时间，是则需要中断任务
	 * @param user
	 * @param limitTimeStart
	 * @param limitTimeEnd
	 * @return java.lang.String
	 */
	public static String checkCurrentTimeRebuildPermit(WeaUser user, LocalDateTime startProcessTime,LocalTime limitTimeStart, LocalTime limitTimeEnd,int minuteLimit) {
		String timePermitMsg = null;
		//1. 需要处于规定时段内
		if (RequestListTimeUtil.checkCurrentTimeWithRange(limitTimeStart,limitTimeEnd)){
			timePermitMsg =  SystemEnv.getHtmlLabelName(234406L,user.getLanguageId(),user.getTenantKey(),"此操作对系统压力较大，可能会影响其余功能正常使用，因此仅支持在晚上{0}点至次日{1}点的时间段内更新数据。" ,
					Arrays.asList(DataTransUtil.null2String(limitTimeStart.getHour()),DataTransUtil.null2String(limitTimeEnd.getHour()))
			);
		}
		//2. 是否已经超过最大耗时
		if (RequestListTimeUtil.checkTimeConsumingOverLimit(startProcessTime,LocalDateTime.now(),minuteLimit)){
			timePermitMsg = SystemEnv.getHtmlLabelName(-111L,user.getLanguageId(),user.getTenantKey(),"此操作对系统压力较大，可能会影响其余功能正常使用，耗时已超过{0}分钟，任务已自动结束。",
					Arrays.asList(DataTransUtil.null2String(minuteLimit))
					);
		}
		return timePermitMsg;
	}

	public static String getStatusCacheKey(String tenantKey, String dataFlag) {
		return null;
	}

	public static String getProcessResultCacheKey(String tenantKey, String processCacheKey) {
		return null;
	}

	public static void setProcessStatusByCacheKey(String tenantKey, String processCacheKey, boolean isFinish) {}

	/**
	 * Supplies the shielded workflow ids and the allowed time range, which are read again on every
	 * call.
	 */
	@Autowired
	private WflCommonConfig wflCommonConfig;
	/**
	 * Remote service from the workflow_engine group that returns the globally configured workflow
	 * ids for a tenant.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;
}
