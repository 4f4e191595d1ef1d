/*
 * Returns one page of read-log records for the current tenant as a table for the front end. The
 * constructor reads paging from the request parameters. execute builds the columns, asks
 * getQuertWrapper for the filter, runs the DAO query only when the caller has menu access, and
 * turns each row into a display map with per-row permissions. The filter combines fixed
 * conditions, an optional department restriction, the advanced and quick search fields, and a
 * lower time bound chosen by the tab. Pages are fetched without a count query, so whether more
 * rows exist is inferred from a full page.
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

public class GetViewDefineLogCmd extends AbstractCommand<WeaResult<Object>> {
	private Logger logger = LoggerFactory.getLogger(GetViewDefineLogCmd.class);

	/**
	 * current is the 1-based page number and pageSize the row count per page; both are set once in
	 * the constructor and reused for the query and the returned table.
	 */
	private int current,pageSize;
	private int module=0;

	/**
	 * Placeholder language id, replaced in the constructor by the user's language; it selects the
	 * column label text.
	 */
	private int languageid = 7;


	@Autowired
	RequestLogDao requestLogDao;

	/**
	 * Remote path service, used once per row for the workflow name and once per query to expand
	 * the selected workflows to all their versions.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

    /**
     * Consulted only when the request parameter detachable is "1".
     */
    @Autowired
    private AuthDetachManager authDetachManager;

	/**
	 * 构造函数
	 * @param params
	 * @param user
	 */
	public GetViewDefineLogCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		languageid = I18nLanguageUtil.getLangId(user.getUserId());
		// The second argument is the fallback: 10 rows per page and page 1.
		pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
		current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
		module = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("module")),0);
	}

	
	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		WeaTable weaTable = new WeaTable();
		weaTable.setPageUid("table_wfc_view_define_log");
		setRemindListColumn(weaTable);
		QueryWrapper queryWrapper = getQuertWrapper();
		// With searchCount set to false, MyBatis-Plus runs no count query, so page.getTotal()
		// stays at whatever the DAO leaves in it, zero by default.
		Page<RequestLogEntity> page = new Page<>(current, pageSize,false);
		List<RequestLogEntity> requestLogList = new ArrayList<>();
		// Without menu access no query runs: the columns are still returned, with empty data and
		// empty permission lists.
		boolean hasMenuAuth = params.get("hasMenuAuth").equals("1");
		if(hasMenuAuth){
			requestLogList = requestLogDao.getDefineLog(page, queryWrapper);
		}
		long total = page.getTotal();
		// A full page is taken to mean more rows may follow: with pageSize 10, exactly 10 returned
		// rows sets hasMore, even if no eleventh row exists.
		weaTable.setHasMore(requestLogList != null && requestLogList.size() == pageSize);
		setListDatas(weaTable, requestLogList);
        // Both permission lists get one entry per row, in row order, so they line up by index with
        // the data rows: operations are allowed and the row checkbox is not.
        List<List<Permission>> operatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        if (requestLogList != null) {
            requestLogList.forEach( item -> {
            	List<Permission> list = new ArrayList<>();
                list.add(new Permission(Boolean.TRUE,Boolean.TRUE));
                operatesPermission.add(list);
                checkBoxPermission.add(new Permission(Boolean.FALSE,Boolean.FALSE));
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
	 * Maps each log entity to the flat key/value row the table expects; a null list yields empty
	 * data.
	 */
	private void setListDatas(WeaTable weaTable, List<RequestLogEntity> requestLogList) {
		if (requestLogList == null) {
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
			// The operator id is kept alongside the resolved name so the front end has both.
			data.put("operator", UserUtil.getUserName(operator));
            data.put("operatorId",DataTransUtil.null2String(operator));
            data.put("operatetypename", DataTransUtil.null2String(logEntity.getOperatetypename()));
			data.put("date", DataTransUtil.null2String(format(logEntity.getDate())));
			data.put("workflowid", DataTransUtil.null2String(logEntity.getWorkflowid()));
			// One remote lookup per row, so a page of N rows makes N calls.
			data.put("workflowname", DataTransUtil.null2String(wfpPathRest.getWorkflowName(logEntity.getWorkflowid(),user.getUserId())));
			data.put("clientip", DataTransUtil.null2String(logEntity.getClientip()));
			dataList.add(data);
		}
		weaTable.setData(dataList);
		weaTable.setDisplayData(dataList);
	}


	/**
	 * Builds the full filter in this order: fixed conditions, the department restriction, the
	 * nested search group, then the tab's time bound. All of them are ANDed together.
	 */
	private QueryWrapper getQuertWrapper() {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		Map<String, Object> searchParams = RequestCommonSearchAdUtil.parseSearchParams(params.get("searchParams"));
        String type = DataTransUtil.null2String(searchParams.get("type"));
		String requestId = DataTransUtil.null2String(searchParams.get("requestid"));
		String requestname = DataTransUtil.null2String(searchParams.get("requestname"));
		Object workflowIds = searchParams.get("workflowid");
		Object operators = searchParams.get("operator");
		Object date = searchParams.get("date");
		Map<String, Object> quickSearchDatas = new HashMap<>();
		// Quick-search values come from the raw searchParams map, not from the parsed copy used
		// for the other fields.
		Map<String, Object> _searchParams = (Map<String, Object>) params.get("searchParams");
		if(_searchParams!=null&&_searchParams.get("quickSearchDatas")!=null){
			quickSearchDatas.putAll((HashMap)_searchParams.get("quickSearchDatas"));
		}

		// Only rows that are not deleted, not test requests, in the caller's tenant, and of
		// operation type read.
		queryWrapper.eq("t1.delete_type", "0");
		queryWrapper.eq("t2.istest", "0");
        queryWrapper.eq("t1.tenant_key",user.getTenantKey());
        queryWrapper.eq("t1.operatetype", "read");

        //分权过滤
        boolean detachable = params.get("detachable").equals("1");
        if(detachable) {
            List<Long> detachDeptIds = authDetachManager.getDetachOrgByPermissionSetCode(ModuleUtil.getModuleType().getAuthorityModuleType(),
                    RequestLogAuthEnum.VIEWDEFINELOG.getMenuCode(),
                    RequestLogAuthEnum.VIEWDEFINELOG.getPermissionSetCode(),
                    user.getTenantKey(), user.getUserId());
            logger.info("==GetViewDefineLogCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
            // An empty list means the user may see no department, so "1=2" removes every row. A
            // list containing -1 means all departments, so no department filter is added.
            if (detachDeptIds.size() > 0) {
                if (!detachDeptIds.contains(-1L)) {
                    //不是全局机构
                    queryWrapper.in("t1.departmentId", detachDeptIds);
                }
            } else {
                queryWrapper.apply("1=2");
            }
            // The department and sub-company filters are applied only when the restriction is on.
            long departmentId = DataTransUtil.getLongValue(params.get("departmentId"));
            if (departmentId > 0) {
                queryWrapper.eq("t1.departmentId", departmentId);
            }
            long subCompanyId = DataTransUtil.getLongValue(params.get("subCompanyId"));
            if (subCompanyId > 0) {
                queryWrapper.eq("t1.subCompanyId", subCompanyId);
            }
        }

		queryWrapper.nested(root -> {
			// The "type" key is itself one of searchParams, so size above 1 means at least one
			// real field. For OR mode the seed is false, so each ORed field decides alone: type=or
			// with requestid=5 gives (1!=1 OR (t1.targetid=5)). Otherwise the seed is true and the
			// fields are ANDed.
			if("or".equals(type) && searchParams.size() > 1) {
				root.apply("1!=1");
			}else {
				root.apply("1=1");
			}

			// The quick-search group is ANDed to the whole search group, not to its seed.
			if (quickSearchDatas!=null&&quickSearchDatas.size()>0) {
				// The key matches the layout id that GetViewDefineLogSearchCmd marks for quick
				// search.
				String quickRequestName = DataTransUtil.null2String(quickSearchDatas.get("requestNameLaypout"));
				queryWrapper.nested(child->{
					if (!"".equals(quickRequestName)) {
						String value = DataTransUtil.null2String(quickRequestName.trim());
						if(StringUtils.isEmpty(value)){
							return ;
						}
						// Whitespace separates alternatives, which are ORed; "+" joins terms that
						// must all match, each as a LIKE on the request name. "a+b c" becomes
						// (LIKE %a% AND LIKE %b%) OR (LIKE %c%).
						if(!"".equals(value)&&!"+".equals(value)){
							child.nested(childItem->{
								String[] orVal=value.split("\\s+");
								for (String val : orVal) {
									if(!"+".equals(val)&&!"".equals(val)){
										childItem.or();
										String[] childValArr = val.split("\\+");
										// A term made only of pluses, such as "++", splits to an
										// empty array and becomes a fixed comparison instead of a
										// LIKE group.
										if(childValArr.length==0){
											childItem.nested(likeGroup->likeGroup.like("1","2"));
										}else{
											childItem.nested(likeGroup->{
												for (String childVal : childValArr) {
													if(!StringUtils.isEmpty(childVal)){
														likeGroup.like("t2.requestname",childVal);
													}
												}
											});
										}
									}
								}
							});
						}else{
							// A value of a lone "+" becomes a comparison of 1 with 2, so the group
							// matches no row.
							child.eq("1","2");
						}
					}
				});
			}

			//审批ID
			if(requestId != null && requestId.length() > 0) {
				// In OR mode each present field is ORed onto the seed; otherwise the next nested
				// group is ANDed.
				if("or".equals(type)) root.or();
				root.nested(child -> child.eq("t1.targetid", requestId));
			}

			//审批名称
			if(requestname != null && requestname.length() > 0) {
				if("or".equals(type)) root.or();
				root.nested(child ->{
					// Same term parsing as the quick search, applied here to the advanced-search
					// request name.
					if (!"".equals(requestname)) {
						String value = DataTransUtil.null2String(requestname.trim());
						if(StringUtils.isEmpty(value)){
							return;
						}
						if(!"".equals(value)&&!"+".equals(value)){
							child.nested(childItem->{
								String[] orVal=value.split("\\s+");
								for (String val : orVal) {
									if(!"+".equals(val)&&!"".equals(val)){
										childItem.or();
										String[] childValArr = val.split("\\+");
										if(childValArr.length==0){
											childItem.nested(likeGroup->likeGroup.like("1","2"));
										}else{
											childItem.nested(likeGroup->{
												for (String childVal : childValArr) {
													if(!StringUtils.isEmpty(childVal)){
														likeGroup.like("t2.requestname",childVal);
													}
												}
											});
										}
									}
								}
							});
						}else{
							child.eq("1","2");
						}
					}
				});
			}

			//所属流程
			if(workflowIds != null && ((List) workflowIds).size() > 0) {
				if("or".equals(type)) root.or();
				List<Long> _workflowIds=new ArrayList<>();
				// The selected ids arrive as strings and are converted to longs before the remote
				// call.
				for (String workflowId : (List<String>) workflowIds) {
					_workflowIds.add(DataTransUtil.getLongValue(workflowId));
				}
				// Expands each selected workflow to all of its versions, so logs of older versions
				// also match.
				List<Long> workflowIdList=wfpPathRest.getAllVersionWfId(_workflowIds,user.getUserId());
				root.nested(child -> child.in("t2.workflowid", workflowIdList));
			}

			//读取者
			if(operators != null && ((List) operators).size() > 0) {
				if("or".equals(type)) root.or();
				// The selected operator ids are passed to the IN clause unchanged.
				root.nested(child -> child.in("t1.log_operator", (List) operators));
			}

			//阅读时间
			if(date != null && ((List) date).size() > 1) {
				List<String> logDateTime = RequestListTimeUtil.fillDate2DateTime((List) date);
				if("or".equals(type)) root.or();
				root.nested(child -> {
					// Oracle converts the string with TO_DATE. Both branches include the upper bound.
					if("oracle".equals(DatabaseUtil.getDatabaseId())) {
						child.apply(!StringUtils.isEmpty(logDateTime.get(0)), " t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(0));
						child.apply(!StringUtils.isEmpty(logDateTime.get(1)), " t1.log_date <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", logDateTime.get(1));
					} else {
						child.ge(!StringUtils.isEmpty(logDateTime.get(0)), "t1.log_date", logDateTime.get(0));
						child.le(!StringUtils.isEmpty(logDateTime.get(1)), "t1.log_date", logDateTime.get(1));
					}
				});
			}
		});
		// The tab bound is ANDed outside the search group, so it holds even in OR mode. It sets
		// only a lower limit, the start of the chosen period.
		String timeSql = handCreateDateCondition();
		if(!"".equals(timeSql)) {
			queryWrapper.nested(child -> {
				if("oracle".equals(DatabaseUtil.getDatabaseId())) {
					child.apply(" t1.log_date >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", timeSql);
				} else {
					child.ge("t1.log_date", timeSql);
				}
			});
		}
		return queryWrapper;
	}
	
	
	/**
	 * 获取查询列表的字段信息，返回到前端
	 *
	 * @param weaTable 表格对象
	 */
	private void setRemindListColumn(WeaTable weaTable){
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107958,languageid,user.getTenantKey(),"读取者"), "operator", "8%"));// 读取者
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107959,languageid,user.getTenantKey(),"读取时间"), "date", "12%"));// 读取时间
        WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(116541,languageid,user.getTenantKey(),"读取审批"), "requestname");
		requestname.setMustShow(true);
        weaTable.getColumns().add(requestname);// 读取审批
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53771,languageid,user.getTenantKey(),"所属审批流"), "workflowname"));// 所属审批流
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(84230,languageid,user.getTenantKey(),"客户端地址"), "clientip", "10%"));// 客户端地址
	}

	/**
	 * A null date becomes "", so the row still gets a "date" entry.
	 */
	private static String format(LocalDateTime localDateTime) {
		if(localDateTime == null) {
			return "";
		}
		DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return df.format(localDateTime);
	}

	/**
	 * Maps the tab id to the start of its period. "all", a missing tab, or any unknown value
	 * returns "", which adds no time filter.
	 */
	public String handCreateDateCondition() {
		String tabId = DataTransUtil.null2String(params.get("tabId"));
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
				timeCondition = "";
		}
		return timeCondition;
	}



}
