/*
 * Evaluates the condition functions used by workflow path rules by turning their arguments into
 * calls on remote services for invoices, attendance, files, documents, budgets and rule
 * statistics. The methods are independent of each other and share only the injected service
 * references, with no mutable state between calls. Rule-driven methods first resolve their
 * arguments with FunctionUtil.getFunctionValueMap into a map keyed by argument position, then read
 * runtime form values from valueParams by context field id. Date arguments are widened to
 * whole-day bounds before they are sent, and some empty inputs return zero without a remote call.
 */
package com.zalmevel.workflow.pathdef.condition.service.impl;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.fna.expense.api.entity.BudgetTemplateEntity;
import com.zalmevel.fna.expense.api.rest.BudgetTemplateRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.inc.biz.api.dto.CheckInvoiceKeywordDto;
import com.zalmevel.inc.biz.api.vo.CheckInvoiceKeywordsVo;
import com.zalmevel.inc.proxy.api.rest.ThridInvokeRest;
import com.zalmevel.teams.attend.enums.AttendDayType;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.client.doc.remote.DocLogClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.dto.rulefunction.FieldSumSearchConditionDto;
import com.zalmevel.workflow.common.dto.rulefunction.FieldUseTimeSearchConditionDto;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.rulefunction.RuleFunctionRest;
import com.zalmevel.workflow.engine.formdef.util.ContextUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.WfpFunctionService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorDataSourceUtil;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 条件函数方法
 */
@Service
public class WfpFunctionServiceImpl extends WeaService implements WfpFunctionService {

	/**
	 * Remote proxies injected by the RPC framework; the group attribute on the budget and
	 * rule-function references selects which provider group the proxy binds to.
	 */
	@RpcReference
	ThridInvokeRest thridInvokeRest;
	@RpcReference
	private RemoteAttendService remoteAttendService;
	@RpcReference
	FileClientService fileClientService;
	@RpcReference
	DocClientService docClientService;
	@RpcReference
	DocLogClientService docLogClientService;
	@RpcReference(group = "fna")
	BudgetTemplateRest budgetTemplateRest;
	@Autowired
	ContextUtil contextUtil;
	@Autowired
	WfpOperatorDataSourceUtil dataSourceUtil;
	@RpcReference(group = "workflow_engine")
	RuleFunctionRest ruleFunctionRest;

	/**
	 * 调接口：校验发票关键字
	 * @param invoiceId
	 * @param keyword
	 * @param tenantKey
	 * @return boolean
	 */
	@Override
	public boolean checkInvoiceKeyword(String invoiceId, String keyword, String tenantKey) {
		CheckInvoiceKeywordsVo vo = new CheckInvoiceKeywordsVo();
		vo.setInvoiceId(invoiceId);
		vo.setKeyword(keyword);
		// The tenant key travels beside the request object rather than inside it, and the boolean
		// verdict is read straight from the wrapped response data.
		WeaResult<CheckInvoiceKeywordDto> dto = thridInvokeRest.checkInvoiceKeyword(tenantKey, vo);
		return dto.getData().getResult();
	}

	/**
	 * 日期中是否包含休息日
	 * @param userId
	 * @param begin
	 * @param end
	 * @param tenantKey
	 * @return boolean
	 */
	@Override
	public boolean checkDateIncludeHoliday(long userId, Date begin, Date end, String tenantKey) {
		// Defaults to false, so a missing attendance map or no entry for this user both mean no
		// rest day in the range.
		boolean checkDateIncludeHoliday = false;
		// Only one user is queried, so the result map is expected to hold at most that user's
		// day-type map keyed by day.
		Map<Long, Map<String, AttendDayType>> dayType = remoteAttendService.queryDayType(Collections.singletonList(userId), begin, end, tenantKey);
		if (dayType == null || dayType.isEmpty()) {
			return checkDateIncludeHoliday;
		}
		Map<String, AttendDayType> userDayType = dayType.get(userId);
		if (userDayType == null || userDayType.isEmpty()) {
			return checkDateIncludeHoliday;
		}

		for (AttendDayType attendDayType : userDayType.values()) {
			// Stops at the first day typed HOLIDAY or PLAYDAY; for days typed {other, PLAYDAY} the
			// loop returns true on the second value without scanning further.
			checkDateIncludeHoliday = attendDayType == AttendDayType.HOLIDAY || attendDayType == AttendDayType.PLAYDAY;
			if (checkDateIncludeHoliday) {
				return checkDateIncludeHoliday;
			}
		}
		return checkDateIncludeHoliday;
	}

