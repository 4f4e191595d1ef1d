/*
 * Finds the document-exchange clerks of the organisation units chosen in a form field and turns
 * them into operators of a node operator set. execute reads the field's values per detail row and
 * asks getAllUsersByUnit for each row's unit owners. It adds one operator entry per user to the
 * set's own operator list and returns that list. When the list is empty, or no user found is on
 * the job, getErrorMessageContent attaches a localized error entity to the same operator set,
 * built from the unit ids and users collected during execute.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.odoc.api.enums.OdocReceiveUnitApiEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUnit;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpUnitFieldOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 描述：根据组织字段，获取组织的收发文员
 */

public class GetUnitFieldOperatorCmd extends AbstractCommonCommand<List<OperatorInfoEntity>> {
    Logger logger = LoggerFactory.getLogger(GetUnitFieldOperatorCmd.class);
    /**
     * The operator set is both the input and the output: operators are appended to its list and
     * any error entity is stored on it.
     */
    protected OperatorSetEntity operatorSet;
    protected OperatorItemType operatorItemType;
    protected Map<Long, List<WfFieldValueEntity>> requestContext;
    protected RequestRuntimeDataEntity requestInfo;

    @Autowired
    protected WfpUnitFieldOperatorUtil wfpUnitFieldOperatorUtil;

    public GetUnitFieldOperatorCmd(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, Map<Long, List<WfFieldValueEntity>> requestContext, RequestRuntimeDataEntity requestInfo,WeaUser user) {
        this.operatorSet = operatorSet;
        this.operatorItemType = operatorItemType;
        this.requestContext = requestContext;
        this.requestInfo = requestInfo;
        // Assigns the inherited user field; getAllUsersByUnit reads its tenant key for every owner
        // lookup.
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log is written for this command.
        return null;
    }

    @Override
    public List<OperatorInfoEntity> execute(CommandContext commandContext) {
        List<OperatorInfoEntity> operatorInfoEntityList = new ArrayList<>();
        // A null context returns an empty list without recording any error entity on the operator
        // set.
        if (requestContext == null) {
            return new ArrayList<>();
        }
        Map<Long, List<WfFieldValueEntity>> tableDatas = requestContext;

        List<Long> unitIdList = new ArrayList<>();
        // 取该字段的值
        List<WfFieldValueEntity> wfFieldValueEntity = tableDatas.get(operatorSet.getObjectId());
        // Groups the field values by detail row id, so each row's selected units are resolved
        // separately and tagged with that row.
        Map<Long, List<Long>> fieldValueMap = WfpOperatorUtil.getFieldValueMap(wfFieldValueEntity);

        // Becomes true as soon as any resolved user has the on-the-job status; it stays false if
        // every user has left.
        boolean errorKey = false;
        List<WeaUser> unitUsers = new ArrayList<>();

        if (!fieldValueMap.isEmpty()) {//一定要有值
            Set<Long> rows = fieldValueMap.keySet();
            for (Long row : rows) {
                List<Long> unitList = fieldValueMap.get(row);//组织
                if (unitList != null && !unitList.isEmpty()) {
                    unitIdList.addAll(unitList);
                    List<Long> jobUserList = getAllUsersByUnit(operatorSet, unitList);
                    for (Long userId : jobUserList) {//有多个用户，则需要添加多条数据
                        WeaUser user = OrgUtil.getUser(userId);
                        errorKey = errorKey ||  user.getStatus() == WeaUserStatus.ONTHEJOB;
                        unitUsers.add(user);
                        // Each user gets one entry per row, so the same clerk selected in two rows
                        // yields two operators with different detail ids.
                        OperatorInfoEntity operatorInfo = new OperatorInfoEntity(userId, UserType.USER, operatorSet);
                        operatorInfo.setDetailId(row);
                        operatorSet.getOperatorInfos().add(operatorInfo);
                    }
                }
            }
            // Runs after all rows are added, so sign groups are set over the complete operator
            // list.
            WfpOperatorUtil.setDetailSignGroup(operatorSet);
            // Copies every entry in the set's list, including any that were there before this
            // call.
            operatorInfoEntityList.addAll(operatorSet.getOperatorInfos());
        }

        Map<String, Object> otherInfo = new HashMap<>();
        // Example: two units whose only clerks have all resigned give a non-empty operator list
        // but errorKey false, so an error is still recorded.
        if (operatorSet.getOperatorInfos().isEmpty() || !errorKey) {//为空或无在职人员时记录错误信息
            otherInfo.put("unitList", unitIdList);
            otherInfo.put("unitUsers", unitUsers);
            getErrorMessageContent(operatorSet, otherInfo);
        }
        return operatorInfoEntityList;

    }


