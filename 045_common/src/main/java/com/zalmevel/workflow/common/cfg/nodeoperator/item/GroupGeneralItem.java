/*
 * Resolves workflow node operators chosen by group. getSettingInfo builds the form that picks one
 * or more groups, and adds a belong/not-belong choice while isCreate is "1". getOperator turns a
 * saved OperatorSetEntity into one OperatorInfoEntity per group member through the group service.
 * When isShowName is set, getOperator instead lists the groups themselves with their names.
 * Whenever resolution leaves operatorSet with no operator entries, getErrorMessageContent attaches
 * an error entity that names the groups without members and those marked deleted; all results are
 * written into the passed operatorSet, which is also returned.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupGeneralItem extends AbstractFieldItem {
	private static Logger logger = LoggerFactory.getLogger(GroupGeneralItem.class);

	@Override
	public String getType() {
		return null;
	}


	@Override
	public OperatorSettingEntity getSettingInfo() {
		//默认初始值
		OperatorSettingEntity entity = new OperatorSettingEntity();
		//获取创建节点流程图中，分支节点下的操作者创建的操作者选项“属于”或“不属于”
		if ("1".equals(isCreate)) {
			// This select exists only while isCreate is "1". It is keyed "isBelong", has values
			// "1" and "2", and defaults to "1"; getOperator reads getIsBelong() 2 as the
			// not-belong case.
			WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);
			List<WeaFormOption> weaFormOptionList = new ArrayList<>();
			WeaFormOption belong01FormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772L, "属于"));
			weaFormOptionList.add(belong01FormOption);
			WeaFormOption belong02FormOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773L, "不属于"));
			weaFormOptionList.add(belong02FormOption);
			isBelongItem.setOptions(weaFormOptionList);
			isBelongItem.setHelpfulTip("isBelong");
			isBelongItem.setValue(belong01FormOption);
			entity.getFieldData().add(isBelongItem);
		}
		// Multi-select browser of type "channel" keyed "hrmOperators", so several entries can be
		// picked at once.
		WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		weaBrowserBean.setMultiple(true);
		weaBrowserBean.setType("channel");
		weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		item.setBrowserBean(weaBrowserBean);
		//设置表单域名
		item.setHelpfulTip("hrmOperators");
		entity.getFieldData().add(item);
	    entity.setExcludeSet(getExcludeItem(isCreate, null));
    	// Sign order is offered only outside create mode, while the exclude set is added in both
    	// modes.
    	if(!"1".equals(isCreate)) entity.setSignOrder(getSignOrder(null));
		return entity;
	}

	@Override
	public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet){
		return operatorSet;
	}

	@Override
	public OperatorSetEntity getOperator(OperatorSetEntity operatorSet,Map<String,Object> otherInfo) {
		List<HrmOperatorSetEntity> groupSetList = operatorSet.getHrmSetList() ;
		// In show-name mode no members are resolved: getCreateShowName adds one entry per group
		// and the method returns before the empty-result check, so no error entity is set on this
		// path.
		if(isShowName ){
			getCreateShowName(operatorSet,groupSetList);
			return operatorSet;
		}
		// A non-empty hrmSetList takes precedence; objectId is read only when the list is null or
		// empty.
		if(groupSetList!=null && groupSetList.size()>0){
			GroupService groupService = OrgConfig.getGroupService();
			for(HrmOperatorSetEntity groupSet : groupSetList){
				long groupId = groupSet.getObjId() ;
				// Any isBelong value except 2 counts as belonging, e.g. 0 and 1 both lead to
				// getGroupUsers.
				boolean isBelong = operatorSet.getIsBelong()==2?false:true ;
				List<WeaUser> groupUserList = new ArrayList<>();
				// Non-members are looked up only while isCreate is "1"; in any other mode the
				// group's members are used even when isBelong is 2.
				if("1".equals(isCreate) && !isBelong){
					//不属于
					List<WeaUser> weaUserList = groupService.getNotBelongGroupUsers(groupId) ;
					if(weaUserList!=null && weaUserList.size()>0){
						groupUserList.addAll(weaUserList);
					}
				}else{
					//属于
					List<WeaUser> weaUserList = groupService.getGroupUsers(groupId);
					if(weaUserList!=null && weaUserList.size()>0){
						groupUserList.addAll(weaUserList);
					}
				}
				// Users are appended without de-duplication, so someone in two selected groups
				// gets two entries.
				for(WeaUser user : groupUserList){
					OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(),UserType.USER,operatorSet);
					if(isShowName){
						operatorInfo.setShowName(user.getUserName());
					}
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
			}
		}else{
			long groupId = operatorSet.getObjectId() ;
			// A groupId of 0 or less resolves nobody, which leads to the error entity below.
			if(groupId>0){
				GroupService groupService = OrgConfig.getGroupService();
				// Unlike the list branch, only the value 1 counts as belonging here, so 0 selects
				// non-members when isCreate is "1".
				boolean isBelong = operatorSet.getIsBelong()==1?true:false;
				List<WeaUser> groupUserList = new ArrayList<>();
				if ("1".equals(isCreate) && !isBelong) {
					//不属于
					groupUserList.addAll(groupService.getNotBelongGroupUsers(Long.valueOf(groupId)));

				}else{
					//属于
					groupUserList.addAll(groupService.getGroupUsers(groupId));
				}
				for(WeaUser user : groupUserList){
					OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(),UserType.USER,operatorSet);
					if(isShowName){
						operatorInfo.setShowName(user.getUserName());
					}
					operatorSet.getOperatorInfos().add(operatorInfo);
				}
			}
		}

		// The check counts every entry in operatorInfos, including any that were already there
		// before this call.
		if (operatorSet.getOperatorInfos().size()==0) {
			getErrorMessageContent(operatorSet, otherInfo);
		}
		return operatorSet ;
	}

	//在创建流程图配置提交时，返回显示的名称
	private void getCreateShowName(OperatorSetEntity operatorSet,List<HrmOperatorSetEntity> groupSetList){
		// Entries carry the group id under UserType.USER rather than a user id. A group the
		// service can't find still gets an entry, with an empty name.
		if(groupSetList!=null && groupSetList.size()>0){
			GroupService groupService = OrgConfig.getGroupService();
			for(HrmOperatorSetEntity groupSet : groupSetList){
				long groupId = groupSet.getObjId() ;
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity(groupId,UserType.USER,operatorSet);
				String deptShowName = "" ;
				WeaGroup weaGroup = groupService.getGroupByGroupId(groupId);
				if(weaGroup!=null) deptShowName = weaGroup.getGroupName() ;
				operatorInfo.setShowName(deptShowName);
				operatorSet.getOperatorInfos().add(operatorInfo) ;
			}
		}else{
			long groupId = operatorSet.getObjectId() ;
			if(groupId>0){
				GroupService groupService = OrgConfig.getGroupService();
				OperatorInfoEntity operatorInfo = new OperatorInfoEntity(groupId,UserType.USER,operatorSet);
				String deptShowName = "" ;
				WeaGroup weaGroup = groupService.getGroupByGroupId(groupId);
				if(weaGroup!=null) deptShowName = weaGroup.getGroupName() ;
				operatorInfo.setShowName(deptShowName);
				operatorSet.getOperatorInfos().add(operatorInfo) ;
			}
		}
	}

	@Override
	public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
		// Any exception while building the message is logged, and operatorSet then gets an error
		// entity without details. The method always returns null.
		try{
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
			String temp = "";
			List<WeaGroup> groupList =new ArrayList<>();
			List<WeaGroup> delgroupList =new ArrayList<>();
            // Ids come from getObjIds(hrmSetList, objectId). Groups the service doesn't return are
            // dropped, and those with deleteType 1 are kept apart from the rest.
            for (Long groupId:getObjIds(hrmSetList, operatorSet.getObjectId())) {
                WeaGroup group = OrgConfig.getGroupService().getGroupByGroupId(groupId);
				if (group == null) continue;
				int deleteType =group.getDeleteType();
				//delete_type =1  已删除
				if(deleteType==1) {
					delgroupList.add(group);
				}else{
					groupList.add(group);
				}
            }
			int size=groupList.size();
			// At most 11 detail entries are built per list (indices 0 to 10). Each name is
			// prefixed by temp, which is empty for the first entry and "，" after it. Example with
			// groups A, B, C: the names are "A", "，B", "，C", and only C gets the after-tip.
			for (int i = 0; i <size && i<=10; i++) {
				WeaGroup group=groupList.get(i);
				StringBuilder groupName = new StringBuilder(temp);
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String objName = group.getGroupName();
				String PreTip = "";
				String AfterTip = "";
				groupName.append(objName);
				// The last entry closes the list, as does index 10 when there are 11 or more
				// groups. At index 10 the name becomes a space plus the 68898 label, so with 15
				// groups entries 0–9 show names and entry 10 shows only that label.
				if (i == size-1||i==10) {
					if(i==10){
						groupName = new StringBuilder(" ");
						groupName.append(SystemEnv.getHtmlLabelName(68898L,"等"));
					}
					AfterTip = SystemEnv.getHtmlLabelName(100868L,"无在职人员");
					// A trailing "；" separates this closing tip from the deleted-group entries
					// that follow.
					if (delgroupList.size()>0) {
						AfterTip = String.format("%s；",AfterTip);
					}
				}
				operatorErrorEntityDetail.setObjectName(groupName.toString());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				temp = "，";
				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}
			// The separator is reset so the first deleted group gets no leading comma.
			temp = "";
			size=delgroupList.size();
			// Same cap and closing rule as above, with label 101028 as the closing after-tip.
			for (int i = 0; i <size && i<=10; i++) {
				WeaGroup group=delgroupList.get(i);
				StringBuilder groupName = new StringBuilder(temp);
				OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
				String objName = group.getGroupName();
				String PreTip = "";
				String AfterTip = "";
				groupName.append(objName);
				if (i == size-1 || i==10) {
					if(i==10){
						groupName = new StringBuilder(" ");
						groupName.append(SystemEnv.getHtmlLabelName(68898L,"等"));
					}
					AfterTip = SystemEnv.getHtmlLabelName(101028L,"不存在");
				}
				operatorErrorEntityDetail.setObjectName(groupName.toString());
				operatorErrorEntityDetail.setPreTips(PreTip);
				operatorErrorEntityDetail.setAfterTips(AfterTip);
				temp = "，";

				operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
			}
			// When both lists are empty the error entity is still set, just without detail
			// entries.
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(68058L,"群组"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
		}catch(Exception e){
			logger.error("GroupGeneralItem-getErrorMessageContent", e);
			// The fallback keeps the same header fields but has no detail entries, so operatorSet
			// still carries an error.
			OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
			operatorErrorEntity.setGroupName(operatorSet.getGroupName());
			operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
			operatorErrorEntity.setErrorCode(123);
			operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(68058L,"群组"));
			operatorSet.setOperatorErrorEntity(operatorErrorEntity);
		}
		return null;
	}

}
