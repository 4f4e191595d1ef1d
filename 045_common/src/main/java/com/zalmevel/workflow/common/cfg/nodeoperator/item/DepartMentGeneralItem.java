/*
 * Defines the "specified department" node operator: it builds the settings form, turns a saved
 * setting into operator entries, and explains an empty result. getSettingInfo offers a
 * belong/not-belong choice (only when isCreate is "1"), a multi-select department browser and a
 * range select. getOperator reads departments from the hrm set list, or from the single objectId
 * when that list is null or empty. With isShowName it lists the departments themselves; otherwise
 * it expands each one into user ids through getAllUsersByDepartMent and getIncludeDeptList. When
 * nothing is added, getErrorMessageContent attaches an error entity to the same OperatorSetEntity,
 * which both of these methods fill in place.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点操作者：指定部门
 */
public class DepartMentGeneralItem extends AbstractFieldItem {
    /**
     * Used only in getErrorMessageContent, to log exceptions it catches.
     */
    private static Logger logger = LoggerFactory.getLogger(DepartMentGeneralItem.class);

    /**
     * Returns null, so this item reports no type key; getSettingInfo likewise sets an empty type
     * string.
     */
    @Override
    public String getType() {
        return null;
    }

    /**
     * Builds a new setting entity on each call. Fields go into fieldData in display order: the
     * belong select (create mode only), the department browser, then the range select. The level
     * data, exclude set and sign order then depend on enableSecurityLevel and isCreate.
     */
    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定部门");
        // The belong choice exists only in create mode. getAllUsersByDepartMent also applies
        // not-belong logic only when isCreate is "1", and it treats an isBelong of 2 as not
        // belong.
        if ("1".equals(isCreate)) {
            WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);//属于不属于
            List<WeaFormOption> weaFormOptionList = new ArrayList<>();
            WeaFormOption belong01FormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772L, "属于"));
            weaFormOptionList.add(belong01FormOption);
            WeaFormOption belong02FormOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773L, "不属于"));
            weaFormOptionList.add(belong02FormOption);
            isBelongItem.setOptions(weaFormOptionList);
            isBelongItem.setHelpfulTip("isBelong");
            // Belong ("1") is preselected.
            isBelongItem.setValue(belong01FormOption);
            entity.getFieldData().add(isBelongItem);
        }
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        // More than one department may be picked.
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("department");//浏览框类型
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());//组件调用模块
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("virtualType", "All");//虚拟组织都返回
        weaBrowserBean.setCommonParams(commonParams);
        item.setBrowserBean(weaBrowserBean);
        item.setHelpfulTip("hrmOperators");
        entity.getFieldData().add(item);
        // 部门范围
        WeaFormItem includeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        // Option values are the include type codes passed through null2String. Labels are
        // localized by each enum constant's label id, with its description as the fallback text.
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_DEPARTMENT.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption selfSubDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_SUB_DEPARTMENT.getDesc()));
        weaFormOptions.add(selfSubDepartmentOption);
        WeaFormOption selfUpDepartmentOption = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_DEPARTMENT.getIncludeType()),
                SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_DEPARTMENT.getLabelId(), OperatorIncludeType.SELF_UP_DEPARTMENT.getDesc()));
        // Only these three ranges are offered: the department alone, with sub-departments, or with
        // superior departments.
        weaFormOptions.add(selfUpDepartmentOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        // The department-alone range is the default.
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);
        // The shared levelItem is added only when security levels are enabled.
        if (enableSecurityLevel) {
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949L, "安全级别"));
            entity.getLevelData().add(levelItem);
        }
        // The exclude set is always attached, but a sign order only outside create mode.
        entity.setExcludeSet(getExcludeItem(isCreate, null));

        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }
        return entity;
    }

    /**
     * Returns the input unchanged; no display data is filled here.
     */
    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        /** 页面展示数据赋值，暂定无需更改 */
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // In name-display mode, each entry is a department (its id is the department id) rather
        // than that department's users. This branch returns before the empty-result check, so it
        // never records an error.
        if (isShowName) {
            List<HrmOperatorSetEntity> deptSetList = operatorSet.getHrmSetList();
            // A non-empty hrm set list takes precedence. Otherwise only the set's objectId is
            // used, and only when positive, so an id of 0 or less adds nothing.
            if (deptSetList != null && deptSetList.size() > 0) {
                DepartMentService departMentService = OrgConfig.getDepService();
                for (HrmOperatorSetEntity deptSet : deptSetList) {
                    long departMenetId = deptSet.getObjId();
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(departMenetId, UserType.USER, operatorSet);
                    if (isShowName) {
                        String deptShowName = "";
                        // An id that resolves to no department still gets an entry, with an empty
                        // show name.
                        WeaDepartMent weaDepartMent = departMentService.getDepartMentById(departMenetId);
                        if (weaDepartMent != null){
                            deptShowName = weaDepartMent.getDepartMentName();
                        }
                        operatorInfo.setShowName(deptShowName);
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            } else {
                long departMenetId = operatorSet.getObjectId();
                if (departMenetId > 0) {
                    DepartMentService departMentService = OrgConfig.getDepService();
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(departMenetId, UserType.USER, operatorSet);
                    if (isShowName) {
                        String deptShowName = "";
                        WeaDepartMent weaDepartMent = departMentService.getDepartMentById(departMenetId);
                        if (weaDepartMent != null){
                            deptShowName = weaDepartMent.getDepartMentName();
                        }
                        operatorInfo.setShowName(deptShowName);
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
            return operatorSet;
        }
        // Read from otherInfo and passed down; when true, the sub-department range is not expanded
        // into a department list here (see getIncludeDeptList).
        boolean operatorOptimizationSubordinate = getOperatorOptimizationSubordinate(otherInfo);
        List<HrmOperatorSetEntity> deptSetList = operatorSet.getHrmSetList();
        if (deptSetList != null && deptSetList.size() > 0) {
            DepartMentService departMentService = OrgConfig.getDepService();
            for (HrmOperatorSetEntity deptSet : deptSetList) {
                long departMenetId = deptSet.getObjId();
                // Each selected department is expanded on its own, and its user ids are appended
                // in the order the service returns them.
                List<Long> departMentUserList = getAllUsersByDepartMent(operatorSet, departMenetId, departMentService, operatorOptimizationSubordinate);
                for (Long userId : departMentUserList) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                    if (isShowName) {
                        operatorInfo.setShowName(OrgUtil.getUser(userId).getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        } else {
            long departMenetId = operatorSet.getObjectId();
            if (departMenetId > 0) {
                DepartMentService departMentService = OrgConfig.getDepService();
                //优化无子级开关
                List<Long> departMentUserList = getAllUsersByDepartMent(operatorSet, departMenetId, departMentService, operatorOptimizationSubordinate);
                for (Long userId : departMentUserList) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                    if (isShowName) {
                        operatorInfo.setShowName(OrgUtil.getUser(userId).getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }
        // The error is built only when no entries exist after expansion. getErrorMessageContent's
        // return value is ignored; its effect is the error entity it sets on operatorSet.
        if (operatorSet.getOperatorInfos().size() == 0) {
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorSet;
    }

    /**
     * Adds a single entry with id 0 whose show name describes the range. SELF_DEPARTMENT gets the
     * plain department name. SELF_SUB_DEPARTMENT and SELF_UP_SUBCOMPANY fill the name into a {0}
     * template. Any other or null include type still adds the entry, but without a name.
     */
    private void getCreateOperatorShowName(OperatorSetEntity operatorSet, long departMenetId, DepartMentService departMentService) {
        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(0, UserType.USER, operatorSet);
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        if (operatorIncludeType != null) {
            switch (operatorIncludeType) {
                case SELF_DEPARTMENT:
                    operatorInfo.setShowName(departMentService.getDepartMentById(departMenetId).getDepartMentName());
                    break;
                case SELF_SUB_DEPARTMENT:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65173L, "{0}所有人员及下级部门的人员",
                            departMentService.getDepartMentById(departMenetId).getDepartMentName()));
                    break;
                case SELF_UP_SUBCOMPANY:
                    operatorInfo.setShowName(SystemEnv.getHtmlLabelName(65174L, "{0}所有人员及上级部门的人员",
                            departMentService.getDepartMentById(departMenetId).getDepartMentName()));
                    break;
            }
        }
        operatorSet.getOperatorInfos().add(operatorInfo);
    }

    /**
     * Collects the department ids for the range, then picks one of three service queries. Example:
     * department 10 with SELF_SUB_DEPARTMENT and no optimization gives ids [10] plus the ids from
     * getBeLongDeps(10), and these go to getDepUserIdListWithPartUsers.
     */
    private List<Long> getAllUsersByDepartMent(OperatorSetEntity operatorSet, long departMenetId,
                                               DepartMentService departMentService, boolean operatorOptimizationSubordinate) {
        // Only 2 means not belong; 0, 1 or any other value counts as belong.
        boolean isBelong = operatorSet.getIsBelong() == 2 ? false : true;
        List<Long> departMentUserList = new ArrayList<>(); //返回部门下的人员
        List<Long> departMentIds = new ArrayList<>();//需查询人员的部门id
        departMentIds.add(departMenetId);
        // For not-belong in create mode, optimization is forced off. This makes getIncludeDeptList
        // return the full sub-department list instead of an empty one, so the not-belong query
        // receives every department in the range.
        if ("1".equals(isCreate) && !isBelong) {//不属于处理逻辑
            if (operatorOptimizationSubordinate) {
                operatorOptimizationSubordinate = false;
            }
        }
        // A null include type also enters this branch; getIncludeDeptList then returns an empty
        // list.
        if (operatorSet.getIncludeType() != OperatorIncludeType.SELF_DEPARTMENT) {//添加范围部门信息
            departMentIds.addAll(getIncludeDeptList(operatorSet, departMenetId, departMentService, operatorOptimizationSubordinate));
        }
        // The not-belong query takes only the ids and the tenant key; no security level or virtual
        // id is passed.
        if ("1".equals(isCreate) && !isBelong) {//不属于处理逻辑
            departMentUserList.addAll(departMentService.getNotBelongDepUserList(departMentIds, operatorSet.getTenantKey()));
        } else if (operatorOptimizationSubordinate //优化无子级部门开启
                && operatorSet.getIncludeType() != null
                && operatorSet.getIncludeType() == OperatorIncludeType.SELF_SUB_DEPARTMENT) { //含有下级部门
            // In this case departMentIds holds only the selected department, because the optimized
            // getIncludeDeptList returned nothing. The Sub variant therefore receives just that
            // one id.
            departMentUserList.addAll(departMentService.getDepUserIdSubListWithPartUsers(departMentIds,
                    operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
        } else {
            // The default query uses every collected id, filtered by the set's min and max level
            // and its virtual id.
            departMentUserList.addAll(departMentService.getDepUserIdListWithPartUsers(departMentIds,
                    operatorSet.getTenantKey(), operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
        }
        return departMentUserList;
    }

    /**
     * 获取所选部门范围下的部门id
     *
     * @param departMenetId       本部门id
     */
    public List<Long> getIncludeDeptList(OperatorSetEntity operatorSet, Long departMenetId, DepartMentService departMentService) {
        // Passes false, so a sub-department range is always expanded into ids.
        return getIncludeDeptList(operatorSet, departMenetId, departMentService, false);
    }

    /**
     * 获取所选部门范围下的部门id
     *
     * @param departMenetId       本部门id
     * @param optimizeSubordinate 优化无子级部门标识
     */
    public List<Long> getIncludeDeptList(OperatorSetEntity operatorSet, Long departMenetId, DepartMentService departMentService, boolean optimizeSubordinate) {
        // A null include type skips the switch and yields an empty list.
        if (operatorSet.getIncludeType() != null) {
            switch (operatorSet.getIncludeType()) {
                case SELF_SUB_DEPARTMENT:
                    // Under optimization the caller's id list keeps only the selected department.
                    if (optimizeSubordinate) {// 只查本身，无须查子级
                        return new ArrayList<>();
                    }
                    return departMentService.getBeLongDeps(departMenetId).stream()
                            .map(WeaDepartMent::getDepartMentId).collect(Collectors.toList());
                case SELF_UP_DEPARTMENT:
                    // Superior departments are found through getAllSuperDep and mapped to their
                    // ids.
                    return departMentService.getAllSuperDep(departMenetId).stream()
                            .map(WeaDepartMent::getDepartMentId).collect(Collectors.toList());
                // SELF_DEPARTMENT and every other type fall through to an empty, mutable list.
                default:
                    break;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Sorts the selected departments into deleted ones and ones with no matching staff. It then
     * writes one detail entry per department into a new error entity, which it stores on
     * operatorSet.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
            StringBuilder deptName;
            OperatorErrorEntity operatorErrorEntityDetail;
            String objName;
            String PreTip;
            String AfterTip;
            // Separator placed before each name: empty for the first entry of a group, and "，"
            // after that.
            String temp = "";
            List<WeaDepartMent> delList = new ArrayList<>();
            List<WeaDepartMent> noOperatorList = new ArrayList<>();
            // With a null or empty hrmSetList (single-department shape) the department in
            // objectId is used.
            for (Long deptId : getObjIds(hrmSetList, operatorSet.getObjectId())) {
                WeaDepartMent departMent = OrgConfig.getDepService().getDepartMentById(deptId);
                // Ids that resolve to no department are dropped. If none resolve, an error entity
                // is still set, with an empty detail list.
                if (departMent == null) {
                    continue;
                }
                // A deleteType of 1 puts the department in the deleted group; any other value puts
                // it in the no-staff group.
                if(departMent.getDeleteType()==1){
                    delList.add(departMent);
                }else {
                    noOperatorList.add(departMent);
                }
            }
            int delSize = delList.size();
            int noOperatorSize = noOperatorList.size();
            // 添加到delSet
            for (int i = 0; i < delSize; i++) {
                // At most 11 entries are written per group (indexes 0 to 10). Example: with 13
                // deleted departments, entries 0–9 carry names, entry 10 becomes " 等" with the
                // closing tip, and the loop stops at i = 11.
                if (i > 10) {
                    break;
                }
                WeaDepartMent weaDepartMent = delList.get(i);
                deptName = new StringBuilder(temp);
                operatorErrorEntityDetail = new OperatorErrorEntity();
                objName = weaDepartMent.getDepartMentName();
                PreTip = "";
                AfterTip = "";
                deptName.append(objName);
                // The closing tip goes only on the last entry written. At index 10, the
                // department's name is replaced by " 等".
                if (i == delSize - 1 || i == 10) {
                    if (i == 10) {
                        deptName = new StringBuilder(" ");
                        deptName.append(SystemEnv.getHtmlLabelName(68898L, "等"));
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(101028L, "不存在");
                    // A full-width semicolon is appended only when the no-staff group follows.
                    if (noOperatorSize > 0) {
                        AfterTip = String.format("%s；", AfterTip);
                    }
                }
                operatorErrorEntityDetail.setObjectName(deptName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // 添加到noOperatorList
            temp = "";
            for (int i = 0; i < noOperatorSize; i++) {
                if (i > 10) {
                    break;
                }
                WeaDepartMent weaDepartMent = noOperatorList.get(i);
                deptName = new StringBuilder(temp);
                operatorErrorEntityDetail = new OperatorErrorEntity();
                objName = weaDepartMent.getDepartMentName();
                PreTip = "";
                AfterTip = "";
                deptName.append(objName);
                if (i == noOperatorSize - 1 || i == 10) {
                    if (i == 10) {
                        deptName = new StringBuilder(" ");
                        deptName.append(SystemEnv.getHtmlLabelName(68898L, "等"));
                    }
                    // A local flag, looked up for the tenant of user. It is separate from the
                    // enableSecurityLevel used in getSettingInfo.
                    boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
                    AfterTip = SystemEnv.getHtmlLabelName(100868L, "无在职人员");
                    if (enableSecurityLevel) {
                        // With levels enabled, the set's own min and max are shown, falling back
                        // to the tenant's allowed min or max when either is null. The tip text
                        // then wraps the names with a level prefix and a staff suffix.
                        operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel() == null
                                ? OrgConfig.getUserService().getAllowMinLevel(operatorSet.getTenantKey())
                                : operatorSet.getMinLevel());
                        operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel() == null
                                ? OrgConfig.getUserService().getAllowMaxLevel(operatorSet.getTenantKey())
                                : operatorSet.getMaxLevel());
                        PreTip = SystemEnv.getHtmlLabelName(100874L, "无安全级别");
                        AfterTip = SystemEnv.getHtmlLabelName(100875L, "的在职人员");
                    }
                    // The range label is appended in brackets to the last entry only, unless the
                    // range is the department alone or null. Example: "，Sales[label]", or "
                    // 等[label]" at index 10.
                    if (operatorSet.getIncludeType() != null && operatorSet.getIncludeType() != OperatorIncludeType.SELF_DEPARTMENT) {
                        deptName.append("[").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc())).append("]");
                    }
                }
                operatorErrorEntityDetail.setObjectName(deptName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // Group name and order identify which operator group failed. The order is stored as a
            // string.
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(58719L, "部门"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        // Always returns null; the result is delivered through operatorSet.
        return null;
    }

}
