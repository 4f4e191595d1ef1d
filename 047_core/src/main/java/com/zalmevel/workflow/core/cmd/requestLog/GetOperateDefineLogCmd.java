/*
 * Builds one page of the request-operation log as a front-end table for the current user's tenant.
 * The execute method defines the columns first. It then turns the request parameters into a
 * MyBatis-Plus query wrapper: fixed filters, optional organisation limits, advanced or quick
 * search terms, and a tab-based start time. Rows are read through requestLogDao only when the
 * caller reports menu authority. Each row is mapped into a string-keyed map, with a workflow name
 * fetched per row over RPC, and gets a matching pair of operate and checkbox permissions.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogAuthEnum;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonSearchAdUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 操作定义日志
 */

public class GetOperateDefineLogCmd extends AbstractCommand<WeaResult<Object>> {

	private Logger logger = LoggerFactory.getLogger(GetOperateDefineLogCmd.class);

	/**
	 * Paging inputs come from params in the constructor, defaulting to page 1 and size 10 when
	 * absent or unparsable.
	 */
	private int current;
	private int pageSize;
	private int module = 0;
	/**
	 * Replaced in the constructor by the user's own language id; used for every localized label in
	 * this command.
	 */
	private int languageid = 7;
	
	@Autowired
	RequestLogDao requestLogDao;

