/*
 * Resolves the operators of a node through an operator rule made of nested operator sets, and
 * builds the settings form for choosing such a rule. getOperator walks the nested sets and lets
 * NodeOperatorConfigBiz resolve each supported one. It then strips the users named by that set's
 * exclusion settings and merges the remaining operators onto the outer set.
 * getExcludeOperatorIdList turns the exclusion settings into user ids, calling
 * getExcludeUserIdList for each setting, which queries the organisation services. When the merged
 * list is empty or holds nobody on the job, getErrorMessageContent attaches an error entity to the
 * outer set.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 説明：公共操作者设置
 */
public class PublicGroupItem extends AbstractFieldItem {

    static Logger logger = LoggerFactory.getLogger(PublicGroupItem.class);

    /**
     * Returns null, so this item gives no type key.
     */
    @Override
    public String getType() {
        return null;
    }

    /***
     * 设置界面使用
     * @return
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
        // Builds the form for picking one operator rule: a single-select browser plus the
        // exclusion settings, and a sign-order setting unless a workflow is being created.
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定外部联系人");

        //指定的外部联系人
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("workflowOperatorRuleBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());

        Map<String,String> associativeProps = new HashMap<String, String>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        Map<String, Object> selectParams = new HashMap<String, Object>();
        // The workflow id filter is added only for a positive workflowid; otherwise the browser
        // gets an empty parameter map and is not narrowed to any workflow.
        if(workflowid > 0){
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }

        // Adds a button inside the browser that opens the rule-creation dialog of the workflow
        // front-end app; the dialog data sets the add-mode flag and passes whether the current
        // tenant pays.
        Map<String,Object> extraButtons = new HashMap<>();
        extraButtons.put("position","inContent");
        extraButtons.put("content", SystemEnv.getHtmlLabelName(57799,"新建"));
        extraButtons.put("icon","Icon-add-to01");
        Map<String,Object> dialog = new HashMap<>();
        dialog.put("app","@weapp/workflow");
        dialog.put("compName","WfparAddOperatorRuleDialog");
        Map<String,Object> dialogDateMap = new HashMap<>();
        dialogDateMap.put("isAddDialog", "1");
        dialogDateMap.put("isPay", TenantUtil.currentTenantIsPay());
        dialog.put("data", dialogDateMap);

        extraButtons.put("dialog",dialog);

        weaBrowserBean.setExtraButtons(extraButtons);
        weaBrowserBean.setHasAdvanceSearch(true);
        // One selectParams map instance is shared by the complete, data and dest-data parameters,
        // so all three carry the same workflowId filter.
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);
        item.setBrowserBean(weaBrowserBean);
        item.setRequired(false);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        // Exclusion settings depend only on isCreate; no existing value is passed in.
        entity.setExcludeSet(getExcludeItem(isCreate,null));

        //流程创建的时候不设置签字意见
        if( !"1".equals(isCreate) ){
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Nothing is added for display; the set is returned as given.
        return operatorSet;
    }

    /**
     * 公共操作者 处理
     * @param operatorSet
     * @return
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String,Object> otherInfo) {
        // Collects the resolved operators of every handled nested set; at the end it becomes the
        // outer set's operator list.
        List<OperatorInfoEntity> pubGroupOperatorInfos = new ArrayList<>();
        List<OperatorSetEntity> operatorSetEntityList = operatorSet.getPubGroupOperatorSetList();

        List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorSet.getOperatorExcludeSetEntityList();
        Map<Long, List<OperatorExcludeSetEntity>> operatorExcludeSetMap = null;
        if(operatorExcludeSetEntityList != null && !operatorExcludeSetEntityList.isEmpty()){
             // Exclusion settings are grouped by their group detail id, so each nested set can
             // find its own exclusions by its original id; the map stays null when there are none.
             operatorExcludeSetMap = operatorExcludeSetEntityList.stream().collect(Collectors.groupingBy(OperatorExcludeSetEntity::getGroupdetailId));
        }
        WeaUser user = OrgUtil.getCurrentUser();
        if(operatorSetEntityList != null && operatorSetEntityList.size() > 0){
            for (OperatorSetEntity pubOperatorSet:operatorSetEntityList) {
                // Saves the nested set's own id before it is overwritten below with the outer id,
                // because the exclusion lookup further down depends on this saved value.
                pubOperatorSet.setPubOperatorSetId(pubOperatorSet.getId());
                // 以下类型暂不处理
                if(pubOperatorSet.getType() == OperatorItemType.RELATE_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.EMPLOYEE_SHARE_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.UNIT_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.DOC_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.MEETING_ROOM_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.MEETING_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.PROJECT_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.CUSTOM_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.TASK_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.EBUILDER_FIELD
                        || pubOperatorSet.getType() == OperatorItemType.OUTER_INTERFACE_SQL
                        || pubOperatorSet.getType().getBigType() == OperatorBigType.CUSTOMER_PORTAL.getBigType()){
                    // Nested sets of these field-based, SQL-interface or customer-portal types are
                    // skipped and add no operators.
                    continue;
                }
                // The nested set takes the outer set's sign order, id and group id, so its
                // resolved operators are attributed to the outer rule.
                pubOperatorSet.setSignOrder(operatorSet.getSignOrder());
                pubOperatorSet.setId(operatorSet.getId());
                pubOperatorSet.setGroupId(operatorSet.getGroupId());

                // A fresh map carries only the subordinate-optimization flag from otherInfo, so no
                // other caller key reaches the nested resolution.
                Map<String, Object> pubOtherInfo = new HashMap<>();
                if(otherInfo != null && otherInfo.get("operatorOptimizationSubordinate") != null){
                    pubOtherInfo.put("operatorOptimizationSubordinate", (Boolean) otherInfo.get("operatorOptimizationSubordinate"));
                }

                // Resolves this nested set's operators in place, using the request info, the
                // current user and the request context.
                NodeOperatorConfigBiz.getInstance().getOperatorEntity(pubOperatorSet, requestInfo,user, requestContext, pubOtherInfo);

                if(operatorExcludeSetMap != null && !operatorExcludeSetMap.isEmpty()){
                    // Looks up exclusions by the saved original id. A set with no entry gets null,
                    // which getExcludeOperatorIdList treats as no exclusions.
                    List<OperatorExcludeSetEntity> operatorExcludeSets = operatorExcludeSetMap.get(pubOperatorSet.getPubOperatorSetId());
                    List<Long> excludeOperatorIdList = getExcludeOperatorIdList(pubOperatorSet,operatorExcludeSets);

                    if(!excludeOperatorIdList.isEmpty() && pubOperatorSet.getOperatorInfos() != null && !pubOperatorSet.getOperatorInfos().isEmpty()){
                        // Removes every operator whose user id is in the exclusion list; for
                        // example, exclusion ids [5, 9] drop operators 5 and 9 and keep 7.
                        pubOperatorSet.getOperatorInfos().removeIf(o -> excludeOperatorIdList.contains(o.getUserId()));
                    }
                }
                pubGroupOperatorInfos.addAll(pubOperatorSet.getOperatorInfos());
            }
        }
        // 无操作者或无在职人员时记录错误信息
        List<Long> userIds = pubGroupOperatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
        // The merged user ids are loaded as users so their status can be checked; duplicates from
        // several nested sets are kept.
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        boolean hasOnJobUser = userList.stream().anyMatch(o -> o.getStatus() == WeaUserStatus.ONTHEJOB);

        operatorSet.setOperatorInfos(pubGroupOperatorInfos);
        // An error is recorded when nothing was resolved or when no user has ONTHEJOB status; the
        // resolved operators still stay on the set.
        if(operatorSet.getOperatorInfos().size() == 0 || !hasOnJobUser){
            getErrorMessageContent(operatorSet,otherInfo);
        }
        return operatorSet;
    }

    /**
     * Returns an empty list for customer-portal sets. Otherwise it joins the user ids of each
     * exclusion setting; the result may hold duplicates and is empty for a null or empty list.
     */
    private List<Long> getExcludeOperatorIdList(OperatorSetEntity operatorSet, List<OperatorExcludeSetEntity> operatorExcludeSetEntityList) {
        List<Long> result = new ArrayList<>();
        // 排除项目内容判断处理人
        if(operatorSet.getType().getBigType() != OperatorBigType.CUSTOMER_PORTAL.getBigType()){
            if(operatorExcludeSetEntityList != null && !operatorExcludeSetEntityList.isEmpty()){
                for (OperatorExcludeSetEntity excludeSetEntity : operatorExcludeSetEntityList) {
                    List<Long> excludeUserIdList = getExcludeUserIdList(excludeSetEntity,operatorSet.getTenantKey());
                    if(excludeUserIdList != null && !excludeUserIdList.isEmpty()){
                        result.addAll(excludeUserIdList);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据排除项目设置对象获取用户列表
     *
     * @param  excludeSetEntity 排除项目设置对象
     * @return 用户ID列表
     */
    public List<Long> getExcludeUserIdList(OperatorExcludeSetEntity excludeSetEntity,String tenantKey) {
        // Expands one exclusion setting into user ids according to its exclusion type; a null type
        // yields an empty list.
        List<Long> result = new ArrayList<>();
        try {
            OperatorExcludeType excludeType = excludeSetEntity.getExcludeType();
            if(excludeType != null){
                // The exclusion object is read as a numeric id whose meaning depends on the type:
                // a department, sub-company, group, role or person.
                long excludeObj = DataTransUtil.getLongValue(Long.valueOf(excludeSetEntity.getExcludeObj()));
                DepartMentService depService = null; SubCompService subCompService = null; GroupService groupService = null;List<WeaUser> users = null;RoleService roleService = null;
                List<Long> depUserIdList = null; List<WeaUser> userSubs = null; List<Long> roleAllUser = null;
                switch (excludeType) {
                    case EXCLUDE_DEPARTMENT: //部门
                        depService = OrgConfig.getDepService();
                        depUserIdList = depService.getDepUserIdList( excludeObj,tenantKey);
                        if(depUserIdList != null && !depUserIdList.isEmpty()){
                            result.addAll(depUserIdList);
                        }
                        break;
                    case EXCLUDE_SUBCOMPANY: //分部
                        subCompService = OrgConfig.getSubCompService();
                        userSubs = subCompService.getUserSubs(excludeObj,tenantKey);
                        if(userSubs != null && !userSubs.isEmpty()){
                            // Sub-company and group members are mapped to user ids, and ids not
                            // above zero are dropped; department and role lists are added without
                            // this filter.
                            result.addAll(userSubs.stream().map(WeaUser::getUserId).filter(o -> DataTransUtil.getLongValue(o)>0L).collect(Collectors.toList()));
                        }
                        break;
                    case EXCLUDE_GROUP: //用户组
                        groupService = OrgConfig.getGroupService();
                        // Group users are looked up without the tenant key, unlike the other
                        // service calls.
                        users = groupService.getGroupUsers(excludeObj);
                        if(users != null && !users.isEmpty()){
                            result.addAll(users.stream().map(WeaUser::getUserId).filter(o -> DataTransUtil.getLongValue(o)>0L).collect(Collectors.toList()));
                        }
                        break;
                    case EXCLUDE_ROLE: //角色
                        roleService = OrgConfig.getRoleService();
                        roleAllUser = roleService.getRoleAllUserWithPartUsers(excludeObj,tenantKey);
                        if(roleAllUser != null && !roleAllUser.isEmpty()){
                            result.addAll(roleAllUser);
                        }
                        break;
                    case EXCLUDE_HRMRESOURCE: //指定人员
                    case EXCLUDE_OUTTER: //指定外部联系人
                        // A named person or an outside contact is excluded by its id directly,
                        // with no lookup.
                        result.add(excludeObj);
                        break;
                }
            }
        } catch (Exception ex) {
            // Any exception while reading or expanding the setting is logged and gives an empty
            // list, so this exclusion removes nobody.
            logger.error("getNextNodeOperatorCmd getExcludeUserIdList ERROR:", ex);
            return new ArrayList<>();
        }
        return result;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String,Object> otherInfo) {
        // Fills the error entity on the set and always returns null; the result is visible only
        // through setOperatorErrorEntity.
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            String operatorRuleName = "";
            String deleteType = "";
            if(operatorSet.getObjectName() != null){
                // The object name is split on underscores into rule name and delete flag; for
                // example, "Rule_0" gives "Rule" and "0". A name with no underscore leaves both
                // empty.
                String[] strs = operatorSet.getObjectName().split("_");
                if(strs.length > 1){
                    operatorRuleName = strs[0];
                    deleteType = strs[1];
                }
            }

            //处理错误提示
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();

            String PreTip = "";
            String AfterTip = "";

            operatorErrorEntityDetail.setObjectName(operatorRuleName);
            // Only a delete flag of exactly "0" selects label 101097. Any other value, including
            // the empty flag left by a name with no underscore, selects label 101028.
            if(!deleteType.equals("0")){
                AfterTip = SystemEnv.getHtmlLabelName(101028,"不存在");
            }else{
                AfterTip = SystemEnv.getHtmlLabelName(101097,"无符合条件的节点操作者");
            }

            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            // Error code 123 is fixed for this item; the order, the group name and the
            // operator-type label identify the failing rule.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(62871,"公共操作者规则"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch(Exception e){
            // Failures are only logged, and the set is left without an error entity.
            logger.error(e.toString());
        }
        return null;
    }
}
