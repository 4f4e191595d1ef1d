/*
 * Resolves a node operator set of chosen job levels into the users who hold them, or, on create
 * nodes, optionally into the users who do not. getSettingInfo builds the level browser. It adds a
 * belong/not-belong select when isCreate is "1" and a sign-order setting otherwise. getOperator
 * expands each level through the job level service and appends one operator per user. If the set
 * then has no operators, it calls getErrorMessageContent, which splits the selected levels into
 * deleted ones and the rest and writes capped name lists with a trailing tip into an error entity
 * on operatorSet.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * @Description:指定职级item
 */
public class JobLevelGeneralItem extends AbstractFieldItem {

    static Logger logger = LoggerFactory.getLogger(JobLevelGeneralItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {

        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("指定职级");


        if("1".equals(isCreate)){ //创建工作流需要判断是否属于 or 不属于
            WeaFormItem isBelongItem = new WeaFormItem(WeaFormItemType.SELECT);
            List<WeaFormOption> weaFormOptionList = new ArrayList<>();
            WeaFormOption belong01FormOption=new WeaFormOption("1", SystemEnv.getHtmlLabelName(58772,"属于"));
            weaFormOptionList.add(belong01FormOption);
            WeaFormOption belong02FormOption=new WeaFormOption("2", SystemEnv.getHtmlLabelName(58773,"不属于"));
            weaFormOptionList.add(belong02FormOption);
            isBelongItem.setOptions(weaFormOptionList);
            isBelongItem.setHelpfulTip("isBelong");
            // The select defaults to "1", which getOperator reads as belong on both of its paths.
            isBelongItem.setValue(belong01FormOption);
            entity.getFieldData().add(isBelongItem);
        }
        WeaFormItem item=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean=new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("grade");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        item.setBrowserBean(weaBrowserBean);
        item.setHelpfulTip("hrmOperators");
        entity.getFieldData().add(item);

        // 添加排除
        entity.setExcludeSet(getExcludeItem(isCreate, null));

        // Exclusion settings are added for every node, but sign order only for non-create nodes.
        if (!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        List<HrmOperatorSetEntity> jobLevelSetList = operatorSet.getHrmSetList();
        // A non-empty hrmSetList takes precedence over the single objectId.
        if(jobLevelSetList!=null && jobLevelSetList.size()>0) {
            Set<Object> levelUserIds = new HashSet<>();
            // The set is seeded with the users of every selected level before any level is
            // expanded; seeding it level by level would let a user of a later-listed level slip
            // into an earlier level's not-belong result.
            if ("1".equals(isCreate) && operatorSet.getIsBelong()==2) {
                for (HrmOperatorSetEntity levelSet : jobLevelSetList) {
                    for (WeaUser levelUser : OrgConfig.getJobLevelService().getJobLevelUsers(levelSet.getObjId())) {
                        levelUserIds.add(levelUser.getUserId());
                    }
                }
            }
            for (HrmOperatorSetEntity jobLevelSet : jobLevelSetList) {
                long jobLevelId = jobLevelSet.getObjId();
                // The mode comes from operatorSet, not the level, so every level in the list is
                // expanded the same way.
                boolean isBelong = operatorSet.getIsBelong()!=2;
                JobLevelService jobLevelService= OrgConfig.getJobLevelService();;
                List<WeaUser> jobLevelUserList = new ArrayList<WeaUser>();

                if ("1".equals(isCreate) && !isBelong) {
                    // 创建节点选择不属于时，查询不属于该职级的人员
                    jobLevelUserList.addAll(jobLevelService.getNotBelongJobLevelUsers(jobLevelId));
                }else {
                    jobLevelUserList.addAll(jobLevelService.getJobLevelUsers(jobLevelId));
                }

                // A user found under several levels is added once per level; only not-belong
                // users on create nodes are added once and exclude users of any selected level.
                for (WeaUser user : jobLevelUserList) {
                    if ("1".equals(isCreate) && !isBelong && !levelUserIds.add(user.getUserId())) {
                        continue;
                    }
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(), user, UserType.USER, operatorSet);
                    if(isShowName) {
                        operatorInfo.setShowName(user.getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }else {
            long jobLevelId = operatorSet.getObjectId();
            // An objectId of 0 or less adds nothing, leaving the operator list as it was for the
            // empty-result check below.
            if (jobLevelId > 0) {
                // Here only 1 counts as belong, while the list branch treats anything but 2 as
                // belong; isBelong 0 on a create node reads as not-belong here and as belong
                // there.
                boolean isBelong = operatorSet.getIsBelong() == 1;
                JobLevelService jobLevelService= OrgConfig.getJobLevelService();;
                List<WeaUser> jobLevelUserList = new ArrayList<WeaUser>();
                if ("1".equals(isCreate) && !isBelong) {
                    // 创建节点选择不属于时，查询不属于该职级的人员
                    jobLevelUserList.addAll(jobLevelService.getNotBelongJobLevelUsers(jobLevelId));
                }else { // 一般流程节点或者是创建节点启用了属于的
                    jobLevelUserList.addAll(jobLevelService.getJobLevelUsers(jobLevelId));
                }

                // Unlike the list branch, users here are never filtered or deduplicated; the
                // service result is taken as is.
                for (WeaUser user : jobLevelUserList) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(user.getUserId(), user, UserType.USER, operatorSet);
                    if(isShowName) {
                        operatorInfo.setShowName(user.getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }

        //获取结果为空，添加到请求错误信息中
        if(operatorSet.getOperatorInfos().size()==0){
            // The check covers the whole operator list of operatorSet, so entries present before
            // this call also keep the error from being built.
            getErrorMessageContent(operatorSet,otherInfo);
        }


        return operatorSet;
    }

    //根据所选职级的状态生成message
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

            List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
            String temp = "";

            //不存在的职级
            List<WeaJobLevel> delList=new ArrayList<>();

            //没有可操作人员
            List<WeaJobLevel> noOperatorList=new ArrayList<>();

            // Each id from the inherited getObjIds helper is looked up again; if a lookup throws
            // or returns null, the catch below ends the method with no error entity set.
            for (Long jobLevelId : getObjIds(hrmSetList, operatorSet.getObjectId())) {
                WeaJobLevel jobLevel= OrgConfig.getJobLevelService().getJobLevelById(jobLevelId);
                // Levels with deleteType 1 are reported as missing; every other level goes to the
                // no-operator group, since this method runs when getOperator found nobody.
                if(jobLevel.getDeleteType()==1){
                    delList.add(jobLevel);
                    continue;
                }
                noOperatorList.add(jobLevel);
            }
            int delSize = delList.size();
            int noOperatorSize = noOperatorList.size();
            // The bound i<=10 allows at most 11 entries: names at indexes 0 to 9, and a
            // placeholder at index 10.
            for (int i=0;i<delSize && i<=10;i++) {
                WeaJobLevel jobLevel=delList.get(i);
                StringBuilder jobLevelName=new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String objName = jobLevel.getJobLevelName();
                String PreTip = "";
                String AfterTip = "";
                jobLevelName.append(objName);

                //最后一个不存在数据的，或者数据大于10个的时候需要加等，不存在
                if (i == delSize - 1 || i==10) {
                    if(i==10){
                        jobLevelName = new StringBuilder(" ");
                        jobLevelName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(101028,"不存在");
                    // The full-width semicolon separates this group from the no-operator group and
                    // is added only when that group is non-empty.
                    if(noOperatorSize>0) {
                        AfterTip = String.format("%s；",AfterTip);
                    }
                }
                operatorErrorEntityDetail.setObjectName(jobLevelName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            // The separator is reset so the second group's first name has no leading comma.
            temp = "";
            // Capped the same way as the deleted group, with the no-on-the-job-staff tip on the
            // last shown entry and no trailing semicolon.
            for (int i=0;i<noOperatorSize && i<=10;i++) {
                WeaJobLevel jobLevel=noOperatorList.get(i);
                StringBuilder jobLevelName=new StringBuilder(temp);
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String objName = jobLevel.getJobLevelName();
                String PreTip = "";
                String AfterTip = "";
                jobLevelName.append(objName);

                //最后一个无在职人员的，或者数据大于10个的时候需要加等，无在职人员
                if (i == noOperatorSize - 1 || i==10) {
                    if(i==10){
                        jobLevelName = new StringBuilder(" ");
                        jobLevelName.append(SystemEnv.getHtmlLabelName(68898, "等"));
                    }
                    AfterTip = SystemEnv.getHtmlLabelName(100868,"无在职人员");
                }
                operatorErrorEntityDetail.setObjectName(jobLevelName.toString());
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }
            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));

            operatorErrorEntity.setErrorCode(123);
            // Unlike the person item, this error entity names its operator type, labelled as job
            // level.
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(100896,"职级"));

            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("JobLevelGeneralItem-getErrorMessageContent",e);
        }
        // Always returns null; the result is the error entity stored on operatorSet, which is set
        // only if nothing threw.
        return null;
    }

}