	/**
	 * Remote workflow-engine service used both to expand searched workflow ids to all their
	 * versions and to resolve each row's workflow name.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;
	
	@Autowired
	private AuthDetachManager authDetachManager;

	/**
	 * Reads everything from params eagerly, so params and user must be non-null and set before
	 * execute runs.
	 */
	public GetOperateDefineLogCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
		this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
		this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
		this.module = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("module")),0);
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		WeaTable weaTable = new WeaTable();//返回前端table数据
		weaTable.setPageUid("table_wfc_operate_define_log");
		//列表列定义
		setRemindListColumn(weaTable);

		QueryWrapper queryWrapper = getQuertWrapper();

		// The third argument turns off the count query, so the page's total is not filled in by a
		// count query here, and whether more rows exist is judged from the size of the returned
		// list instead.
		Page<RequestLogEntity> page = new Page<>(current, pageSize, false);
		List<RequestLogEntity> requestLogList = new ArrayList<>();

		// Without menu authority no query runs and the list stays empty, giving an empty table
		// with no rows or permissions.
		boolean hasMenuAuth = params.get("hasMenuAuth").equals("1");
		if(hasMenuAuth){
			requestLogList = requestLogDao.getDefineLog(page, queryWrapper);
		}

		long total = page.getTotal();

		// A full page is taken to mean more may follow: with pageSize 10, exactly 10 rows sets
		// hasMore even if the eleventh does not exist, while 7 rows clears it.
		weaTable.setHasMore(requestLogList != null && requestLogList.size() == pageSize);
		
		setListDatas(weaTable, requestLogList);
		//权限处理
		List<List<Permission>> operatesPermission = new ArrayList<>();
		List<Permission> checkBoxPermission = new ArrayList<>();
		// One operate permission (enabled) and one checkbox permission (disabled) are added per
		// row, so both lists stay index-aligned with the data list built just above.
		if (null!=requestLogList){
			requestLogList.forEach(item -> {
				List<Permission> list = new ArrayList<>();
				list.add(new Permission(Boolean.TRUE, Boolean.TRUE));
				operatesPermission.add(list);
				checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
			});
		}
		weaTable.setOperatesPermission(operatesPermission);
		weaTable.setCheckBoxPermission(checkBoxPermission);

		weaTable.setCurrent(current);
		weaTable.setPageSize(pageSize);
		weaTable.setTotal(total);
		weaTable.setModule("workflow");
		return WeaResult.success(weaTable);
	}

	/**
	 * Maps each log entity to a row whose keys match the column keys set in setRemindListColumn; a
	 * null list yields empty data and leaves displayData unset.
	 */
	private void setListDatas(WeaTable weaTable, List<RequestLogEntity> requestLogList) {
		if (requestLogList==null){
			weaTable.setData(new ArrayList<>());
			return;
		}
		List<Map<String, Object>> dataList = new ArrayList<>();
		for (RequestLogEntity logEntity : requestLogList) {
			Map<String, Object> data = new HashMap<>();
			long id = logEntity.getId();
			data.put("id", DataTransUtil.null2String(id));
			data.put("requestid", DataTransUtil.null2String(logEntity.getTargetid()));
			data.put("requestname", DataTransUtil.null2String(logEntity.getTargetname()));
			long operator = logEntity.getOperator();
			// The operator id is kept separately as operatorId because the operator key holds the
			// resolved user name.
			data.put("operator", UserUtil.getUserName(operator));
			data.put("operatorId", DataTransUtil.null2String(operator));
			// The stored operate type is matched to its enum so the shown name can be localized,
			// falling back to the enum's own name when no translation exists.
			OperateLogTypeEnum operateLogTypeEnum = OperateLogTypeEnum.getOperateLogType(DataTransUtil.null2String(logEntity.getOperatetype()));
			String operatetypename = SystemEnv.getHtmlLabelName(operateLogTypeEnum.getOperateLogLabelid(), languageid, user.getTenantKey(), operateLogTypeEnum.getName());
			data.put("operatetypename", operatetypename);
			data.put("date", DataTransUtil.null2String(format(logEntity.getDate())));
			data.put("workflowid", DataTransUtil.null2String(logEntity.getWorkflowid()));

			// One remote call per row, so page size directly bounds the number of RPCs.
			data.put("workflowname", DataTransUtil.null2String(wfpPathRest.getWorkflowName(logEntity.getWorkflowid(), user.getUserId())));
			data.put("clientip", DataTransUtil.null2String(logEntity.getClientip()));
			dataList.add(data);
		}
		weaTable.setData(dataList);
		weaTable.setDisplayData(dataList);
	}

	/**
	 * Every condition added here is ANDed at top level, except those inside the root nest, which
	 * are ANDed or ORed depending on the search type.
	 */
	private QueryWrapper getQuertWrapper() {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		Map<String,Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));
		String requestid = DataTransUtil.null2String(searchParams.get("requestid"));
		String type = DataTransUtil.null2String(searchParams.get("type"));//and or 判断
		String requestname = DataTransUtil.null2String(searchParams.get("requestname"));
		Object workflowids = searchParams.get("workflowid");
		Object operators = searchParams.get("operator");
		Object date = searchParams.get("date");
		String operatetype = DataTransUtil.null2String(searchParams.get("operatetype"));

		Map<String, Object> quickSearchDatas = new HashMap<>();
		Map<String, Object> _searchParams = (Map<String, Object>) params.get("searchParams");
		if (_searchParams != null && _searchParams.get("quickSearchDatas") != null) {
			quickSearchDatas.putAll((HashMap<String, Object>) _searchParams.get("quickSearchDatas"));
		}

		// These fixed filters always apply: live rows only, no test workflows, the caller's
		// tenant, and only operate types whose enum has a label id other than -1.
		queryWrapper.eq("t1.delete_type","0");
		queryWrapper.eq("t2.istest","0");//测试流程不展示
		queryWrapper.eq("t1.tenant_key",user.getTenantKey());
		List<String> operateLogTypeVals = new ArrayList<>();
		for (OperateLogTypeEnum operateLogTypeEnum : OperateLogTypeEnum.values()) {
			if(operateLogTypeEnum.getOperateLogLabelid() != -1){
				operateLogTypeVals.add(operateLogTypeEnum.getName());
			}
		}
		queryWrapper.in("t1.operatetype",operateLogTypeVals);

		//增加机构过滤
		boolean detachable = params.get("detachable").equals("1");
		// With organisation separation on, an empty department list adds an always-false condition
		// so nothing is returned; a list containing -1 adds no department limit; otherwise rows
		// are limited to those departments.
		if(detachable){
			List<Long> detachDeptIds = authDetachManager.getDetachOrgByPermissionSetCode(ModuleUtil.getModuleType().getAuthorityModuleType(),RequestLogAuthEnum.OPERATEDEFINELOG.getMenuCode(),RequestLogAuthEnum.OPERATEDEFINELOG.getPermissionSetCode(),user.getTenantKey(),user.getUserId());
			logger.info("==GetOperateDefineLogCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
			if(detachDeptIds.size()>0){
				if(!detachDeptIds.contains(-1L)){
					queryWrapper.in("t1.departmentId",detachDeptIds);
				}
			}else{
				queryWrapper.apply("1=2");
			}
			// Explicit department and sub-company filters are honoured only when separation is on
			// and the id is positive.
			long departmentId = DataTransUtil.getLongValue(params.get("departmentId"));
			if(departmentId>0){
				queryWrapper.eq("t1.departmentId",departmentId);
			}

			long subCompanyId = DataTransUtil.getLongValue(params.get("subCompanyId"));
			if(subCompanyId>0){
				queryWrapper.eq("t1.subCompanyId",subCompanyId);
			}
		}
		queryWrapper.nested(root-> {
			// The seed term makes OR mode work: with type "or", conditions chain as (1!=1 OR a OR
			// b); otherwise (1=1 AND a AND b). Because searchParams also holds the type key
			// itself, size>1 means at least one other key is present.
			if ("or".equals(type) && searchParams.size()>1) {
				root.apply("1!=1");
			} else {
				root.apply("1=1");
			}

			//快速搜索条件
			if (null!=quickSearchDatas && quickSearchDatas.size()>0){
				// Quick search matches on the request title. This group is added directly to the
				// outer wrapper rather than to the root nest, so it is always ANDed.
				String quickRequestName = DataTransUtil.null2String(quickSearchDatas.get("requestNameLaypout"));
				queryWrapper.nested(child-> {
					// 查询请求标题
					if (!"".equals(quickRequestName)) {
						String value = DataTransUtil.null2String(quickRequestName.trim());
						if (!StringUtils.isEmpty(value)) {
							if (!"".equals(value) && !"+".equals(value)) {
								child.nested(childItem -> {
									// 以空格分割请求标题
									String[] orVal = value.split("\\s+");
									for (String val : orVal) {
										if (!"+".equals(val) && !"".equals(val)) {
											childItem.or();
											// 以+号分割(条件为 用空格分割的字段 and 加号分割的字段)
											String[] childValArr = val.split("\\+");
											// A word made only of plus signs splits to an empty
											// array and gets a condition comparing constants
											// instead of the title.
											if (childValArr.length == 0) {
												childItem.nested(child1 -> child1.like("1", "2"));
											} else {
												childItem.nested(child1 -> {
													for (String childVal : childValArr) {
														if (!StringUtils.isEmpty(childVal)) {
															child1.like("t2.requestname", childVal);
														}
													}
												});
											}
										}
									}
								});
							} else {
								// A keyword that is exactly "+" becomes an always-false equality,
								// so no row matches.
								child.eq("1", "2");
							}
						}
					}
				});
			}

			//请求id
			if (requestid != null && requestid.length() > 0) {
				if ("or".equals(type)) root.or();
				root.nested(child->child.eq("t1.targetid", requestid));
			}
			// 请求标题
			if (requestname != null && requestname.length() > 0) {
				if ("or".equals(type)) root.or();
				root.nested(child->{
					if (!"".equals(requestname)) {
						String value = DataTransUtil.null2String(requestname.trim());
						if (!StringUtils.isEmpty(value)) {
							if (!"".equals(value) && !"+".equals(value)) {
								child.nested(childItem -> {
									// 以空格分割请求标题
									String[] orVal = value.split("\\s+");
									for (String val : orVal) {
										if (!"+".equals(val) && !"".equals(val)) {
											childItem.or();
											// 以+号分割(条件为 用空格分割的字段 and 加号分割的字段)
											String[] childValArr = val.split("\\+");
											if (childValArr.length == 0) {
												childItem.nested(child1 -> child1.like("1", "2"));
											} else {
												childItem.nested(child1 -> {
													for (String childVal : childValArr) {
														if (!StringUtils.isEmpty(childVal)) {
															child1.like("t2.requestname", childVal);
														}
													}
												});
											}
										}
									}
								});
							} else {
								child.eq("1", "2");
							}
						}
					}
				});
			}
			//流程
			if (null != workflowids && ((List<String>)workflowids).size()>0) {
				if ("or".equals(type)) root.or();
				List<Long> _workflowIds = new ArrayList<>();
				for (String workflowId : (List<String>)workflowids){
					_workflowIds.add(DataTransUtil.getLongValue(workflowId));
				}
				// Selected workflows are widened to all their versions so logs from older versions
				// are also found.
				List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(_workflowIds,user.getUserId());
				root.nested(child->child.in("t2.workflowid",workflowIdList));
			}
			//操作人
			if (null != operators && ((List<String>)operators).size()>0) {
				if ("or".equals(type)) root.or();
				//操作人字段在数据库里取的是log_operator
				root.nested(child->child.in("t1.log_operator",(List<String>)operators));
			}
			//操作日期
			if (null != date && ((List<String>)date).size()>1) {
				List<String> logDateTime = RequestListTimeUtil.fillDate2DateTime((List<String>)date);
				if ("or".equals(type)) root.or();
				root.nested(child->{
					// On Oracle the strings are converted with TO_DATE through a bound parameter;
					// other databases compare the column directly with the string value.
					if("oracle".equals(DatabaseUtil.getDatabaseId())){
						child.apply(!StringUtils.isEmpty(logDateTime.get(0)), " t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(0));
						child.apply(!StringUtils.isEmpty(logDateTime.get(1)), " t1.log_date <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(1));
					}else{
						child.ge(!StringUtils.isEmpty(logDateTime.get(0)), "t1.log_date", logDateTime.get(0));
						child.le(!StringUtils.isEmpty(logDateTime.get(1)), "t1.log_date", logDateTime.get(1));
					}
				});
			}
			//操作类型
			if (operatetype != null && operatetype.length() > 0) {
				if ("or".equals(type)) root.or();
				root.nested(child->child.eq("t1.operatetype",operatetype));
			}

		});

		//顶部tab页数据处理
		String timeSql = this.handCreateDateCondition();
		if (!"".equals(timeSql)){
			queryWrapper.nested(child->{
				if("oracle".equals(DatabaseUtil.getDatabaseId())){
					child.apply(" t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",timeSql);
				}else{
					child.ge("t1.log_date",timeSql);
				}
			});
		}
		return queryWrapper;
	}

	/**
	 * Adds six columns whose data keys match the row maps; each header is localized with a Chinese
	 * fallback, and the title column is marked as always shown.
	 */
	private void setRemindListColumn(WeaTable weaTable) {
		// 操作者、操作类型、操作时间、操作审批、所属审批流、客户端地址
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106101L, languageid,user.getTenantKey(),"操作者"), "operator", "8%"));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64900L, languageid,user.getTenantKey(),"操作类型"), "operatetypename", "8%"));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106102L, languageid,user.getTenantKey(),"操作时间"), "date", "12%"));
		WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(116542L, languageid,user.getTenantKey(),"操作审批"), "requestname");
		requestname.setMustShow(true);
		weaTable.getColumns().add(requestname);
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53771L, languageid,user.getTenantKey(),"所属审批流"), "workflowname"));
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(84230L, languageid,user.getTenantKey(),"客户端地址"), "clientip", "10%"));
	}

	private static String format(LocalDateTime localDateTime)
	{
		// A missing date becomes an empty string, which setListDatas stores as is.
		if(localDateTime==null) return "";
		DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return df.format(localDateTime);
	}

	/**
	 * 获取顶部tab页面时间条数sql
	 */
	public String handCreateDateCondition() {
		//顶部tab页type统一使用，年、季、月、周、日、全部为对应参数
		String tabId = DataTransUtil.null2String(params.get("tabId"));
		// Maps the tab id to the start of the current year, season, month, week or day; "all", an
		// empty id or any unknown id leaves this empty, and the caller then adds no time
		// condition.
		String timeCondition = "";
		switch (tabId) {
			case "year":
				timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_YEAR);
				break;
			case "season":
				timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_SEASON);
				break;
			case "month":
				timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_MONTH);
				break;
			case "week":
				timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.THIS_WEEK);
				break;
			case "day":
				timeCondition = RequestListTimeUtil.getEnumDateStart(true, DateKeyEnum.TODAY);
				break;
			case "all":
			default:
				break;
		}
		return timeCondition;
	}

}
