/*
 * Operator source for a custom SQL interface. Here getOperator returns the operator set unchanged
 * and getErrorMessageContent returns null, while getSettingInfo builds the exclude set and, unless
 * isCreate is "1", the sign order. Two private helpers prepare a statement: checkSqlContent lists
 * which $name$ placeholders occur in it, and getZdySql replaces each listed placeholder with a
 * value from the request, the current user or the organisation lookups.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 外部接口(sql)
 */
public class OuterInterfaceSqlItem extends AbstractFieldItem {

	@Override
	public String getType() {
		return null;
	}

	@Override
	public OperatorSettingEntity getSettingInfo() {
		OperatorSettingEntity entity = new OperatorSettingEntity();
		entity.setExcludeSet(getExcludeItem(this.isCreate, null));
		if (!"1".equals(this.isCreate)) {
			entity.setSignOrder(getSignOrder(null));
		}
		return entity;
	}

	@Override
	public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
		return operatorSet;
	}

	/*** 获取操作者信息 */
	@Override
	public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		return operatorSet;
	}

	/** 检测SQL中的参数 */
	private List<String> checkSqlContent(String sql) {
		// Field-id placeholders come first, in requestContext key order, then the fixed names in
		// the order checked below. A $n$ whose n is not a requestContext key is not listed, so
		// getZdySql leaves it in the text. Example: "...dept=$userdepartment$ and f=$5$" with key
		// 5 in requestContext yields ["5", "userdepartment"].
		List<String> result = new ArrayList<>();
		// Without requestContext, no field placeholder is detected and only the fixed names can
		// match.
		if(requestContext != null) {
			Iterator<Long> fieldIterator = requestContext.keySet().iterator();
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

	/** 将SQL中的$参数$替换为实际值 */
	private String getZdySql(String sql) {
		List<String> paramList = checkSqlContent(sql);
		Long requestid = requestInfo.getRequestBaseInfo().getRequestId();
		Long creater = requestInfo.getRequestBaseInfo().getUserId();
		Long userid = getUser().getUserId();
		// Each param is both the placeholder text and the dispatch key. The fixed names pick
		// request or organisation values, and anything else is a field id parsed back to a Long
		// for the requestContext lookup.
		for (String param : paramList) {
			String tempvalue = "";
			if ("requestid".equals(param)) {
				tempvalue = DataTransUtil.null2String(requestid);
			} else if ("workflowid".equals(param)) {
				tempvalue = DataTransUtil.null2String(workflowid);
			} else if ("nodeid".equals(param)) {
				tempvalue = DataTransUtil.null2String(nodeid);
			} else if ("creater".equals(param)) {
				tempvalue = DataTransUtil.null2String(creater);
			} else if ("createrdepartment".equals(param)) {
				// Department and subcompany placeholders fall back to -1 when none is found. The
				// creator's department is looked up only for a positive creator id.
				long createrDept = -1L;
				if (creater > 0L) {
					WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(creater);
					if (weaDepartMent != null) {
						createrDept = weaDepartMent.getDepartMentId();
					}
				}
				tempvalue = DataTransUtil.null2String(createrDept);
			} else if ("userid".equals(param)) {
				tempvalue = DataTransUtil.null2String(userid);
			} else if ("usersubcompany".equals(param)) {
				long userSubCompanyId = -1L;
				WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(userid);
				if (userSubCompany != null) {
					userSubCompanyId = userSubCompany.getSubCompanyId();
				}
				tempvalue = DataTransUtil.null2String(userSubCompanyId);
			} else if ("userdepartment".equals(param)) {
				long userDeptId = -1L;
				WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(userid);
				if (weaDepartMent != null) {
					userDeptId = weaDepartMent.getDepartMentId();
				}
				tempvalue = DataTransUtil.null2String(userDeptId);
			} else {
				List<WfFieldValueEntity> fieldValueEntityList = requestContext
						.get(DataTransUtil.getLongValue(param));
				if (fieldValueEntityList != null && fieldValueEntityList.size() > 0) {
					// Single quotes in field values are doubled so a value can sit inside a quoted
					// SQL literal. An absent or empty field list substitutes the empty string.
					tempvalue = getFieldValue(fieldValueEntityList).replace("'", "''");
				}
			}
			// quoteReplacement keeps any $ or \ in the value literal in the replacement, and every
			// occurrence of the placeholder is replaced.
			sql = sql.replaceAll("\\$" + param + "\\$", Matcher.quoteReplacement(tempvalue));
		}
		return sql;
	}

	@Override
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		return null;
	}
}