    //获取组织对应的收发文员
    private List<Long> getAllUsersByUnit(OperatorSetEntity operatorSet, List<Long> unitIds) {
        List<Long> unitUserList = new ArrayList<>();
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        switch (operatorIncludeType) {
            case UNIT_OWNER:
                // A null or unrecognised level looks up owners without any send/receive role
                // filter.
                if (operatorObjLevelType == null) {
                    unitUserList.addAll(wfpUnitFieldOperatorUtil.getUserUnitOwner(unitIds,user.getTenantKey()));
                } else if (operatorObjLevelType.getType() == OperatorObjLevelType.UNIT_RECEIVE_OWNER.getType()) {
                    List<OdocReceiveUnitApiEnum> receiveUnitApiEnumList = new ArrayList<>();
                    receiveUnitApiEnumList.add(OdocReceiveUnitApiEnum.odocReceiver);//收文方
                    unitUserList.addAll(wfpUnitFieldOperatorUtil.getUserUnitOwner(unitIds,user.getTenantKey(),receiveUnitApiEnumList));
                } else if (operatorObjLevelType.getType() == OperatorObjLevelType.UNIT_SEND_OWNER.getType()) {
                    List<OdocReceiveUnitApiEnum> senderUnitApiEnumList = new ArrayList<>();
                    senderUnitApiEnumList.add(OdocReceiveUnitApiEnum.odocSender);//发文方
                    unitUserList.addAll(wfpUnitFieldOperatorUtil.getUserUnitOwner(unitIds,user.getTenantKey(),senderUnitApiEnumList));
                } else {
                    unitUserList.addAll(wfpUnitFieldOperatorUtil.getUserUnitOwner(unitIds,user.getTenantKey()));
                }
                break;
            default:
                break;
        }
        return unitUserList;
    }

