/*
 * Builds the operator settings for a node operator item where the operators are chosen freely, and
 * turns those choices into operator entries at run time. getSettingInfo describes the form: a
 * multi-select person browser, and sign order options without the no-submit choice. getOperator
 * first adds the allowed scope users, then getReqFreeChoseInfo expands the request's chosen
 * people, departments, groups and outside contacts into operatorSet's OperatorInfoEntity list. An
 * "errorkey" flag records whether any on-the-job person was found, and it is passed through a map
 * to the department and group helpers. If the list ends up empty or the flag is false,
 * getErrorMessageContent builds an OperatorErrorEntity made of per-category detail lines.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自由选择后操作者设置信息
 */
public class FreeChoseItem extends AbstractFieldItem {
    //日志记录
    static Logger logger = LoggerFactory.getLogger(FreeChoseItem.class);

    @Override
    public String getType() {
        return null;
    }

    //在节点后操作者设置中，选择自由选择设置的内容
    //浏览框、传阅方式等内容前台设置
    @Override
    public OperatorSettingEntity getSettingInfo() {
        // The entity carries three parts to the front end: the browser form item in fieldData, the
        // exclude settings, and (only when isCreate is not "1") the filtered sign order items.
        OperatorSettingEntity entity = new OperatorSettingEntity();
        //操作者组件浏览框属性构建
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Multiple selection over "resource" lets several people be picked at once, and the module
        // URL comes from ModuleUtil's workflow path definition module.
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("resource");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        // The placeholder text is read through SystemEnv by label id, with the Chinese literal
        // used as the fallback text.
        Map<String, String> associativeProps = new HashMap<String,String>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        weaFormItem.setBrowserBean(weaBrowserBean);
        weaFormItem.setHelpfulTip("hrmOperators");
        // The browser is added as an entry of the fieldData list, so any items already in that
        // list stay in front of it.
        entity.getFieldData().add(weaFormItem);
        //排除字段设置
        entity.setExcludeSet(getExcludeItem(isCreate,null));
        // When isCreate is "1" no sign order is set at all, so the entity's signOrder keeps
        // whatever value OperatorSettingEntity starts with.
        if (!"1".equals(isCreate)) {
            //传阅方式中去掉“不需提交”选项
            List<WeaFormItem> signOrders = getSignOrder(SignOrder.CC_SUBMIT);
            // New form items are built here rather than editing the ones getSignOrder returned.
            // Only the tip, required flag, select width, value and options are copied; any other
            // property of the source item is not carried over.
            List<WeaFormItem> notInTurnSignOrder = new ArrayList<>();
            for (WeaFormItem freeWeaFormItem : signOrders) {
                WeaFormItem notInTurnFormItem = new WeaFormItem(freeWeaFormItem.getItemType());
                notInTurnFormItem.setHelpfulTip(freeWeaFormItem.getHelpfulTip());
                notInTurnFormItem.setRequired(freeWeaFormItem.isRequired());
                notInTurnFormItem.setSelectWidth(freeWeaFormItem.getSelectWidth());
                List<WeaFormOption> weaFormOptionList = freeWeaFormItem.getOptions();
                List<WeaFormOption> notInTurnFormOptionList = new ArrayList<>();
                // Each option id is read as an int through DataTransUtil, and only the option
                // whose id equals CC_NO_SUBMIT's value is dropped. For example, option ids
                // {CC_SUBMIT, CC_NO_SUBMIT, X} leave {CC_SUBMIT, X}, kept in their original order.
                for (WeaFormOption weaFormOption : weaFormOptionList) {
                    if (DataTransUtil.getIntValue(weaFormOption.getId()) != SignOrder.CC_NO_SUBMIT.getValue()) {
                        notInTurnFormOptionList.add(weaFormOption);
                    }
                }
                // The selected value is copied unchanged, so a default that pointed at the removed
                // no-submit option still refers to it.
                notInTurnFormItem.setValue(freeWeaFormItem.getValue());
                notInTurnFormItem.setOptions(notInTurnFormOptionList);
                notInTurnSignOrder.add(notInTurnFormItem);
            }
            entity.setSignOrder(notInTurnSignOrder);
        }
        return entity;
    }