	/**
	 * 表单中的附件是否有下载操作
	 * @param docIdList
	 * @param userId
	 * @return int
	 */
	@Override
	public int getFilesDownloadCount(List docIdList, long userId) {
		// 补充一级附件的二级子附件
		Map<Long, List<FileObj>> fieldByEntityMap = fileClientService.getFileByEntity(docIdList, EntityType.document);
		// The child file ids of each document are appended to the caller's own docIdList, so the
		// list passed in grows and the download count below covers both the documents and their
		// child files; ids are not de-duplicated.
		if (fieldByEntityMap != null && fieldByEntityMap.size() > 0) {
			Iterator<Map.Entry<Long, List<FileObj>>> fieldByDocIte = fieldByEntityMap.entrySet().iterator();
			while (fieldByDocIte.hasNext()) {
				Map.Entry<Long, List<FileObj>> entry = fieldByDocIte.next();
				List<FileObj> fileObjList = entry.getValue();
				if (fileObjList != null && fileObjList.size() > 0) {
					List<Long> fieldIds = fileObjList.stream().map(item -> {
						return item.getFileid();
					}).collect(Collectors.toList());
					if (fieldIds != null && fieldIds.size() > 0) {
						docIdList.addAll(fieldIds);
					}
				}
			}
		}
		return fileClientService.getFilesDownloadCount(docIdList, userId);
	}

	@Override
	public boolean hasReadFieldDoc(List docIdList, long userId) {
		// A document counts as read when the document log says so; the tenant key comes from the
		// user looked up by id.
		boolean hasRead = docLogClientService.getDocReadStatus(docIdList, userId, OrgUtil.getUser(userId).getTenantKey());
		if (!hasRead) {
			// The file preview check runs only as a fallback when the read log reports unread, so
			// either source alone is enough for true.
			hasRead = fileClientService.checkUserPreview(docIdList, userId);
		}
		return hasRead;
	}

	@Override
	public boolean checkKeyWordForDoc(List docIdList, String keyWord) {
		// Searches document content first, and only if that fails checks file names, wrapping the
		// single keyword in a one-element list as the file service expects.
		boolean hasKeyWord = docClientService.getDocContainKeywords(docIdList, keyWord);
		if (!hasKeyWord) {
			List<String> keyWordList = new ArrayList<>();
			keyWordList.add(keyWord);
			hasKeyWord = fileClientService.checkFileName(docIdList, keyWordList);
		}
		return hasKeyWord;
	}