    //逻辑删除
    private void getDelErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> objNames, String fieldShowName, boolean hasEnd) {
        String namePrefix = fieldShowName + " ";

        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        AfterTip = SystemEnv.getHtmlLabelName(101028, "不存在");

        if (hasEnd) AfterTip = String.format("%s；", AfterTip);

        StringBuilder objName = new StringBuilder();

        int i = 0;
        for (String Name : objNames) {
            // Shows at most ten names; an eleventh name adds " 等" instead, and the loop stops
            // there. Example: 12 units show 10 names followed by " 等".
            if (i > 10) break;
            if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
            } else {
                objName.append(namePrefix).append(Name);
            }
            // Only the first name carries the field-name prefix; every later name is joined with a
            // full-width comma.
            namePrefix = "，";
            i++;
        }
        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    //未设置收发文员
    private void getNoOperatorErrorMessageContent(OperatorErrorEntity operatorErrorEntity, List<String> objNames, String fieldShowName, boolean hasPre) {
        // When a deleted-unit detail comes first it already names the field, so hasPre drops the
        // field name here and the two parts read as one sentence.
        String namePrefix = hasPre ? "" : fieldShowName + " ";

        OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
        String PreTip = "";
        String AfterTip = "";
        AfterTip = SystemEnv.getHtmlLabelName(109972, "未设置收发文员");
        StringBuilder objName = new StringBuilder();

        int i = 0;
        for (String Name : objNames) {
            if (i > 10) break;
            if (i == 10) {
                objName.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
            } else {
                objName.append(namePrefix).append(Name);
            }
            namePrefix = "，";
            i++;
        }
        operatorErrorEntityDetail.setObjectName(objName.toString());
        operatorErrorEntityDetail.setPreTips(PreTip);
        operatorErrorEntityDetail.setAfterTips(AfterTip);
        operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
    }


    /**
     * Always returns null; the result is stored on the operator set as an error entity. The
     * message depends on what execute found. Users found means none is on the job. Units with no
     * users are split into deleted units and units with no clerk. No units at all means the field
     * has no value.
     */
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        try {
            OperatorErrorEntity operatorErrorEntity = new OperatorErrorEntity();
            List<Long> unitList = (List<Long>) otherInfo.get("unitList");
            String fieldShowName = DataTransUtil.null2String(operatorSet.getObjectName());

            if (unitList != null && !unitList.isEmpty()) {
                List<WeaUser> unitUsers = (List<WeaUser>) otherInfo.get("unitUsers");
                // Only reached with users when execute found none of them on the job, so all
                // listed users are reported as no longer employed.
                if (unitUsers != null && !unitUsers.isEmpty()) {
                    StringBuilder objNames = new StringBuilder(String.format("%s(%s)", fieldShowName, SystemEnv.getHtmlLabelName(1520, "收发文员")));
                    OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                    String PreTip = "";
                    String AfterTip = SystemEnv.getHtmlLabelName(101119, "已不在职");
                    int i = 0;
                    String namePrefix = " ";
                    for (WeaUser meetingRoomUser : unitUsers) {
                        // This cut-off differs from the helpers: nine names at most, and a tenth
                        // user adds " 等". Example: 12 users show 9 names then " 等".
                        if (i >= 10) break;
                        if (i == 9) {
                            objNames.append(" ").append(SystemEnv.getHtmlLabelName(68898, "等"));
                        } else {
                            objNames.append(namePrefix).append(meetingRoomUser.getUserName());
                        }
                        namePrefix = "，";
                        i++;
                    }
                    operatorErrorEntityDetail.setObjectName(objNames.toString());
                    operatorErrorEntityDetail.setPreTips(PreTip);
                    operatorErrorEntityDetail.setAfterTips(AfterTip);
                    operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);

                } else {
                    List<WeaUnit> units = wfpUnitFieldOperatorUtil.getUnitsByIds(unitList,operatorSet.getTenantKey());
                    List<String> delUnits = new ArrayList<>();//逻辑删除
                    List<String> noOperatorUnits = new ArrayList<>();//未设置收发文人员
                    for (WeaUnit unit : units) {
                        // A delete type of 1 counts the unit as deleted; any other value counts it
                        // as a unit with no clerk set.
                        if (unit.getDeleteType() == 1) {
                            delUnits.add(unit.getReceiveUnitName());
                        } else {
                            noOperatorUnits.add(unit.getReceiveUnitName());
                        }
                    }

                    if (!delUnits.isEmpty()) {
                        getDelErrorMessageContent(operatorErrorEntity, delUnits, fieldShowName, !noOperatorUnits.isEmpty());
                    }

                    if (!noOperatorUnits.isEmpty()) {
                        getNoOperatorErrorMessageContent(operatorErrorEntity, noOperatorUnits, fieldShowName, !delUnits.isEmpty());
                    }
                }
            } else {//为空
                OperatorErrorEntity operatorErrorEntityDetail = new OperatorErrorEntity();
                String PreTip = "";
                String AfterTip = SystemEnv.getHtmlLabelName(64697, "无值");
                operatorErrorEntityDetail.setObjectName(fieldShowName);
                operatorErrorEntityDetail.setPreTips(PreTip);
                operatorErrorEntityDetail.setAfterTips(AfterTip);
                operatorErrorEntity.getErrorDetailList().add(operatorErrorEntityDetail);
            }

            operatorErrorEntity.setGroupName(operatorSet.getGroupName());
            operatorErrorEntity.setOrders(String.valueOf(operatorSet.getOrders()));
            // Group name, order and type are filled in the same way whichever branch built the
            // details.
            operatorErrorEntity.setErrorCode(123);
            operatorErrorEntity.setOperatorType(SystemEnv.getHtmlLabelName(57960, "表单字段"));
            operatorSet.setOperatorErrorEntity(operatorErrorEntity);
        } catch (Exception e) {
            logger.error(e.toString());
        }
        return null;
    }
}
