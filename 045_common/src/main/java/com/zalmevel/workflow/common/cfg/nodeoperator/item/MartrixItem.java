/*
 * Resolves a matrix-based node operator set, where the set's matrix entity holds a source and a
 * target id and optional rules narrow the lookup. fullOperatorShowInfo builds a display name from
 * the two relate records. getOperator turns each rule into a string map, using a value from the
 * current request's form or a literal, and passes the maps to the matrix service, appending one
 * operator per returned user. No error entity is built here, and getSettingInfo adds only a
 * sign-order setting for non-create nodes.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.MatrixService;
import com.zalmevel.workflow.common.cfg.relate.RelateConfig;
import com.zalmevel.workflow.common.cfg.relate.service.RelateService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.relate.WeaRelate;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * @Description:矩阵节点类型
 */
public class MartrixItem extends AbstractFieldItem {

    @Override
    public String getType() {
        return null;
    }

    @Override
    public OperatorSettingEntity getSettingInfo() {

        OperatorSettingEntity entity = new OperatorSettingEntity();

        if(!"1".equals(isCreate)) {
            entity.setSignOrder(getSignOrder(null));
        }

        return entity;
    }

    @Override
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        OperatorMatrixEntity operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        // Without a matrix entity the set is returned unchanged.
        if(operatorMatrixEntity!=null) {
            long relateId=operatorMatrixEntity.getSourceId();
            long targetId=operatorMatrixEntity.getTargetId();
            RelateService relateService = RelateConfig.getRelateService();
            // If the relate service is absent, objectName is left as it was; if either relate
            // record is missing, it is set to an empty string.
            if(relateService!=null){
                WeaRelate sourceRelate = relateService.getRelateById(relateId);
                WeaRelate targetRelate = relateService.getRelateById(targetId);
                StringBuffer relateObjectName=new StringBuffer();
                if(sourceRelate!=null && targetRelate!=null){
                    // Source name comes first, then target name, joined by the fixed literal
                    // ~@#$!.
                    relateObjectName.append(sourceRelate.getRelateName()).append("~@#$!").append(targetRelate.getRelateName());
                }
                operatorSet.setObjectName(relateObjectName.toString());
            }
        }
        return operatorSet;
    }

    @Override
    public OperatorSetEntity getOperator(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {

        OperatorMatrixEntity operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        if(operatorMatrixEntity!=null) {
            // The source id is passed to the matrix service as the matrix id, the same value
            // fullOperatorShowInfo looks up as a relate.
            long matrixId=operatorMatrixEntity.getSourceId();
            long targetId=operatorMatrixEntity.getTargetId();
            List<Map<String, String>> ruleList = new ArrayList<>();
            //判断矩阵有没有规则，进行赋值
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorSet.getOperatorMatrixRuleList();
            // With no rules, an empty list goes to the matrix service.
            if(operatorMatrixRuleEntityList!=null && operatorMatrixRuleEntityList.size()>0){
                for(OperatorMatrixRuleEntity operatorMatrixRuleEntity :operatorMatrixRuleEntityList){
                    Map<String, String> ruleMaps=new HashMap<>();
                    int type= operatorMatrixRuleEntity.getType();
                    long sourceField = operatorMatrixRuleEntity.getSourceField();
                    String operate = operatorMatrixRuleEntity.getOperate();
                    ruleMaps.put("sourceField", DataTransUtil.null2String(sourceField));
                    ruleMaps.put("operate", operate);
                    // Type 1 takes targetFieldValue from the request's form data keyed by
                    // targetField; any other type uses the rule's literal content. Example:
                    // targetField 34 whose form value is 100 gives targetFieldValue "100".
                    if(type==1){
                        //和表单字段进行比较
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        // Precondition: the inherited requestInfo must hold a request context
                        // containing targetField, since the value is read without a check.
                        WfFieldValueEntity wfFieldValueEntity = requestInfo.getRequestContext().get(targetField);
                        String targetFieldValue = wfFieldValueEntity.getValue();
                        ruleMaps.put("targetFieldValue",targetFieldValue);
                    }else {
                        //自定义值
                        String content = operatorMatrixRuleEntity.getContent();
                        ruleMaps.put("targetFieldValue",content);
                    }
                    ruleList.add(ruleMaps);
                }
            }

            //获取矩阵明细值，拼装operatorInfo表
            MatrixService matrixService = OrgConfig.getMatrixService();
            List<WeaUser> weaUserList = matrixService.getUserMatrixByRule(matrixId, targetId, ruleList);
            // Each returned user becomes one operator built without a user object or show name;
            // duplicates in the service result are kept.
            if(weaUserList!=null && weaUserList.size()>0){
                for(WeaUser weaUser :weaUserList){
                    OperatorInfoEntity operatorInfo=new OperatorInfoEntity(weaUser.getUserId(),UserType.USER,operatorSet);
                    operatorSet.getOperatorInfos().add(operatorInfo);
                }
            }
        }
        return operatorSet;
    }

    //这里面不做错误消息的拼装
    @Override
    public String getErrorMessageContent(OperatorSetEntity operatorSet, Map<String, Object> otherInfo) {
        // Attaches nothing, so an empty matrix result leaves operatorSet without an error entity.
        return null;
    }

}