    /**
     * No extra display data is added for this item type; the same operatorSet instance is returned
     * unchanged.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    /**
     * getOperator(获取操作者)
     * isCreate非空时获取自由选择范围人员信息以及请求中的选择信息
     * 其他情况只获取请求中的选择信息
     *
     * @param operatorSet-保存人员总体信息
     * @param otherInfo-额外信息
     * @return OperatorSetEntity
     */
    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo)
    {
        // Any isCreate other than the empty string takes the scope path; an empty isCreate only
        // reads the request selections.
        if (!"".equals(isCreate)) {
            //获取用户自由选择数据
            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
            UserService userService = OrgConfig.getUserService();
            // A null scope list is replaced by an empty list, so the loop simply does nothing.
            // Each scope entry becomes a USER operator flagged as free-choose scope.
            for (HrmOperatorSetEntity hrmSet : hrmSetList == null ? new ArrayList<HrmOperatorSetEntity>() : hrmSetList) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.USER, operatorSet);
                // The user lookup is done only when names are wanted. A user that cannot be found
                // keeps the entry but leaves its show name unset.
                if (isShowName) {
                    WeaUser scopeUser = userService.getUserById(hrmSet.getObjId());
                    if (scopeUser != null) {
                        operatorInfo.setShowName(scopeUser.getUserName());
                    }
                }
                //设置自由选择字段
                operatorInfo.setFreeChoseScope(true);
                // Scope entries are appended before the request entries, so the emptiness check in
                // getReqFreeChoseInfo counts them as well.
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
            //获取请求中的操作者信息
            getReqFreeChoseInfo(operatorSet);
            //无自由选择范围时，特殊处理
            if (isShowName && (hrmSetList == null || (hrmSetList != null && hrmSetList.size() == 0))) {
                // With names shown and no scope at all, one entry with id 0 is appended after the
                // request entries and marked as free-choose scope.
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
                //设置自由选择字段
                operatorInfo.setFreeChoseScope(true);
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        } else {
            // The request selections are processed the same way as on the scope path, just without
            // the scope entries.
            getReqFreeChoseInfo(operatorSet);
        }
        return operatorSet;
    }

    /**
     * getReqFreeChoseInfo(设置请求中实际用户数据)
     *
     * @param operatorSet           -人员总集合
     */
    private void getReqFreeChoseInfo(OperatorSetEntity operatorSet) {
        // The request selection list is iterated directly, so it must be non-null here.
        List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmReqSetList();
        //获取部门服务接口
        DepartMentService departMentService = OrgConfig.getDepService();
        //获取群组服务接口
        GroupService groupService = OrgConfig.getGroupService();
        //获取用户服务接口
        UserService userService = OrgConfig.getUserService();
        //在职人员标识（若集合中存在任一在职员工，则为true）
        boolean errorkey = false;
        OperatorItemType operatorItemType;
        // The flag is kept in a map so that the department and group helpers can read it and write
        // back their result; locals cannot be changed by a callee.
        Map<String, Object> otherInfo = new HashMap<String, Object>();
        otherInfo.put("errorkey", errorkey);
        // Each selection is handled by its type: a person adds one entry, while departments and
        // groups add either one named placeholder or one entry per member. Outside contacts add
        // one CUSTOM entry, and any other type is ignored.
        for (HrmOperatorSetEntity hrmSet : hrmSetList) {
            operatorItemType = hrmSet.getType();
            switch (operatorItemType) {
                case HRM_GENERAL_HRMRESOURCE:
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.USER, operatorSet);
                    WeaUser weaUser = userService.getUserById(hrmSet.getObjId());
                    // Once the flag is true it stays true; otherwise it becomes true only if this
                    // user exists and has ONTHEJOB status. The map is updated right away so the
                    // next helper sees the current value.
                    errorkey = errorkey ? errorkey : weaUser != null && weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                    otherInfo.put("errorkey", errorkey);
                    if (isShowName) {
                        if (weaUser != null && weaUser.getUserId() != null) {
                            operatorInfo.setShowName(DataTransUtil.null2String(weaUser.getUserName()));
                        }
                        // The group detail type is set only when names are shown, marking the
                        // entry as a single person for display.
                        operatorInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_HRMRESOURCE);

                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                    break;
                // Department handling is delegated to a helper, which reads and writes the flag
                // through otherInfo.
                case HRM_GENERAL_DEPARTMENT:
                    //获取部门数据
                    getHrmDepartMentUsers(operatorSet, departMentService, hrmSet, otherInfo);
                    break;
                case HRM_GENERAL_GROUP:
                    //获取群组数据
                    getHrmGroupUsers(operatorSet, groupService, hrmSet, otherInfo);
                    break;
                // When names are shown the flag is not touched for outside contacts. Otherwise the
                // contact counts as present when it exists and its deleteType is not 1.
                case HRM_GENERAL_OUTTER:
                    if (isShowName) {
                        OperatorInfoEntity outInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.CUSTOM, operatorSet);
                        if (isShowName) {
                            WeaUser outWeaUser = userService.getUserById(hrmSet.getObjId());
                            if (outWeaUser != null && outWeaUser.getUserId() != null) {
                                outInfo.setShowName(DataTransUtil.null2String(outWeaUser.getUserName()));
                            }
                        }
                        outInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_OUTTER);
                        operatorSet.getOperatorInfos().add(outInfo);
                    } else {
                        // In this branch isShowName is already false, so the inner name block
                        // never runs and the entry carries only the id and CUSTOM type.
                        OperatorInfoEntity outInfo = new OperatorInfoEntity(hrmSet.getObjId(), UserType.CUSTOM, operatorSet);
                        WeaUser outWeaUser = userService.getUserById(hrmSet.getObjId());
                        // Outside contacts are judged by deleteType != 1 instead of by job status.
                        // Like the user case, a flag that is already true stays true.
                        errorkey = errorkey ? errorkey : outWeaUser != null && outWeaUser.getDeleteType() != 1;
                        otherInfo.put("errorkey", errorkey);
                        if (isShowName) {
                            if (outWeaUser != null && outWeaUser.getUserId() != null) {
                                outInfo.setShowName(DataTransUtil.null2String(outWeaUser.getUserName()));
                            }
                        }
                        operatorSet.getOperatorInfos().add(outInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        //在职人员标识
        errorkey = Boolean.valueOf(otherInfo.get("errorkey").toString());
        //获取不到人员信息或无在职人员时，生成异常信息
        if (operatorSet.getOperatorInfos().size() == 0 || !errorkey) {
            // A fresh empty map is passed, and the error builder sets the error entity on
            // operatorSet instead of returning it.
            getErrorMessageContent(operatorSet, new HashMap<>());
        }
    }


    /**
     * Adds the entries for a chosen group. A non-positive group id adds nothing and only writes
     * the flag back unchanged.
     */
    private void getHrmGroupUsers(OperatorSetEntity operatorSet, GroupService groupService,
                                  HrmOperatorSetEntity hrmSet, Map<String, Object> otherInfo) {
        // The flag is read from the shared map on entry and written back at the end, so a true
        // value is never turned back to false.
        boolean errorkey = Boolean.valueOf(otherInfo.get("errorkey").toString());
        long groupId = hrmSet.getObjId();
        if (groupId > 0) {
            // In name mode a single entry is added that carries the group's own id and name as a
            // display placeholder. Members are not expanded and the flag is not changed.
            if (isShowName) {//需要详细名称切入
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(groupId, UserType.USER, operatorSet);
                WeaGroup weaGroup = groupService.getGroupByGroupId(groupId);
                if (weaGroup != null) {
                    operatorInfo.setShowName(DataTransUtil.null2String(weaGroup.getGroupName()));
                }
                operatorInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_GROUP);
                operatorSet.getOperatorInfos().add(operatorInfo);
            } else {
                // Outside name mode every member returned by the group service becomes a USER
                // entry. A null or empty member list adds nothing.
                List<WeaUser> userList = groupService.getGroupUsers(groupId);
                if (userList != null && userList.size() > 0) {
                    UserService userService = OrgConfig.getUserService();
                    for (WeaUser user : userList) {
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(), UserType.USER, operatorSet);
                        // Each member is fetched again by id to read the current status. A null
                        // result is guarded for both the name and the status read.
                        WeaUser weaUser = userService.getUserById(user.getUserId());
                        // The first on-the-job member sets the flag; for example, members [left,
                        // on-the-job, left] turn it true at the second member, and it stays true
                        // after that.
                        errorkey = errorkey ? errorkey : weaUser != null && weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                        if (isShowName && weaUser != null && weaUser.getUserId() != null) {
                            operatorInfo.setShowName(DataTransUtil.null2String(weaUser.getUserName()));
                        }
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    }
                }
            }
        }
        // Written back even when nothing was added, so the caller always reads a value from the
        // map.
        otherInfo.put("errorkey", errorkey);
    }

    /**
     * Same two modes as the group helper, but members come from the department's user id list for
     * operatorSet's tenant key.
     */
    private void getHrmDepartMentUsers(OperatorSetEntity operatorSet,
                                       DepartMentService departMentService, HrmOperatorSetEntity hrmSet, Map<String, Object> otherInfo) {
        // Reads the current flag from otherInfo; it is written back only after all members have
        // been checked.
        boolean errorkey = Boolean.valueOf(otherInfo.get("errorkey").toString());
        long departmentId = hrmSet.getObjId();
        if (departmentId > 0) {
            if (isShowName) {//需要详细名称切入
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(departmentId, UserType.USER, operatorSet);
                WeaDepartMent weaDepartMent = departMentService.getDepartMentById(departmentId);
                if (weaDepartMent != null) {
                    operatorInfo.setShowName(DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
                }
                operatorInfo.setGroupDetailType(OperatorItemType.HRM_GENERAL_DEPARTMENT);
                operatorSet.getOperatorInfos().add(operatorInfo);
            } else {
                // Only ids are returned here, so each user is looked up one at a time to read
                // status and name. A null or empty list adds no entries.
                List<Long> userList = departMentService.getDepUserIdList(departmentId, operatorSet.getTenantKey());
                if (userList != null && userList.size() > 0) {
                    UserService userService = OrgConfig.getUserService();
                    for (Long userId : userList) {
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                        WeaUser weaUser = userService.getUserById(userId);
                        // Sticky OR: a user who is missing from the lookup or not ONTHEJOB leaves
                        // the flag as it was.
                        errorkey = errorkey ? errorkey : weaUser != null && weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                        if (isShowName && weaUser != null && weaUser.getUserId() != null) {
                            operatorInfo.setShowName(DataTransUtil.null2String(weaUser.getUserName()));
                        }
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    }
                }
            }
        }
        // Stored back into the shared map for getReqFreeChoseInfo and any later helper.
        otherInfo.put("errorkey",errorkey);
    }

    // 获取人员设置异常信息
    private void getUserErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> userNames, boolean hasEnd) {
        // temp is the separator put before a name: empty for the first entry and "，" after that.
        String temp = "";
        int size = userNames.size();
        int i = 0;
        for (String userName : userNames) {
            // Entries 0 to 10 are emitted and the loop stops at the twelfth name, so at most 11
            // detail lines are added.
            if (i > 10) {
                break;
            }
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            // The closing tip goes on the last name, or on entry 10 when there are more. For three
            // names A, B, C the object names are "A", "，B", "，C" and only C carries "已不在职".
            if (i == size - 1 || i == 10) {
                if (i == 10) {
                    // At entry 10 the name is replaced by the "等" label with a space in front, so
                    // eleven or more names end with " 等已不在职".
                    userName = SystemEnv.getHtmlLabelName(68898, "等");
                    temp = " ";
                }
                //人员已不在职
                AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
                // A trailing "；" is added when other categories follow, so the sentences joined on
                // screen stay separated.
                if (hasEnd) {
                    AfterTip = String.format("%s；", AfterTip);
                }
            }
            // 设置人员类型
            if (i == 0) {
                // Only the first line carries the category label, and it prefixes the whole list
                // of names.
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(58759, "人员"));
            }
            // 设置人员名称
            operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, userName));
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            // Set after the first entry so every later name is preceded by a comma.
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }

    // 获取所有的部门异常信息
    private void getDeptErrorMessageContent(OperatorSetEntity operatorSet, OperatorErrorEntity operatorErrorEntity, List<String> deldeptNames, List<String> noUserDeptNames, boolean hasEnd) {
        // Deleted departments are listed first and then departments without staff, each block with
        // its own separator and tail.
        String temp = "";
        int delSize = deldeptNames.size();
        int noOperatorSize = noUserDeptNames.size();
        String PreTip = "";
        String AfterTip = "";
        int k = 0;
        // As with users, at most 11 lines per block: indexes 0 to 10, then break.
        for (int i = 0; i < delSize; i++) {
            if (i > 10) {
                break;
            }
            String objName = deldeptNames.get(i);
            // The builder starts with the current separator, so after the first entry each name
            // becomes "，" plus the name.
            StringBuilder deptName = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            deptName.append(objName);
            // The last shown deleted department gets "不存在". For example deldeptNames [D1, D2] give
            // "D1" and "，D2不存在".
            if (i == delSize - 1 || i == 10) {
                if (i == 10) {
                    // At index 10 a new builder holds only "等", with no leading comma.
                    deptName = new StringBuilder();
                    deptName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                //部门不存在
                AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
                // The "；" here depends only on whether no-staff departments follow, not on hasEnd.
                if (noOperatorSize > 0) {
                    AfterTip = String.format("%s；", AfterTip);
                }
            }

            // k is shared by both loops, so the "部门" label appears once, on the first line of
            // whichever block has entries.
            if (k == 0) {
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(58719, "部门"));
                k++;
            }
            operatorErrorEntityDetail.setObjectName(deptName.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            // Tips are reset after each line, so only the closing line of a block carries them.
            PreTip = "";
            AfterTip = "";
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
        // The separator is reset so the first no-staff department has no leading comma.
        temp = "";
        for (int i = 0; i < noOperatorSize; i++) {
            if (i > 10) {
                break;
            }
            String objName = noUserDeptNames.get(i);
            StringBuilder deptName = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            deptName.append(objName);
            // The closing line of the no-staff block carries the tip, plus the optional security
            // level range and the include-type suffix.
            if (i == noOperatorSize - 1 || i == 10) {
                if (i == 10) {
                    deptName = new StringBuilder();
                    deptName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                // Security levels are checked for the current user's tenant key, and only on the
                // closing line.
                boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
                //部门内无在职人员
                AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                if (enableSecurityLevel) {
                    // With security levels on, the range is operatorSet's own min and max; each
                    // falls back to the tenant's allowed limit when it is null. The tip then reads
                    // as "无安全级别 … 的在职人员".
                    operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel() == null ? OrgConfig.getUserService().getAllowMinLevel(operatorSet.getTenantKey()) : operatorSet.getMinLevel());
                    operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel() == null ? OrgConfig.getUserService().getAllowMaxLevel(operatorSet.getTenantKey()) : operatorSet.getMaxLevel());
                    //无安全级别
                    PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
                    //的在职人员
                    AfterTip = SystemEnv.getHtmlLabelName(100875, "的在职人员");
                }
                // Adds "；" when groups or outside contacts follow, as computed by the caller.
                if (hasEnd) {
                    AfterTip = String.format("%s；", AfterTip);
                }
                // A non-null include type other than SELF_DEPARTMENT is shown as a bracketed label
                // after the name, for example "D3[label]".
                if (operatorSet.getIncludeType() != null && operatorSet.getIncludeType() != OperatorIncludeType.SELF_DEPARTMENT) {
                    deptName.append("[").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc())).append("]");
                }
            }

            if (k == 0) {
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(58719, "部门"));
                k++;
            }
            operatorErrorEntityDetail.setObjectName(deptName.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            PreTip = "";
            AfterTip = "";
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
    }

    // 获取所有的群组异常信息
    private void getGroupErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> delgroupNames, List<String> noUserGroupNames, boolean hasEnd) {
        // Same layout as the department builder: deleted groups first, then groups without staff,
        // with a shared k so "群组" is shown once.
        String temp = "";
        int delSize = delgroupNames.size();
        int noOperatorSize = noUserGroupNames.size();
        String PreTip = "";
        String AfterTip = "";
        int k = 0;
        // Each block stops after index 10, so it adds at most 11 lines.
        for (int i = 0; i < delSize; i++) {
            if (i > 10) {
                break;
            }
            String objName = delgroupNames.get(i);
            StringBuilder groupName = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            groupName.append(objName);
            // The last deleted group gets "不存在", and "；" is added only when no-staff groups
            // follow.
            if (i == delSize - 1 || i == 10) {
                if (i == 10) {
                    groupName = new StringBuilder();
                    groupName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                //群组不存在
                AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");
                // The semicolon here depends on the second list's size, not on hasEnd.
                if (noOperatorSize > 0) {
                    AfterTip = String.format("%s；", AfterTip);
                }
            }

            if (k == 0) {
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(68058, "群组"));
                k++;
            }
            operatorErrorEntityDetail.setObjectName(groupName.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            PreTip = "";
            AfterTip = "";
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
        // Reset so the no-staff block starts without a comma.
        temp = "";
        for (int i = 0; i < noOperatorSize; i++) {
            if (i > 10) {
                break;
            }
            String objName = noUserGroupNames.get(i);
            StringBuilder groupName = new StringBuilder(temp);
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            groupName.append(objName);
            // The closing line gets "无在职人员", plus "；" when outside contacts follow. No security
            // level or include-type handling is done for groups.
            if (i == noOperatorSize - 1 || i == 10) {
                if (i == 10) {
                    groupName = new StringBuilder();
                    groupName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                }
                //群组内无在职人员
                AfterTip = SystemEnv.getHtmlLabelName(100868, "无在职人员");
                if (hasEnd) {
                    AfterTip = String.format("%s；", AfterTip);
                }
            }

            if (k == 0) {
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(68058, "群组"));
                k++;
            }
            operatorErrorEntityDetail.setObjectName(groupName.toString());
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            PreTip = "";
            AfterTip = "";
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
        }
    }


    /**
     * Lists outside contacts as the last category, using the same at-most-11-line layout as users.
     * No "；" tail is added because nothing follows.
     */
    private void getOutUserErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> outUserNames) {
        String temp = "";
        int size = outUserNames.size();
        int i = 0;
        // At i 10 the name becomes " 等", and the loop breaks when i reaches 11.
        for (String userName : outUserNames) {
            if (i > 10) {
                break;
            }
            OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
            String PreTip = "";
            String AfterTip = "";
            // The last shown contact gets "已不存在"; for [X, Y] the lines are "X" and "，Y已不存在".
            if (i == size - 1 || i == 10) {
                if (i == 10) {
                    userName = SystemEnv.getHtmlLabelName(68898, "等");
                    temp = " ";
                }
                //外部联系人已不存在
                AfterTip = SystemEnv.getHtmlLabelName(100901, "已不存在");
            }

            // 设置人员类型
            if (i == 0) {
                operatorErrorEntityDetail.setOperatorType(SystemEnv.getHtmlLabelName(65439, "外部联系人"));
            }
            // 设置人员名称
            operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp, userName));
            operatorErrorEntityDetail.setPreTips(PreTip);
            operatorErrorEntityDetail.setAfterTips(AfterTip);
            temp = "，";
            operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            i++;
        }
    }

    //无内容设置情况，提示操作者未选择
    public void getEmptyErrorMessageContent(OperatorErrorEntity operatorErrorEntity) {
        // Adds one line that holds only a pre-tip and has no object name or category label.
        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        //未选择操作者
        operatorErrorEntityDetail.setPreTips(SystemEnv.getHtmlLabelName(240843, "未选择操作者"));
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }

    //汇总请求中的人员、部门、群组、外部联系人，生成异常信息
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Any exception raised while collecting or building is logged, and in that case
        // operatorSet gets no error entity.
        try {
            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmReqSetList();
            DepartMentService departMentService = OrgConfig.getDepService();
            GroupService groupService = OrgConfig.getGroupService();
            UserService userService = OrgConfig.getUserService();
            List<String> userNames = new ArrayList<>();
            List<String> deldeptNames = new ArrayList<>();
            List<String> noUserDeptNames = new ArrayList<>();
            List<String> delgroupNames = new ArrayList<>();
            List<String> noUserGroupNames = new ArrayList<>();
            List<String> outUserNames = new ArrayList<>();
            OperatorItemType operatorItemType;
            String userName;
            // Every request selection is sorted into a name list by type; lookups that return null
            // throw and end in the catch below.
            for (HrmOperatorSetEntity hrmSet : hrmSetList) {
                operatorItemType = hrmSet.getType();
                long objId;
                WeaDepartMent dept;
                WeaGroup group;
                int deleteType;
                switch (operatorItemType) {
                    case HRM_GENERAL_HRMRESOURCE:
                        objId = hrmSet.getObjId();
                        // Every chosen person goes into userNames, and later gets the "已不在职" tail.
                        userName = userService.getUserById(objId).getUserName();
                        userNames.add(userName);
                        break;
                    // A department with deleteType 1 counts as deleted; any other chosen
                    // department is listed as having no on-the-job staff.
                    case HRM_GENERAL_DEPARTMENT:
                        objId = hrmSet.getObjId();
                        dept = departMentService.getDepartMentById(objId);

                        deleteType = dept.getDeleteType();
                        if (deleteType == 1) {
                            deldeptNames.add(dept.getDepartMentName());
                        } else {
                            noUserDeptNames.add(dept.getDepartMentName());
                        }
                        break;
                    case HRM_GENERAL_GROUP:
                        objId = hrmSet.getObjId();
                        group = groupService.getGroupByGroupId(objId);
                        // Groups are split the same way, by deleteType == 1.
                        deleteType = group.getDeleteType();
                        if (deleteType == 1) {
                            delgroupNames.add(group.getGroupName());
                        } else {
                            noUserGroupNames.add(group.getGroupName());
                        }
                        break;
                    case HRM_GENERAL_OUTTER:
                        objId = hrmSet.getObjId();
                        // Outside contacts are looked up through the user service as well; every
                        // one found goes into outUserNames.
                        userName = userService.getUserById(objId).getUserName();
                        outUserNames.add(userName);
                        break;
                    default:
                        break;
                }
            }
            //封装异常信息
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            // An empty selection adds the "not selected" line first. The category builders that
            // follow then add nothing, because all lists are empty.
            if (hrmSetList.isEmpty()) {
                getEmptyErrorMessageContent(operatorErrorEntity);
            }
            // hasEnd tells each category whether any later category has names, so a "；" closes it.
            // For example users [A] plus outside contacts [X] give "A已不在职；" followed by "X已不存在".
            boolean hasEnd = (deldeptNames.size() + noUserDeptNames.size() + delgroupNames.size() + noUserGroupNames.size() + outUserNames.size()) > 0;
            getUserErrorMessageContent(operatorErrorEntity, userNames, hasEnd);
            // Departments only look at what follows them, which is groups and outside contacts.
            hasEnd = (delgroupNames.size() + noUserGroupNames.size() + outUserNames.size()) > 0;
            getDeptErrorMessageContent(operatorSet, operatorErrorEntity, deldeptNames, noUserDeptNames, hasEnd);
            // Groups are followed only by outside contacts, and the outside contacts category gets
            // no flag.
            hasEnd = outUserNames.size() > 0;
            getGroupErrorMessageContent(operatorErrorEntity, delgroupNames, noUserGroupNames, hasEnd);
            getOutUserErrorMessageContent(operatorErrorEntity, outUserNames);
            // The group name and orders are copied so the error can be tied to this operator
            // group.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            //自由选择异常
            operatorErrorEntity.setErrorCode(123);
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("FreeChoseItem-getErrorMessageContent:", e);
        }
        // Always returns null; the result is handed back only through operatorSet's error entity.
        return null;
    }
}
