/*
 * Builds the display pieces of the flow detail log as static, stateless helpers. These pieces are
 * text maps tagged DISPLAY_TEXT, operator value objects for real users and the robot, and
 * localized fragments. The fragments include the operator prefix, group name, sign order in
 * brackets, co-handler tag and an "and N people" suffix. Each label is looked up through SystemEnv
 * by label id, language id and tenant key, with a Chinese default supplied. Each *Obj method wraps
 * the output of its matching string method through getTextObj, so the string and map forms stay
 * identical.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.DetailEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoOperateBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo.FlowInfoOperateVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class FlowDetailLogUtil {

	/**
	 * 日志最大显示条数
	 */
	public final static int MAX_SIZE = 10;

	/**
	 * Produces a two-entry map: "type" set to DISPLAY_TEXT and "text" set to the given string.
	 */
	public static Map<String, Object> getTextObj(String text) {
		 Map<String, Object> textObj = new HashMap<>();
		 textObj.put("type", DetailEnum.DISPLAY_TEXT);
		 textObj.put("text", text);
		 return textObj;
	}

	/**
	 * With needIndex true and index 3 the result is "3、" followed by the localized operator label
	 * and ":". With needIndex false only the label and ":" remain.
	 */
	public static String getOperatePreDesc(boolean needIndex,int index,WeaUser user) {
		StringBuffer preDes = new StringBuffer();
		if(needIndex) {
			preDes.append(index);
			preDes.append("、");
		}

		preDes.append(SystemEnv.getHtmlLabelName(230393L, user.getLanguageId(), user.getTenantKey(), "操作者"));
		preDes.append(":");
		return preDes.toString();
	}

	public static FlowInfoOperateVo getOperateObj (WeaUser operator, FlowInfoOperateBo flowInfoOperateBo,boolean lastOne) {
		FlowInfoOperateVo flowInfoOperateVo = new FlowInfoOperateVo();
		flowInfoOperateVo.setType(DetailEnum.OPERATOR);
		flowInfoOperateVo.setUserId(operator.getUserId());
		flowInfoOperateVo.setUserName(operator.getUserName());

		// 如果当前person等于processUser则表示已处理
		boolean isDone = flowInfoOperateBo.getUserId() == flowInfoOperateBo.getProcessUser();
		flowInfoOperateVo.setProcessed(isDone);

		// 如果是代理人，需要处理代理人信息
		if(flowInfoOperateBo.getBeAgentOperateId() > 0) {
			WeaUser beAgentUser = OrgUtil.getUser(flowInfoOperateBo.getBeAgentOperateId());
			flowInfoOperateVo.setBeAgentOperateId(beAgentUser.getUserId());
			flowInfoOperateVo.setBeAgentOperateName(beAgentUser.getUserName());
		}
		flowInfoOperateVo.setLastOne(lastOne);
		return flowInfoOperateVo;
	}

	/**
	 * The robot entry is always marked processed and last, with identity taken from RobotUtil for
	 * the given user.
	 */
	public static FlowInfoOperateVo getRobotObj (WeaUser user) {
		FlowInfoOperateVo flowInfoOperateVo = new FlowInfoOperateVo();
		flowInfoOperateVo.setType(DetailEnum.OPERATOR);
		WeaUser roboter = RobotUtil.getRoboter(user);
		flowInfoOperateVo.setUserId(roboter.getUserId());
		flowInfoOperateVo.setUserName(roboter.getUserName());
		flowInfoOperateVo.setProcessed(true);
		flowInfoOperateVo.setLastOne(true);
		return flowInfoOperateVo;
	}

	/**
	 * Returns the first user whose id matches. Returns null for a null or empty list or when no id
	 * matches. Entries with a null id are skipped before comparing.
	 */
	public static WeaUser getUserInList (List<WeaUser> userList,long userId) {
		if(CollectionUtils.isEmpty(userList)){
			return null;
		}

		for (WeaUser weaUser:userList){
			if(weaUser.getUserId() != null && weaUser.getUserId() == userId){
				return weaUser;
			}
		}

		return null;
	}

	/**
	 * Joins the localized group label, a full-width colon and the group name, e.g. label + "：" +
	 * "A".
	 */
	public static String getGroupDesc(int languageId,String tenantKey,String groupName) {
		 StringBuffer groupDesc = new StringBuffer();
		 groupDesc.append(SystemEnv.getHtmlLabelName(230377L, languageId, tenantKey, "操作组名称"));
		 groupDesc.append("：");
		 groupDesc.append(groupName);
		 return groupDesc.toString();
	}

	/**
	 * Builds a fixed-pattern key; getGroupKey(2) yields "detail-operate-2".
	 */
	public static String getGroupKey(int index) {
		 StringBuffer groupDesc = new StringBuffer();
		 groupDesc.append("detail");
		 groupDesc.append("-");
		 groupDesc.append("operate");
		 groupDesc.append("-");
		 groupDesc.append(index);
		 return groupDesc.toString();
	}

	/**
	 * A null sign order gives an empty string; otherwise the localized sign-order description is
	 * wrapped in square brackets.
	 */
	public static String getSignOrder(SignOrder signOrder, int languageId, String tenantKey) {
		if(signOrder == null) {
			return "";
		}
		StringBuffer signOrderDesc = new StringBuffer();
		signOrderDesc.append("[");
		signOrderDesc.append(SystemEnv.getHtmlLabelName(signOrder.getLabelId(), languageId, tenantKey, signOrder.getDesc()));
		signOrderDesc.append("]");
		return signOrderDesc.toString();
	}

	public static Map<String, Object> getSignOrderObj(SignOrder signOrder,int languageId,String tenantKey) {
		String signOrderDesc = getSignOrder(signOrder, languageId, tenantKey);
		return FlowDetailLogUtil.getTextObj(signOrderDesc);
	}

	/**
	 * 获取协办后添加的描述
	 * @param languageId
	 * @param tenantKey
	 * @return
	 */
	public static String getCo(int languageId, String tenantKey) {
		// Wraps the localized co-handler label in round brackets.
		StringBuffer desc = new StringBuffer();
		desc.append("(");
		desc.append(SystemEnv.getHtmlLabelName(230497L, languageId, tenantKey, "协办人"));
		desc.append(")");
		return desc.toString();
	}

	/**
	 * 获取协办人描述
	 * @param languageId
	 * @param tenantKey
	 * @return
	 */
	public static Map<String, Object> getCoObj (int languageId, String tenantKey) {
		return FlowDetailLogUtil.getTextObj(getCo(languageId, tenantKey));
	}

	/**
	 * With the default labels, num 5 gives "等5人": the count sits between two separately localized
	 * labels.
	 */
	public static String getMaxNum(int num,int languageId, String tenantKey) {
		StringBuffer desc = new StringBuffer();
		desc.append(SystemEnv.getHtmlLabelName(230498L, languageId, tenantKey, "等"));
		desc.append(num);
		desc.append(SystemEnv.getHtmlLabelName(230499L, languageId, tenantKey, "人"));
		return desc.toString();
	}

	public static Map<String, Object> getMaxNumObj (int num, int languageId, String tenantKey) {
		String maxNum = getMaxNum(num, languageId, tenantKey);
		return FlowDetailLogUtil.getTextObj(maxNum);
	}

	/**
	 * Chooses the list separator from the user's language id; every id other than 7 and 9 gets the
	 * ASCII comma.
	 */
	public static String getCommaTag(WeaUser user) {
		int languageId = user.getLanguageId();
		// 语言7、9使用全角逗号
		if(languageId == 7 || languageId == 9) {
			return "，";
		}else {
			return ",";
		}
	}
}
