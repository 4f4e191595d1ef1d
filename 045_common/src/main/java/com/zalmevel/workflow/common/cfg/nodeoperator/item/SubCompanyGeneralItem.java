/*
 * Builds the settings form for choosing subcompanies as node operators and, at runtime, turns
 * those subcompanies into user ids. getSettingInfo assembles the form items; isCreate decides
 * whether a belong/not-belong select or a sign-order setting is added. getOperator reads the
 * chosen subcompanies, either from hrmSetList or from the single objectId. For each one,
 * getAllUsersSubCompany widens the id set through getIncludeSubList and queries users through one
 * of three SubCompService calls. When no user comes back, getErrorMessageContent attaches an error
 * entity to operatorSet naming subcompanies that are deleted or have no matching staff.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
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
 * @description: 组合选项：分部
 */
public class SubCompanyGeneralItem extends AbstractFieldItem{
    /**
     * Used only by getErrorMessageContent, which logs and swallows any exception.
     */
    static Logger logger = LoggerFactory.getLogger(SubCompanyGeneralItem.class);
    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {
        OperatorSettingEntity entity=new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定分部");

        //只有经办时显示是否属于
        if("1".equals(isCreate)){
            // The belong select uses option "1" for belong and "2" for not belong, with belong as
            // the default. getAllUsersSubCompany treats an isBelong of exactly 2 as not belong.
            WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> weaFormOptionList = new ArrayList<>();
            WeaFormOption belong01FormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772, "属于"));
            weaFormOptionList.add(belong01FormOption);
            WeaFormOption belong02FormOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773, "不属于"));
            weaFormOptionList.add(belong02FormOption);
            isBelongItem.setOptions(weaFormOptionList);
            isBelongItem.setHelpfulTip("isBelong");
            isBelongItem.setValue(belong01FormOption);
            entity.getFieldData().add(isBelongItem);
        }

        // A multi-select, optional subcompany browser. At runtime getOperator accepts either a
        // list of selections (hrmSetList) or one objectId.
        WeaFormItem item=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean=new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("subcompany");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());

        Map<String,String> associativeProps=new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);

        Map<String,Object> commonParams=new HashMap<>();
        commonParams.put("virtualType","All");
        weaBrowserBean.setCommonParams(commonParams);
        item.setBrowserBean(weaBrowserBean);
        item.setRequired(false);
        item.setHelpfulTip("hrmOperators");
        entity.getFieldData().add(item);

        // SELF_SUB_SUBCOMPANY and SELF_UP_SUBCOMPANY match the two cases of getIncludeSubList.
        WeaFormItem includeTypeItem=new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions=new ArrayList<>();
        // Option values are the include-type codes as strings. The default at includeTypeItem is
        // SELF_SUBCOMPANY, which adds no superior or subordinate subcompanies.
        WeaFormOption option=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUBCOMPANY.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption selfSubSubcompanyOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_SUB_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_SUB_SUBCOMPANY.getDesc()));
        weaFormOptions.add(selfSubSubcompanyOption);
        WeaFormOption selfUpSubcompanyOption=new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.SELF_UP_SUBCOMPANY.getIncludeType()),SystemEnv.getHtmlLabelName(OperatorIncludeType.SELF_UP_SUBCOMPANY.getLabelId(), OperatorIncludeType.SELF_UP_SUBCOMPANY.getDesc()));
        weaFormOptions.add(selfUpSubcompanyOption);
        includeTypeItem.setHelpfulTip("includeType");
        includeTypeItem.setOptions(weaFormOptions);
        includeTypeItem.setValue(option);
        entity.getFieldData().add(includeTypeItem);


        // The level item only appears on the form when this flag is set. The user queries pass
        // operatorSet's min and max level regardless of the flag.
        if (enableSecurityLevel) {
            entity.setLevelName(SystemEnv.getHtmlLabelName(58949, "安全级别"));
            entity.getLevelData().add(levelItem);
        }

        // 排除条件
        entity.setExcludeSet(getExcludeItem(isCreate, null));
        // Sign order is offered only outside create mode, the opposite case from the belong select
        // above.
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;

    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        // Nothing is filled in; the set is returned as received.
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Fetched once and passed down, so every lookup in one call goes through the same service
        // instance.
        SubCompService subCompService = OrgConfig.getSubCompService();
        // In display-name mode the entries carry subcompany ids and names rather than users, and
        // the empty-result error check below is skipped.
        if(isShowName){
            getCreateOperatorShowName( operatorSet,subCompService);
            return operatorSet;
        }

        List<HrmOperatorSetEntity> subSetList = operatorSet.getHrmSetList();
        // When true and the include type is SELF_SUB_SUBCOMPANY, subordinate users come from a
        // single include-parts query instead of an explicit id list.
        boolean operatorOptimizationSubordinate=this.getOperatorOptimizationSubordinate(otherInfo);
        // Two input shapes exist. A non-empty hrmSetList takes precedence; otherwise objectId is
        // used. An objectId of zero or less adds nothing, which ends in the error path.
        if (subSetList != null && subSetList.size() > 0) {
            for (HrmOperatorSetEntity subSet : subSetList) {
                long subId=subSet.getObjId();
                List<Long> subUserList=getAllUsersSubCompany(operatorSet,subId,subCompService,operatorOptimizationSubordinate);
                for(Long userid:subUserList){
                    // Entries are appended per subcompany with no de-duplication, so a user id
                    // returned for two selected subcompanies is added twice.
                    OperatorInfoEntity operatorInfo =new OperatorInfoEntity(userid, UserType.USER,operatorSet);
                    if(isShowName){
                        operatorInfo.setShowName(OrgUtil.getUser(userid).getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }

        } else {
            long subId=operatorSet.getObjectId();
            if (subId > 0) {
                List<Long> subUserList=getAllUsersSubCompany(operatorSet,subId,subCompService,operatorOptimizationSubordinate);
                if(subUserList!=null){
                    for(Long weaUserId:subUserList){
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(weaUserId, UserType.USER,operatorSet);
                        if(isShowName){
                            operatorInfo.setShowName(OrgUtil.getUser(weaUserId).getUserName());
                        }
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    }
                }
            }
        }
        // The return value is ignored; getErrorMessageContent records its result on operatorSet
        // itself.
        if(operatorSet.getOperatorInfos().size()==0){
            getErrorMessageContent(operatorSet,otherInfo);
        }
        return operatorSet;

    }

    /**
     * Adds one entry per chosen subcompany. The subcompany id is passed where a user id goes, with
     * UserType.USER, and the show name is the subcompany name, or empty if the service returns
     * null.
     */
    private void getCreateOperatorShowName(OperatorSetEntity operatorSet, SubCompService subCompService) {
        List<HrmOperatorSetEntity> subSetList = operatorSet.getHrmSetList();

        //处理多分部的数据
        if (subSetList != null && subSetList.size() > 0) {
            for (HrmOperatorSetEntity subSet : subSetList) {
                long subMenetId=subSet.getObjId();
                OperatorInfoEntity operatorInfo =new OperatorInfoEntity(subMenetId, UserType.USER,operatorSet);
                if(isShowName){
                    String subShowName ="";
                    //获取分部显示名称
                    WeaSubCompany weaSubCompany = subCompService.getSubCompById(subMenetId);
                    if(weaSubCompany!=null){//给默认的显示名称
                        subShowName  = weaSubCompany.getSubCompanyName();
                    }

                    operatorInfo.setShowName(subShowName);
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        } else {
            // Same fallback as getOperator: objectId is used only when hrmSetList is null or
            // empty, and only if it is positive.
            long subId = operatorSet.getObjectId();
            if (subId > 0) {
                //单个分部对象的显示名称
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(subId, UserType.USER, operatorSet);
                if (isShowName) {
                    String deptShowName = "";
                    //获取分部显示名称
                    WeaSubCompany weaSubCompany = subCompService.getSubCompById(subId);
                    if (weaSubCompany != null) {//给默认的显示名称
                        deptShowName = weaSubCompany.getSubCompanyName();
                    }
                    operatorInfo.setShowName(deptShowName);
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
    }



    /**
     * Collects user ids for one subcompany plus its included relatives. For example, with isCreate
     * "1", isBelong 2, include type SELF_SUB_SUBCOMPANY and the optimization on: the flag is
     * forced off, getIncludeSubList returns the explicit subordinate ids, and getNotBelongUserSubs
     * runs over the whole id list.
     */
    private List<Long> getAllUsersSubCompany(OperatorSetEntity operatorSet,long subCompanyId,SubCompService subCompService,boolean operatorOptimizationSubordinate){
        // Any value other than 2 counts as belong.
        boolean isBelong = (operatorSet.getIsBelong() == 2) ? false : true;
        List<Long> subCompanyUserList=new ArrayList<>();
        List<Long> subCompanyIds=new ArrayList<>();
        subCompanyIds.add(subCompanyId);
        // The not-belong query takes only a list of ids and no include option, so subordinates
        // must already be in subCompanyIds. Keeping the optimization here would drop them.
        if ("1".equals(isCreate) && !isBelong && operatorOptimizationSubordinate) {//经办且不属于时，不使用下级优化
            operatorOptimizationSubordinate = false;
        }
        //获取包含的上级或下级分部
        if (operatorSet.getIncludeType() != OperatorIncludeType.SELF_SUBCOMPANY) {
            subCompanyIds.addAll(getIncludeSubList(operatorSet, subCompanyId,subCompService,operatorOptimizationSubordinate));
        }
        // Three query paths in priority order: not-belong in create mode, then the include-parts
        // query for optimized subordinates, then a plain query over the collected ids. The last
        // two filter by tenant, level range and virtual id.
        if ("1".equals(isCreate) && !isBelong) {
            subCompanyUserList.addAll(subCompService.getNotBelongUserSubs(subCompanyIds));
        } else if (operatorOptimizationSubordinate && operatorSet.getIncludeType() != null && operatorSet.getIncludeType() == OperatorIncludeType.SELF_SUB_SUBCOMPANY) {
            //获取分部及其下级的人员，按安全级别、虚拟id过滤
            subCompanyUserList.addAll(subCompService.getUserSubsWithIncludesPartUsers(subCompanyIds, operatorSet.getTenantKey(),operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
        } else {
            //获取所选分部的人员，按安全级别、虚拟id过滤
            subCompanyUserList.addAll(subCompService.getUserSubsWithPartUsers(subCompanyIds, operatorSet.getTenantKey(),operatorSet.getMinLevel(), operatorSet.getMaxLevel(), operatorSet.getVirtualId()));
        }
        return subCompanyUserList;
    }
    /**
     * The caller adds the starting subcompany itself. For SELF_SUB_SUBCOMPANY with the
     * optimization on, an empty list is returned because the include-parts user query covers the
     * subordinates. Include types without a case return null.
     */
    public List<Long> getIncludeSubList(OperatorSetEntity operatorSet,Long subCompanyId,SubCompService subCompService,boolean operatorOptimizationSubordinate){
        switch (operatorSet.getIncludeType()) {
            case SELF_SUB_SUBCOMPANY: //下级分部
                if (operatorOptimizationSubordinate) {
                    //下级人员在查询人员时一并获取
                    return new ArrayList<>();
                }
                // Only the ids of the returned WeaSubCompany objects are kept.
                return subCompService.getSubIncludes(subCompanyId, operatorSet.getTenantKey()).stream().map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
            case SELF_UP_SUBCOMPANY: //上级分部
                return subCompService.getSuperSubs(subCompanyId, operatorSet.getTenantKey()).stream().map(WeaSubCompany::getSubCompanyId).collect(Collectors.toList());
        }
        return null;
    }

    /**
     * Always returns null; the built OperatorErrorEntity is stored on operatorSet. If an exception
     * occurs it is only logged, and operatorSet may then carry no error entity.
     */
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet,Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity=new OperatorErrorEntity();

            List<HrmOperatorSetEntity> hrmSetList=operatorSet.getHrmSetList();
            String temp = "";
            List<WeaSubCompany> delList=new ArrayList<>();
            List<WeaSubCompany> noOperatorList=new ArrayList<>();
            // With a null or empty hrmSetList (single-subcompany shape) the subcompany in
            // objectId is used.
            for(Long subId:getObjIds(hrmSetList, operatorSet.getObjectId())){
                // Ids with no matching subcompany are skipped. A deleteType of 1 puts the
                // subcompany in the deleted group, and every other one goes to the no-staff group.
                WeaSubCompany subComp = OrgConfig.getSubCompService().getSubCompById(subId);
                if(subComp==null){
                    continue;
                }
                if(subComp.getDeleteType()==1){
                    delList.add(subComp);
                }else{
                    noOperatorList.add(subComp);
                }
            }
            int delSize = delList.size();
            int noOperatorSize = noOperatorList.size();
            // The loop runs for i up to 10, so at most 11 entries. Entry 10 replaces its name with
            // " 等", marking that more exist. The first entry has no separator and later ones are
            // prefixed with "，". With deleted [A, B, C] the names are "A", "，B", "，C", and only C
            // gets the not-exist tip, plus "；" when no-staff entries follow.
            for( int i=0;i<delSize&&i<=10;i++){
                //已删除的分部
                WeaSubCompany subComp=delList.get(i);
                StringBuilder subName=new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail=new OperatorErrorEntity();
                String objName = subComp.getSubCompanyName();
                String PreTip="";
                String AfterTip="";

                subName.append(objName);
                if (i == delSize - 1 || i==10) {
                    if(i==10){
                        subName=new StringBuilder(" ");
                        subName.append(SystemEnv.getHtmlLabelName(68898,"等"));
                    }

                    AfterTip=SystemEnv.getHtmlLabelName(101028,  "不存在");
                    if( noOperatorSize>0){
                        AfterTip=String.format("%s；",AfterTip);
                    }
                }
                operatorErrorEntityDetail.setObjectName(subName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            // Resets the separator so the no-staff group starts without a leading comma.
            temp = "";
            for( int i=0;i<noOperatorSize&&i<=10;i++){
                //无操作者的分部
                WeaSubCompany subComp=noOperatorList.get(i);
                StringBuilder subName=new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail=new OperatorErrorEntity();
                String objName = subComp.getSubCompanyName();
                String PreTip="";
                String AfterTip="";

                subName.append(objName);
                if (i == noOperatorSize - 1 || i==10) {
                    if(i==10){
                        subName=new StringBuilder(" ");
                        subName.append(SystemEnv.getHtmlLabelName(68898,"等"));
                    }
                    // The security-level setting is read for the current user's tenant and affects
                    // only the last entry. When it is on, the level range and the wrapping
                    // pre/after tips are set instead of the plain no-staff tip.
                    boolean enableSecurityLevel=OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
                    AfterTip= SystemEnv.getHtmlLabelName(100868,  "无在职人员");
                    if(enableSecurityLevel){//开启安全级别则需要展示级别范围
                        operatorErrorEntityDetail.setMinLevel(operatorSet.getMinLevel());
                        operatorErrorEntityDetail.setMaxLevel(operatorSet.getMaxLevel());

                        PreTip = SystemEnv.getHtmlLabelName(100874, "无安全级别");
                        AfterTip= SystemEnv.getHtmlLabelName(100875,  "的在职人员");
                    }
                    // The include-type label is appended in brackets to the last entry only, for
                    // example "X[label]".
                    if( operatorSet.getIncludeType() != OperatorIncludeType.SELF_SUBCOMPANY){
                        subName.append( "[" ).append( SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()) ).append( "]" );
                    }

                }
                operatorErrorEntityDetail.setObjectName(subName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(58720,"分部"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);

        } catch (Exception e) {
            logger.error(e.toString());
        }
        return null;
    }
}
