/*
 * Resolves a node operator set of explicitly chosen people into operator entries, and supplies the
 * browser field used to pick them. getSettingInfo builds a multi-select person browser.
 * getOperator looks up each chosen id, appends one operator per found user and records id-to-name
 * pairs in the caller's otherInfo map. When no found user is on the job, it calls
 * getErrorMessageContent, which turns every name in otherInfo into an error entity stored on the
 * operator set. The inherited isCreate and isShowName flags change what both paths produce.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * @Description:人员
 */
public class HrmResourceGeneralItem extends AbstractFieldItem {

    static Logger logger = LoggerFactory.getLogger(HrmResourceGeneralItem.class);

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {

        OperatorSettingEntity entity = new OperatorSettingEntity();
        entity.setType("");
        entity.setName("");

        WeaFormItem item=new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean weaBrowserBean=new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setType("resource");
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        item.setBrowserBean(weaBrowserBean);
        item.setRequired(false);
        item.setHelpfulTip("hrmOperators");
        entity.getFieldData().add(item);

        // Sign order is offered only when isCreate is not "1", so a create node's setting carries
        // just the person browser.
        if(!"1".equals(isCreate)) {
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

        List<HrmOperatorSetEntity> hrmSetList = operatorSet.getHrmSetList();
        boolean errorkey=false;
        // A non-empty hrmSetList takes precedence; the single objectId is used only when the list
        // is null or empty.
        if(hrmSetList!=null && hrmSetList.size()>0) {
            // All ids are resolved in one batch; an id with no entry in the returned map is
            // skipped and gets neither an operator nor an otherInfo entry.
            Map<Long, WeaUser> weaUserMap = OrgConfig.getUserService().getUserMapByIds(hrmSetList.stream().map(HrmOperatorSetEntity::getObjId).collect(Collectors.toList()));
            for (HrmOperatorSetEntity hrmSet : hrmSetList) {
                WeaUser user = weaUserMap.get(hrmSet.getObjId());
                if(user!=null) {
                    OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmSet.getObjId(), user, UserType.USER, operatorSet);
                    // errorkey turns true at the first on-the-job user and stays true; statuses
                    // [left, on the job, left] give true, so no error is built.
                    errorkey=errorkey || user.getStatus()== WeaUserStatus.ONTHEJOB;
                    // The name is recorded whatever the user's status, because the error path
                    // lists exactly these names when nobody found is on the job.
                    otherInfo.put(String.valueOf(hrmSet.getObjId()),user.getUserName());
                    if(isShowName) {
                        operatorInfo.setShowName(user.getUserName());
                    }
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }else {
            long hrmId = operatorSet.getObjectId();
            // An objectId of 0 or less adds nothing and leaves errorkey false, so the error path
            // below still runs.
            if (hrmId > 0) {
                WeaUser user = OrgConfig.getUserService().getUserById(hrmId);
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity(hrmId, user, UserType.USER, operatorSet);
                errorkey=user.getStatus()== WeaUserStatus.ONTHEJOB;
                otherInfo.put(String.valueOf(hrmId),user.getUserName());
                if(isShowName) {
                    operatorInfo.setShowName(user.getUserName());
                }
                operatorSet.getOperatorInfos().add(operatorInfo);
            }
        }
        //没有在职人员时生成错误信息
        if(!errorkey) {
            // The error is attached to operatorSet rather than returned, so the caller reads it
            // from the set.
            getErrorMessageContent(operatorSet,otherInfo);
        }

        return operatorSet;
    }
    //根据otherInfo中的用户名拼装message
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();

            String temp = "";
            // size and the post-incremented counter identify the last value in iteration order,
            // which alone gets the no-longer-employed tip.
            int size = otherInfo.size();
            int i=0;
            for (Object userName : otherInfo.values()) {
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = "";
                if (i++ == size-1) {
                    AfterTip = SystemEnv.getHtmlLabelName(101119,"已不在职");
                }
                // Example: otherInfo values A then B give object names "A" and "，B", with the tip
                // only on B; every value in otherInfo is listed, including any the caller put
                // there earlier.
                operatorErrorEntityDetail.setObjectName(String.format("%s%s", temp,userName));
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                temp = "，";
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));

            operatorErrorEntity.setErrorCode(123);

            // The entity is stored only once fully built, so an exception leaves operatorSet
            // without one; the method always returns null.
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error("HrmResourceGeneralItem-getErrorMessageContent",e);
        }
        return null;
    }

}
