/*
 * Works out a workflow node's operators from a form field that holds role ids. The settings form
 * offers a single-select browser over the workflow's or form's fields, filtered to role fields. At
 * run time the field's comma-separated value is read from requestContext, which is keyed by the
 * field's object id. Each role id in that value is expanded into its member users through the role
 * service. When no user is found, getOperator puts the parsed role list into otherInfo under
 * "fieldRoleList" and then calls getErrorMessageContent, which reads that entry back to build an
 * error entity attached to the operator set.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoleFieldItem extends AbstractFieldItem {
    private static Logger logger = LoggerFactory.getLogger(RoleFieldItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        // The entity type is left as an empty string rather than the value of getType, and the
        // name is a fixed default label.
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定角色");
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(false);
        weaBrowserBean.setType("formFieldBrowser");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());

        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> selectParams = new HashMap<>();
        // workflowid wins when positive; formId is sent only when workflowid is negative and
        // formId is positive, so workflowid 0 with formId 5 sends neither.
        if (workflowid > 0) {
            selectParams.put("workflowId", DataTransUtil.null2String(workflowid));
        }
        if (workflowid < 0 && formId > 0) {
            selectParams.put("formId", DataTransUtil.null2String(formId));
        }

        Map<String, Object> map = new HashMap<>();
        // Under key "0" the browser is narrowed to the two listed role browser identifiers, so
        // only fields of those role types can be picked.
        map.put("0", "RelateBrowser.hrm.role,RelateBrowser.auth.role");
        selectParams.put("combinedNativeFilter", map);
        // One selectParams map instance backs the complete, data and destination params, so any
        // later change to it shows up in all three.
        weaBrowserBean.setCompleteParams(selectParams);
        weaBrowserBean.setHasAdvanceSearch(false);
        weaBrowserBean.setQuickSearchName("fieldName");
        weaBrowserBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));
        weaBrowserBean.setDataParams(selectParams);
        weaBrowserBean.setDestDataParams(selectParams);

        // The bean attached to the form item is whatever the inherited getBrowserBean returns, not
        // weaBrowserBean itself.
        WeaBrowserBean browserBean = getBrowserBean(weaBrowserBean);

        item.setBrowserBean(browserBean);
        item.setHelpfulTip("objectId");
        entity.getFieldData().add(item);

        entity.setExcludeSet(getExcludeItem(isCreate, null));

        // Sign order is offered only when isCreate is not "1"; a null isCreate also gets it.
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Without a request context the object name is left unchanged.
        if (requestContext != null) {
            List<WfFieldValueEntity> wfFieldValueEntityList = requestContext.get(operatorSet.getObjectId());
            String fieldShowName = this.getFieldShowName(wfFieldValueEntityList);
            operatorSet.setObjectName(fieldShowName);
        }

        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Without a request context no operators are added and no error entity is built.
        if (requestContext == null) {
            return operatorSet;
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        String fieldShowName = getFieldShowName(wfFieldValueEntity);
        String roleValues = getFieldValue(wfFieldValueEntity);
        RoleService roleService = OrgConfig.getRoleService();
        // In show-name mode one placeholder operator with user id 0 carries the field's display
        // name, and no role lookup or error check happens.
        if (isShowName) {
            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0L, UserType.USER, operatorSet);
            operatorInfo.setShowName(fieldShowName);
            operatorSet.getOperatorInfos().add(operatorInfo);
        } else {
            List<String> roleList = null;
            // roleList stays null when the field has no entry or its value is blank; trim is only
            // reached when the entry exists. A value "3,7" becomes the ids "3" and "7".
            if (wfFieldValueEntity != null && !"".equals(roleValues.trim())) {
                roleList = Arrays.asList(roleValues.split(","));
            }
            if (roleList != null && !roleList.isEmpty()) {
                for (String roleId : roleList) {
                    // Each role is expanded on its own, so a user in two chosen roles is added
                    // twice, once per role, each tagged with that role's id as organizeId.
                    List<Long> roleUserList = getAllUserRoles(operatorSet, DataTransUtil.getLongValue(roleId), roleService);
                    if (roleUserList != null) {
                        for (Long userId : roleUserList) {
                            OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                            operatorInfo.setOrganizeId(DataTransUtil.getLongValue(roleId));
                            operatorSet.getOperatorInfos().add(operatorInfo);
                        }
                    }
                }
            }

            // This checks the whole operator list, so it also runs when the field was blank; in
            // that case the stored roleList is null and the error reads as an empty field.
            if (operatorSet.getOperatorInfos().isEmpty()) {
                otherInfo.put("fieldRoleList", roleList);
                this.getErrorMessageContent(operatorSet, otherInfo);
            }
        }


        return operatorSet;
    }

    /**
     * Member lookup is scoped to the operator set's tenant key.
     */
    private List<Long> getAllUserRoles(OperatorSetEntity operatorSet, long roleId, RoleService roleService) {
        return roleService.getRoleAllUserWithPartUsers(roleId,operatorSet.getTenantKey());
    }

    /**
     * Climbs the manager chain from creator managerLevel times and stops early when a user has no
     * manager. With level 2, where manager(10) is 20 and manager(20) is null, the result is 20.
     * Level 0 returns the creator itself. Any level other than 1 to 4 gets the fifth-level label.
     */
    private Map<String, Object> getManagerId(long creator, long managerLevel) {
        Map<String, Object> managerMap = new HashMap<>();
        long manager = creator;
        String showName;
        if (managerLevel == 1) {
            showName = SystemEnv.getHtmlLabelName(1, 1, "", "直接上级");
        } else if (managerLevel == 2) {
            showName = SystemEnv.getHtmlLabelName(1, 1, "", "二级上级");
        } else if (managerLevel == 3) {
            showName = SystemEnv.getHtmlLabelName(1, 1, "", "三级上级");
        } else if (managerLevel == 4) {
            showName = SystemEnv.getHtmlLabelName(1, 1, "", "四级上级");
        } else {
            showName = SystemEnv.getHtmlLabelName(1, 1, "", "五级上级");
        }
        int i = 0;
        for (i = 0; i < managerLevel; i++) {
            WeaUser weaUser = OrgConfig.getUserService().getManager(manager);
            if (weaUser == null) {
                break;
            }
            manager = weaUser.getUserId();
        }


        managerMap.put("manager", manager);
        managerMap.put("showName", showName);
        return managerMap;
    }

    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            List<String> fieldRoleList = (List<String>) otherInfo.get("fieldRoleList");
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());
            // An empty or absent role list yields a single detail made of the field name plus the
            // no-value label.
            if (fieldRoleList == null || fieldRoleList.isEmpty()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");

                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            } else {

                String temp = fieldShowName + " ";
                // Split roles into missing/deleted ones and existing ones without members
                List<WeaRole> delList = new ArrayList<>();
                List<WeaRole> noOperatorList = new ArrayList<>();
                for (String roleId : fieldRoleList) {
                    WeaRole role = OrgConfig.getRoleService().getRoleById(DataTransUtil.getLongValue(roleId),operatorSet.getTenantKey());
                    // A role that is missing, has a negative id or has deleteType 1 counts as
                    // nonexistent. Null roles also land in delList, which is why the name lookup
                    // below guards against null.
                    if (role == null || role.getRoleId() < 0 || role.getDeleteType() == 1) {
                        delList.add(role);
                    } else {
                        noOperatorList.add(role);
                    }
                }
                int delSize = delList.size();
                int noOperatorSize = noOperatorList.size();

                // At most indices 0 to 10 are visited. The first detail is prefixed with the field
                // name and a space, and later ones with a full-width comma. For three deleted
                // roles A, B and C the details read "Field A", "，B" and "，C", and only the last
                // one carries the not-exist tip.
                for (int i = 0; i < delSize; i++) {
                    if (i > 10) {
                        break;
                    }
                    WeaRole role = delList.get(i);

                    StringBuilder roleName = new StringBuilder(temp);
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    String objName = role == null ? "" : role.getRoleName();
                    String PreTip = "";
                    String AfterTip = "";
                    roleName.append(objName);
                    // At index 10 the eleventh role's name is dropped and replaced by a space and
                    // the "etc." label, and the loop ends, so roles past the tenth are summarised
                    // rather than listed.
                    if (i == delSize - 1 || i == 10) {
                        if (i == 10) {
                            roleName = new StringBuilder(" ");
                            roleName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                        }
                        AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
                        // When roles without members follow, a full-width semicolon ends the
                        // deleted-role clause so the two clauses read as one message.
                        if (noOperatorSize > 0) {
                            AfterTip = String.format("%s；", AfterTip);
                        }
                        operatorErrorEntityDetail.setObjectName(roleName.toString());
                        operatorErrorEntityDetail.setPreTips(PreTip);
                        operatorErrorEntityDetail.setAfterTips(AfterTip);
                        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                        break;
                    }

                    operatorErrorEntityDetail.setObjectName(roleName.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    temp = "，";
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                }

                // The member-less group repeats the field name only when no deleted-role clause
                // came first; otherwise it continues straight after the semicolon.
                temp = delSize > 0 ? "" : (fieldShowName + " ");

                // Follows the same 11-entry, comma-joined pattern as the deleted-role loop, ending
                // with the no-members tip on the last shown entry.
                for (int i = 0; i < noOperatorSize; i++) {
                    if (i > 10) {
                        break;
                    }
                    WeaRole role = noOperatorList.get(i);
                    StringBuilder roleName = new StringBuilder(temp);
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    // No null check is needed here because only non-null roles reach
                    // noOperatorList.
                    String objName = role.getRoleName();
                    String PreTip = "";
                    String AfterTip = "";
                    roleName.append(objName);

                    if (i == noOperatorSize - 1 || i == 10) {
                        if (i == 10) {
                            roleName = new StringBuilder(" ");
                            roleName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                        }
                        AfterTip = SystemEnv.getHtmlLabelName(100888, "未设置角色成员");
                        operatorErrorEntityDetail.setObjectName(roleName.toString());
                        operatorErrorEntityDetail.setPreTips(PreTip);
                        operatorErrorEntityDetail.setAfterTips(AfterTip);
                        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                        break;
                    }


                    operatorErrorEntityDetail.setObjectName(roleName.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    temp = "，";
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
                }
            }
            // Group name, order and operator type are copied onto the error so it can be placed
            // alongside the other operator groups; the error code is a fixed value.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return null;
    }
}