	/**
	 * 查询流程在指定时间范围内的发起次数
	 * @param workflowId 流程id
	 * @param userId 用户id
	 * @param stratDate 开始时间
	 * @param endDate 结束时间
	 * @param tenantKey 租户
	 * @return int
	 */
	@Override
	public int getCreatTimesByWfId(long workflowId, long userId, String stratDate, String endDate, String tenantKey) {
		// 开始时间格式
		DateTimeFormatter startfmt = new DateTimeFormatterBuilder().
				appendPattern("yyyy-MM-dd[[ HH][:mm][:ss][ SSS]]").
				parseDefaulting(ChronoField.HOUR_OF_DAY, 0).
				parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).
				parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).
				parseDefaulting(ChronoField.INSTANT_SECONDS, 0).
				toFormatter();

		// 结束时间格式,默认23:59:59
		DateTimeFormatter endfmt = new DateTimeFormatterBuilder().
				appendPattern("yyyy-MM-dd[[ HH][:mm][:ss][ SSS]]").
				parseDefaulting(ChronoField.HOUR_OF_DAY, 23).
				parseDefaulting(ChronoField.MINUTE_OF_HOUR, 59).
				parseDefaulting(ChronoField.SECOND_OF_MINUTE, 59).
				parseDefaulting(ChronoField.NANO_OF_SECOND, 999_000_000).
				toFormatter();
		// A date-only input is widened to the whole day: the start becomes 00:00:00 and the end
		// 23:59:59.999. Text that does not match the pattern makes LocalDateTime.parse throw
		// DateTimeParseException.
		return ruleFunctionRest.getCreatTimesByWfId(workflowId, userId, LocalDateTime.parse(stratDate, startfmt), LocalDateTime.parse(endDate, endfmt), tenantKey);
	}

	/**
	 * 查询流程的发起次数
	 * @param workflowId 流程id
	 * @param userId 用户id
	 * @param tenantKey 租户
	 * @return int
	 */
	@Override
	public int getCreatTimesByWfId(long workflowId, long userId, String tenantKey) {
		// Same count as the ranged overload but with no start or end time passed to the rule
		// service.
		return ruleFunctionRest.getCreatTimesByWfId(workflowId, userId, tenantKey);
	}

	/**
	 * 获取非退回节点的节点数
	 * @param userId
	 * @param workflowId
	 * @param user
	 * @return int
	 */
	@Override
	public int getNoRejectNumByWfId(long userId, long workflowId, WeaUser user) {
		// The user is reloaded by id and the node service is obtained in that user's context, so
		// the lookup below runs under that user's tenant.
		WeaUser userById = OrgConfig.getUserService().getUserById(user.getUserId());
		NodeBaseServiceImpl nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, userById);
		WfpNodeBaseEntity wfpNodeBaseByWorkflowId = nodeBaseService.getWfpCreateNodeBaseByWorkflowId(workflowId);
		Long nodeid = null;
		// The create node id is passed only when a create node exists with a positive id;
		// otherwise null is sent to the rule service.
		if (wfpNodeBaseByWorkflowId != null && wfpNodeBaseByWorkflowId.getId() > 0) {
			nodeid = wfpNodeBaseByWorkflowId.getId();
		}
		// The tenant key comes from the reloaded user, not from the userId argument.
		return ruleFunctionRest.getNoRejectNumByWfId(userId, workflowId, nodeid, userById.getTenantKey());
	}

	/**
	 * 按流程条件统计字段值的已用次数
	 * @param params
	 * @param valueParams
	 * @return int
	 */
	@Override
	public int getFieldUseTimeByWorkflowCondition(List<FunctionParamEntity> params, Map<String, Object> valueParams){
		// Argument positions: 0 is the context field id, 1 holds the user value, of which only the
		// first entry is used.
		Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
		Long contextId = DataTransUtil.getLongValue(valueMap.get(0));
		Long userId = DataTransUtil.getLongValue(FunctionUtil.getFirstValue(Convert.toStr(valueMap.get(1))));
		// The current request id is read from the runtime values under the key requestid and
		// passed on with the search.
		Long requestId = DataTransUtil.getLongValue(valueParams.get("requestid"));
		WfpContextFieldEntity contextFieldEntity = contextUtil.getContextField(contextId, OrgUtil.getUser(userId));
		// The field's current value is looked up in valueParams keyed by the context id as a
		// string; an empty value returns 0 without querying, although the context field has
		// already been loaded by then.
		String fieldValue = DataTransUtil.null2String(valueParams.get(DataTransUtil.null2String(contextId)));
		if (StringUtils.isEmpty(fieldValue)) {
			return 0;
		}
		FieldUseTimeSearchConditionDto fieldUseTimeSearchConditionDto = new FieldUseTimeSearchConditionDto();
		fieldUseTimeSearchConditionDto.setCreator(OrgUtil.getUser(userId));
		// The field key of the context field becomes the numeric field id that the rule service
		// counts usages of.
		fieldUseTimeSearchConditionDto.setFieldId(DataTransUtil.getLongValue(contextFieldEntity.getFieldKey()));
		fieldUseTimeSearchConditionDto.setRequestId(requestId);
		fieldUseTimeSearchConditionDto.setFieldValue(fieldValue);
		return ruleFunctionRest.getFieldUseTimeByWorkflowCondition(fieldUseTimeSearchConditionDto);
	}

	/**
	 * 查询参数字段域的统计结果
	 * @param params
	 * @param valueParams
	 * @return double
	 */
	@Override
	public double getFieldSumByWorkflowCondition(List<FunctionParamEntity> params, Map<String, Object> valueParams) {
		// Argument positions: 0 is the user, whose first entry is taken, 1 the start date, 2 the
		// end date, 3 the context field id.
		Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
		Long userId = DataTransUtil.getLongValue(FunctionUtil.getFirstValue(Convert.toStr(valueMap.get(0))));
		String startDate = DataTransUtil.null2String(valueMap.get(1));
		String endDate = DataTransUtil.null2String(valueMap.get(2));
		Long contextId = DataTransUtil.getLongValue(valueMap.get(3));
		//开始、结束日期，都没填，默认返回0
		if (StringUtils.isEmpty(startDate) && StringUtils.isEmpty(endDate)) {
            return 0d;
		}
		// Only a filled date is normalized, so a range with one open end sends that end as an
		// empty string; for example an end given as a bare date is widened by formatDateTime to
		// the end of that day.
		startDate = StringUtils.isEmpty(startDate) ? startDate : formatDateTime(true, startDate);
		endDate = StringUtils.isEmpty(endDate) ? endDate : formatDateTime(false, endDate);
		Long requestId = DataTransUtil.getLongValue(valueParams.get("requestid"));
		WfpContextFieldEntity contextFieldEntity = contextUtil.getContextField(contextId, OrgUtil.getUser(userId));
		FieldSumSearchConditionDto fieldSumSearchConditionDto = new FieldSumSearchConditionDto();
		// A field key that cannot be read as a number falls back to field id 0 instead of failing.
		fieldSumSearchConditionDto.setFieldId(Convert.toLong(contextFieldEntity.getFieldKey(), 0L));
		fieldSumSearchConditionDto.setCreator(OrgUtil.getUser(userId));
		fieldSumSearchConditionDto.setRequestId(requestId);
		fieldSumSearchConditionDto.setStartDateTime(startDate);
		fieldSumSearchConditionDto.setEndDateTime(endDate);
		// The creator, request and normalized date bounds go into one search object, and the rule
		// service's sum is returned as is.
		return ruleFunctionRest.getFieldSumByWorkflowCondition(fieldSumSearchConditionDto);
	}

	/**
	 * 格式化日期
	 * @param isStart
	 * @param dataTime
	 * @return java.lang.String
	 */
    private String formatDateTime(boolean isStart, String dataTime) {
		// Both formatters accept a bare date or a date followed by optional hour, minutes, seconds
		// and milliseconds; missing time parts default to the start of the day for isStart and to
		// 23:59:59 otherwise.
		DateTimeFormatter format;
		if (isStart) {
			format = new DateTimeFormatterBuilder().
					appendPattern("yyyy-MM-dd[[ HH][:mm][:ss][ SSS]]").
					parseDefaulting(ChronoField.HOUR_OF_DAY, 0).
					parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0).
					parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0).
					parseDefaulting(ChronoField.INSTANT_SECONDS, 0).
					toFormatter();
		} else {
			format = new DateTimeFormatterBuilder().
					appendPattern("yyyy-MM-dd[[ HH][:mm][:ss][ SSS]]").
					parseDefaulting(ChronoField.HOUR_OF_DAY, 23).
					parseDefaulting(ChronoField.MINUTE_OF_HOUR, 59).
					parseDefaulting(ChronoField.SECOND_OF_MINUTE, 59).
					parseDefaulting(ChronoField.INSTANT_SECONDS, 999).
					toFormatter();
		}
		// LocalDateTime.toString uses a T separator, which is swapped for a space; it also omits
		// zero seconds, so a bare start date comes out as yyyy-MM-dd 00:00. Text that does not
		// match the pattern throws DateTimeParseException.
		return LocalDateTime.parse(dataTime, format).toString().replace("T", " ");
    }

	/**
	 * 获取指定人员字段的人员个数
	 * @param params
	 * @param valueParams
	 * @return int
	 */
	@Override
	public int getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) {
		// Position 0 is the context field id whose comma-separated value holds the selected
		// people.
		Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
		String contextId = DataTransUtil.null2String(valueMap.get(0));
		String fieldValue = DataTransUtil.null2String(valueParams.get(contextId));
		if (StringUtils.isEmpty(fieldValue)) {
			return 0;
		}
		// Counts the non-empty comma-separated entries: a value 1,,2, splits into 1, an empty
		// string and 2, since split drops trailing empties, and the filter leaves a count of 2.
		return Convert.toList(String.class, fieldValue.split(",")).stream().filter(v -> StringUtils.isNotEmpty(v)).collect(Collectors.counting()).intValue();
	}

	/**
	 * 数据源查询
	 * 
	 * @param customSqlSourceType
	 * @param customSqlSource
	 * @param sql
	 * @return
	 */
	@Override
	public Map<String, Object> executeForQuery(String customSqlSourceType, String customSqlSource, String sql) {
		// Passes the source type, source name and SQL text unchanged to the operator data-source
		// utility and returns its result map.
		return dataSourceUtil.executeForQuery(customSqlSourceType, customSqlSource, sql);
	}

	/**
	 * 获取预算发布模板
	 */
	@Override
	public BudgetTemplateEntity getReleaseTemplate(Long templateId, String tenantKey) {
		// Loads the budget template by id for the given tenant directly from the budget service.
		return budgetTemplateRest.getTemplateByTemplateId(templateId, tenantKey);
	}

	/**
	 * 预算发布数据
	 * @param templateId
	 * @param dimensionMap
	 * @return
	 */
	@Override
	public Map<String, Object> getBudgetSumByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey) {
		// The dimension map is forwarded unchanged; its keys and the returned map's contents are
		// defined by the budget service.
		return budgetTemplateRest.getBudgetSumByTemplate(templateId, dimensionMap, tenantKey);
	}

	@Override
	public Map<String, Object> getBudgetReverseByTemplate(Long templateId, Map<String, Object> dimensionMap, String tenantKey) {
		// Counterpart of getBudgetSumByTemplate that returns the reverse figures for the same
		// template and dimensions.
		return budgetTemplateRest.getBudgetReverseByTemplate(templateId, dimensionMap, tenantKey);
	}

	@Override
	public List<Long> getRejectRecordsByUserIdAndTenantKey(long userId, String tenantKey, long workflowId) {
		// Returns the rule service's list of reject record ids for this user, tenant and workflow
		// without further filtering.
		return ruleFunctionRest.getRejectRecordsByUserIdAndTenantKey(userId, tenantKey, workflowId);
	}
}
