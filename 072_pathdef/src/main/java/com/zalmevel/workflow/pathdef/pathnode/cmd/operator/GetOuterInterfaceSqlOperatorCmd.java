/*
 * Resolves node operators from a custom SQL setting. execute fills the $...$ placeholders in the
 * configured SQL with request, node, creator, current-user and form-field values, runs the SQL on
 * the configured data source, and turns every comma-separated numeric value in every returned
 * column into a user operator on operatorSet. setSignGroup then prunes and deduplicates those
 * operators and assigns sign groups. When nothing usable came back, or no returned user is on the
 * job, getErrorMessageContent attaches an error entity to operatorSet. The operatorSet passed in
 * is changed in place, and its final operator infos are what execute returns.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorDataSourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOuterInterfaceSqlOperatorCmd extends
		AbstractCommonCommand<List<OperatorInfoEntity>>{

	Logger logger = LoggerFactory.getLogger(GetOuterInterfaceSqlOperatorCmd.class);

	/**
	 * Both ids are set in the constructor, default to -1 when the request has no base info or
	 * there is no operator set, and are what $workflowid$ and $nodeid$ become.
	 */
	private long workflowid;
	private long nodeid;

	protected OperatorSetEntity operatorSet;
	protected OperatorItemType operatorItemType;

	/**
	 * Form field values keyed by field id; a key k is recognised in the SQL only as the
	 * placeholder $k$.
	 */
	protected Map<Long, List<WfFieldValueEntity>> requestContext;
	protected RequestRuntimeDataEntity requestInfo;

	@Autowired
	WfpOperatorDataSourceUtil wfpOperatorDataSourceUtil;

	public GetOuterInterfaceSqlOperatorCmd(
								  OperatorSetEntity operatorSet,
								  OperatorItemType operatorItemType,
								  Map<Long, List<WfFieldValueEntity>> requestContext,
								  RequestRuntimeDataEntity requestInfo, WeaUser user) {

		this.operatorSet = operatorSet;
		this.operatorItemType = operatorItemType;
		this.requestContext = requestContext;
		this.requestInfo = requestInfo;
		this.user = user;
		// requestInfo itself must be non-null because it is dereferenced here; only a missing base
		// info falls back to -1.
		this.workflowid = requestInfo.getRequestBaseInfo() == null ? -1 : requestInfo.getRequestBaseInfo().getWorkflowId();
		this.nodeid = operatorSet == null ? -1 : operatorSet.getNodeId();
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<OperatorInfoEntity> execute(CommandContext commandContext) {

		Map<String,Object> otherInfo = new HashMap<>();
		// Becomes true once any returned id resolves to a user whose status is ONTHEJOB, and then
		// stays true.
		boolean errorkey = false;
		List<WeaUser> weaUsers = new ArrayList<>();


		String dataSourceId = operatorSet.getCustomSqlSource();
		String dataSourceType = operatorSet.getCustomSqlSourceType();
		String zdysql = operatorSet.getCustomSql();

		// If substitution throws, zdysql still holds the raw configured SQL. That SQL is run
		// anyway unless it still contains a known placeholder, in which case an empty list is
		// returned without querying.
		try{
		zdysql = this.getZdySql(zdysql);
		}catch(Exception e){
			logger.error(e.toString());
			// SQL with placeholders left unreplaced is not run.
			if(zdysql != null && !checkSqlContent(zdysql).isEmpty()){
				return new ArrayList<>();
			}}
		otherInfo.put("zdysql",zdysql);

		// The result map is read below for count, records, status and isSelectSql.
		Map<String,Object> executeQueryMap = wfpOperatorDataSourceUtil.executeForQuery(dataSourceType,dataSourceId,zdysql);


		if (executeQueryMap!= null && DataTransUtil.getIntValue(executeQueryMap.get("count"))>0){
			List<Map<String,Object>> records = (List)executeQueryMap.get("records");
			if(records!=null && records.size()>0){
				for (Map<String, Object> record : records) {
					Iterator<Map.Entry<String, Object>> iterator = record.entrySet().iterator();
					while (iterator.hasNext()){
						Map.Entry<String, Object> recordEntry = iterator.next();
						String[] ids = StringUtils.split(DataTransUtil.null2String(recordEntry.getValue()),",");
						for (String id : ids) {
							// Every column of every row is treated as a comma-separated id list,
							// so a row {a:"12,15"} yields ids 12 and 15. An id of 0 passes this
							// check, but setSignGroup later drops non-positive ids except for
							// NODE_OPERATOR entries.
							if(DataTransUtil.getLongValue(id,-1l)>-1l){
								//获取id对应的人员信息  判断是否是在职状态的人员
								WeaUser userById = OrgConfig.getUserService().getUserById(DataTransUtil.getLongValue(id));
								errorkey = errorkey ? errorkey : userById != null && userById.getStatus() == WeaUserStatus.ONTHEJOB;
								if (userById != null) {
									weaUsers.add(userById);
								}
								// The operator is added even when no user record exists for the
								// id; only the user list used for the error message depends on the
								// lookup.
								operatorSet.getOperatorInfos().add(new OperatorInfoEntity(DataTransUtil.getLongValue(id), UserType.USER,
										operatorSet));
							}
						}

					}
				}
				otherInfo.put("weaUsers",weaUsers);
			}


		}

		List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();

		// Pruning and deduplication must run before the copy below, so the returned list matches
		// operatorSet's final operator infos.
		this.setSignGroup(operatorSet);
		operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());

		// Error details are built when no operator survived or none of the resolved users is on
		// the job; status and isSelectSql are only known if the query returned a map.
		if(operatorSet.getOperatorInfos().isEmpty() || !errorkey ){
			if (executeQueryMap!= null){
				otherInfo.put("status",DataTransUtil.null2String(executeQueryMap.get("status")));
				otherInfo.put("isSelectSql",executeQueryMap.get("isSelectSql"));
			}
			this.getErrorMessageContent(operatorSet,otherInfo);
		}

		return operatorInfoEntityList;
	}

	/**
	 * 检查sql中的变量
	 */
	private List<String> checkSqlContent(String sql) {
		// Returns the names of the placeholders present in sql: first each requestContext field id
		// k found as $k$, then the fixed names, each at most once. For example, "where id=$5001$
		// and dept=$userdepartment$" gives [5001, userdepartment] if 5001 is a key. A field id
		// that is not a key is not recognised.
		List<String> result = new ArrayList<>();
		if (requestContext != null) {
			Iterator<Long> fieldIterator = this.requestContext.keySet()
					.iterator();
			while (fieldIterator.hasNext()) {
				Long fieldContext = fieldIterator.next();
				if (sql.indexOf("$" + fieldContext + "$") > -1) {
					result.add(DataTransUtil.null2String(fieldContext));
				}
			}
		}

		if (sql.indexOf("$requestid$") > -1) {
			result.add("requestid");
		}

		if (sql.indexOf("$workflowid$") > -1) {
			result.add("workflowid");
		}

		if (sql.indexOf("$nodeid$") > -1) {
			result.add("nodeid");
		}

		if (sql.indexOf("$creater$") > -1) {
			result.add("creater");
		}

		if (sql.indexOf("$createrdepartment$") > -1) {
			result.add("createrdepartment");
		}

		if (sql.indexOf("$creatersubcompany$") > -1) {
			result.add("creatersubcompany");
		}

		if (sql.indexOf("$userid$") > -1) {
			result.add("userid");
		}

		if (sql.indexOf("$usersubcompany$") > -1) {
			result.add("usersubcompany");
		}

		if (sql.indexOf("$userdepartment$") > -1) {
			result.add("userdepartment");
		}
		return result;
	}


	/**
	 * 处理自定义sql
	 */
	private String getZdySql(String sql) {
		// Replaces exactly the placeholders found by checkSqlContent. Organisation lookups fall
		// back to -1, so a creator id of 0 or a user with no department gives "-1". This throws
		// when the request base info or the current user is missing, and execute catches that.
		List<String> paramList = checkSqlContent(sql);

		Long requestid = this.requestInfo.getRequestBaseInfo().getRequestId();
		Long creater = this.requestInfo.getRequestBaseInfo().getUserId();
		Long userid = this.getUser().getUserId();
		// 替换变量
		for (String param : paramList) {
			String tempvalue = "";
			if ("requestid".equals(param)) {
				// 请求ID
				tempvalue = DataTransUtil.null2String(requestid);
			} else if ("workflowid".equals(param)) {
				// 流程ID
				tempvalue = DataTransUtil.null2String(workflowid);
			} else if ("nodeid".equals(param)) {
				// 节点ID
				tempvalue = DataTransUtil.null2String(nodeid);
			} else if ("creater".equals(param)) {
				// 创建人
				tempvalue = DataTransUtil.null2String(creater);
			} else if ("createrdepartment".equals(param)) {
				// 创建人的部门
				long createrDept = -1;

				if (creater > 0) {
					WeaDepartMent weaDepartMent = OrgUtil
							.getUserDepartMent(creater);
					if (weaDepartMent != null) {
						createrDept = weaDepartMent.getDepartMentId();
					}
				}
				tempvalue = DataTransUtil.null2String(createrDept);
			} else if ("creatersubcompany".equals(param)) {
				// 创建人的所在分部
				long createrSub = -1;
				if (creater > 0) {
					WeaSubCompany userSubCompany = OrgUtil
							.getUserSubCompany(creater);
					if (userSubCompany != null) {
						createrSub = userSubCompany.getSubCompanyId();
					}
				}
				tempvalue = DataTransUtil.null2String(createrSub);
			} else if ("userid".equals(param)) {
				// 当前操作人
				tempvalue = DataTransUtil.null2String(userid);
			} else if ("usersubcompany".equals(param)) {
				// 当前用户所在分部
				long userSubCompanyId = -1;
				WeaSubCompany userSubCompany = OrgUtil
						.getUserSubCompany(userid);
				if (userSubCompany != null) {
					userSubCompanyId = userSubCompany.getSubCompanyId();
				}
				tempvalue = DataTransUtil.null2String(userSubCompanyId);
			} else if ("userdepartment".equals(param)) {
				// 当前用户部门
				long userDeptId = -1;
				WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(userid);
				if (weaDepartMent != null) {
					userDeptId = weaDepartMent.getDepartMentId();
				}
				tempvalue = DataTransUtil.null2String(userDeptId);
			} else {
				logger.info("dbg=====>param:"+param);
				List<WfFieldValueEntity> fieldValueEntityList = requestContext.get(DataTransUtil.getLongValue(param));
				// Field values are joined by getFieldValue, then backslashes and single quotes are
				// doubled, so O'Neil becomes O''Neil. The built-in values above are not escaped,
				// and a field with no values becomes an empty string.
				if(fieldValueEntityList!= null && fieldValueEntityList.size()>0){
					tempvalue = this.getFieldValue(fieldValueEntityList).replace("\\", "\\\\").replace("'", "''");
				}
			}
			// quoteReplacement keeps any $ or \ in the value literal for replaceAll, and every
			// occurrence of the placeholder is replaced.
			sql = sql.replaceAll("\\$" + param + "\\$", Matcher.quoteReplacement(tempvalue));
		}
		return sql;
	}

	/**
	 * Joins one entry per field value with commas, using the id values when they are not empty and
	 * the plain value otherwise; entries with id values "3" and "7" give "3,7".
	 */
	public String getFieldValue(List<WfFieldValueEntity> wfFieldValueEntity){
		List<String> valueList = new ArrayList<>();
		if(wfFieldValueEntity!=null){
			for (WfFieldValueEntity fieldInfo : wfFieldValueEntity) {
				// 获取多选框明细文本
				String idValues = fieldInfo.getIdValues();
				// 获取多选框明细值
				String value = fieldInfo.getValue();
				logger.info("dbg===>idValues:"+idValues +" values: " +value );
				valueList.add("".equals(idValues) ? value : idValues);
			}
		}
		return StringUtils.join(valueList, ",");

	}

	/**
	 * 设置操作者组标记
	 */
	private void setSignGroup(OperatorSetEntity operatorSet) {
		// 已处理的操作者
		Set<String> set = new HashSet<>();
		// The id generated here is shared by all operators for NO_SIGN and OR_SIGN. SIGN gives
		// each kept operator its own fresh id, and other sign orders leave the sign group unset.
		long signGroup = IdGenerator.generate();
		//遍历人员的列表
		for (Iterator<OperatorInfoEntity> iterator = operatorSet.getOperatorInfos().iterator(); iterator.hasNext();) {
			OperatorInfoEntity operatorEntity = iterator.next();
			OperatorItemType operatorItemType = operatorEntity.getGroupDetailType();
			if (operatorEntity.getGroupDetailType() !=null &&  operatorItemType == OperatorItemType.NODE_OPERATOR){
				// NODE_OPERATOR entries keep a user id of 0 and lose only negative ids; all other
				// entries need a positive id.
				if (operatorEntity.getUserId() < 0) {
					iterator.remove();
					continue;
				}
			} else {
				// 去除操作者信息中的操作者id不大于0的数据
				if (operatorEntity.getUserId() <= 0) {
					iterator.remove();
					continue;
				}
			}

			// Duplicates are keyed by user id plus user type, so the same id with another type is
			// kept. The first occurrence wins, and a removed duplicate consumes no sign group id.
			String key = operatorEntity.getUserId() + ":"
					+ operatorEntity.getUserType();
			if (set.contains(key)) {
				// 去掉重复的操作者
				iterator.remove();
				continue;
			}
			// 会签设置
			if (operatorSet.getSignOrder() == SignOrder.SIGN){
				signGroup = IdGenerator.generate();
				operatorEntity.setSignGroup(signGroup);
			}else if (operatorSet.getSignOrder() == SignOrder.NO_SIGN || operatorSet.getSignOrder() == SignOrder.OR_SIGN) {
				//非会签或或签时 id保持不变
				operatorEntity.setSignGroup(signGroup);
			}

			// The group detail type is overwritten with the set's type unless that type has the
			// MANAGER_CYCLE big type.
			if (operatorSet.getType() != null && operatorSet.getType().getBigType() != OperatorBigType.MANAGER_CYCLE.getBigType()){
				operatorEntity.setGroupDetailType(operatorSet.getType());
			}
			set.add(key);
		}
	}

	/**
	 * Builds a single error detail, stores it on operatorSet and always returns null. Any
	 * exception, for instance from unboxing an absent isSelectSql, is logged and leaves no error
	 * entity set.
	 */
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String,Object> otherInfo){

		try{
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			List<WeaUser> weaUsers = (List<WeaUser>)otherInfo.get("weaUsers");
			String status = DataTransUtil.null2String(otherInfo.get("status"));
			boolean isSelectSql =(Boolean)otherInfo.get("isSelectSql");
			String PreTip = "";
			String AfterTip = "";
			OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();

			// An empty or FAIL status means the query itself failed; otherwise the tip depends on
			// whether any user was resolved.
			if("".equals(status)||status.equals("FAIL")){
				//sql执行失败时返回错误信息
				PreTip = "";
				AfterTip =SystemEnv.getHtmlLabelName(83279, "执行失败!");
				if (isSelectSql){
					AfterTip = String.format("%s%s",AfterTip,SystemEnv.getHtmlLabelName(155116, "仅支持执行查询语句!"));
				}

				operatorErrorEntityDetail.setObjectName(DataTransUtil.null2String(operatorSet.getCustomSqlName()));
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
			}else {

				//人员不存在
				if(weaUsers==null || weaUsers.isEmpty()){
					PreTip = "";
					AfterTip = SystemEnv.getHtmlLabelName(149156, "无返回人员");
					operatorErrorEntityDetail.setObjectName(DataTransUtil.null2String(operatorSet.getCustomSqlName()));
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);
				}
				//人员已经离职
				else{
					PreTip = SystemEnv.getHtmlLabelName(149157, "返回人员") +":";
					AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
					StringBuilder ObjName1 = new StringBuilder();
					String separator = "";
					// At most ten slots are written, and the tenth shows the "etc." label instead
					// of a name, so twelve users give nine names followed by that label.
					int i = 0;
					for (WeaUser weaUser : weaUsers) {
						if(i >= 10){break;}
						ObjName1.append(separator).append(i==9?SystemEnv.getHtmlLabelName(68898,"等"):weaUser.getUserName());
						separator = ",";
						i++;
					}
					operatorErrorEntityDetail.setObjectName(DataTransUtil.null2String(operatorSet.getCustomSqlName()));
					operatorErrorEntityDetail.setLevelObj(ObjName1.toString());
					operatorErrorEntityDetail.setPreTips(PreTip);
					operatorErrorEntityDetail.setAfterTips(AfterTip);


				}
			}
			// 记录执行的sql
			operatorErrorEntityDetail.setErrorConditionInfo(DataTransUtil.null2String(otherInfo.get("zdysql")));
			operatorErrorEntityDetail.setConditionInfo(true);

			operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(65277, "自定义SQL"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);

		}catch(Exception e){
			logger.error(e.toString());}
		return null;
	}

}
