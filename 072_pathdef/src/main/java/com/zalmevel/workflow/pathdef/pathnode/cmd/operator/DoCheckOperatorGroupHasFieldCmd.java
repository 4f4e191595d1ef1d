/*
 * Classifies how an operator group depends on form fields, returning NO_FIELD, HAS_FIELD,
 * ONLY_FIELD or ONLY_CONDITION. execute handles only the node, overtime, supervisor and
 * limited-time sources; for these it loads the group's entry maps through the operator config
 * service and passes them to checkHasField. checkHasField adds up the counts from the helper
 * methods and compares the sum with the number of entries. It falls back to the condition check
 * only when neither comparison decides the result. Most injected DAOs are not used by the methods
 * here; conditionSetUtil serves the condition check.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorHasFieldTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorConfigServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoCheckOperatorGroupHasFieldCmd extends AbstractCommonCommand<OperatorHasFieldTypeEnum> {

    Logger logger = LoggerFactory.getLogger(DoCheckOperatorGroupHasFieldCmd.class);

    protected long groupId;

    protected long nodeId;

    protected String tenantKey;

    /**
     * Decides both whether execute looks anything up and whether the manager-cycle count is added.
     */
    protected OperatorSourceType sourceType;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;

    @Autowired
    OperatorMatrixDao operatorMatrixDao;

    @Autowired
    OperatorSupCycEndDao operatorSupCycEndDao;

    @Autowired
    OperatorSupCycSetDao operatorSupCycSetDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * This constructor leaves nodeId at 0, and execute passes that value to the group lookup.
     */
    public DoCheckOperatorGroupHasFieldCmd(long groupId, OperatorSourceType sourceType, String tenantKey, WeaUser user) {
        this.groupId = groupId;
        this.sourceType = sourceType;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    public DoCheckOperatorGroupHasFieldCmd(long groupId, long nodeId, OperatorSourceType sourceType, String tenantKey, WeaUser user) {
        this.groupId = groupId;
        this.nodeId = nodeId;
        this.sourceType = sourceType;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public OperatorHasFieldTypeEnum execute(CommandContext commandContext) {
        OperatorConfigService operatorConfigService = (OperatorConfigService) ServiceUtil.getService(OperatorConfigServiceImpl.class, user);
        //只处理下面四种操作者来源
        if (sourceType == OperatorSourceType.NODE_OPERATOR ||
                sourceType == OperatorSourceType.OVERTIME_OPERATOR ||
                sourceType == OperatorSourceType.SUPERVISOR_OPERATOR ||
                sourceType == OperatorSourceType.LIMITED_TIME_OPERATOR
        ) {
            List<Map<String, Object>> operatorGroupMapList = operatorConfigService.getOperatorGroupList(groupId, DataTransUtil.null2String(sourceType.getType()), nodeId);
            return checkHasField(operatorGroupMapList);
        }
        return OperatorHasFieldTypeEnum.NO_FIELD;
    }

    private OperatorHasFieldTypeEnum checkHasField(List<Map<String, Object>> operatorGroupMapList) {
        int count = 0;
        // Only node-operator sources include the manager-cycle field type in the count.
        if (sourceType == OperatorSourceType.NODE_OPERATOR) {
            // 节点操作者才有的，直接经理上级 需要特殊判断
            count = count + getManagerCycleHasFieldSet(operatorGroupMapList);
        }
        //计算矩阵设置包含字段类型的数量
        count = count + getMatrixHasFieldNum(operatorGroupMapList);
        // 计算大类为字段或包含字段类型的数量
        count = count + getFieldTypeOrHasFieldLevelNum(operatorGroupMapList);
        // The sum can count one entry more than once: it can match several helpers, and the matrix
        // count goes per rule. For example, with 4 entries a count of 1 to 3 gives HAS_FIELD and a
        // count of exactly 4 gives ONLY_FIELD. A count of 0, or one above 4, falls through to the
        // condition check. An empty list gives ONLY_FIELD, since 0 equals its size.
        if (count > 0 && count < operatorGroupMapList.size()) {
            // 抛掉本来就包含字段的数量，还有其他的操作者 则为有字段
            return OperatorHasFieldTypeEnum.HAS_FIELD;
        } else if (count == operatorGroupMapList.size()) {
            //最简单的，都为字段 则为全字段
            return OperatorHasFieldTypeEnum.ONLY_FIELD;
        } else {
            //最后计算操作者中有字段条件
            //先计算有条件的操作者的数量
            if (getConditionHasFieldNum(operatorGroupMapList) == 0){
                //如果为0，则无字段
                return OperatorHasFieldTypeEnum.NO_FIELD;
            }else{
                // 否则有字段
                return OperatorHasFieldTypeEnum.ONLY_CONDITION;
            }

        }
    }

    //判断矩阵设置中是否包含字段 返回数量
    private int getMatrixHasFieldNum(List<Map<String, Object>> operatorGroupMapList) {
        // Counts matrix rules, not entries: one matrix entry with three matching rules adds 3.
        int matrixHasFieldNum = 0;
        try {
            List<Map<String, Object>> matirxs = operatorGroupMapList.stream().
                    filter(o -> DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.MATRIX.getType()) || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.RELATE_FIELD.getType())).collect(Collectors.toList());
            if (!matirxs.isEmpty()) {
                for (Map<String, Object> matrixOperatorSet : matirxs) {
                    // Matrix and related-field entries must carry a matrixRules list. A missing
                    // list throws inside the try, which logs the error and returns the count
                    // gathered so far.
                    List<Map<String, Object>> matrixRules = (List<Map<String, Object>>) matrixOperatorSet.get("matrixRules");
                    for (Map<String, Object> matrixRule : matrixRules) {
                        String targetField = DataTransUtil.null2String(matrixRule.get("targetField"));
                        // The rule is tested only on the length of targetField; its content is not
                        // examined.
                        if (targetField.length() > 16) {
                            //目标字段长度超过16时视为字段
                            matrixHasFieldNum++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getMatrixHasFieldNum ERROR:", e);
        }
        return matrixHasFieldNum;
    }

    //判断大类或包含字段类型的数量
    private int getFieldTypeOrHasFieldLevelNum(List<Map<String, Object>> operatorGroupMapList) {
        //计入：字段级别的人事通用属性岗位及兼职岗位、大类为字段的、客户门户相关类型
        List<Map<String, Object>> jobField = operatorGroupMapList.stream().filter(o -> (DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.HRM_GENERAL_JOB.getType()) ||
                        DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.HRM_GENERAL_JOBPARTTIME.getType())) && DataTransUtil.getIntValue(o.get("objLevelType")) == OperatorObjLevelType.FIELD.getType() ||
                DataTransUtil.getIntValue(o.get("bigTypeId")) == OperatorBigType.FIELD.getBigType()
                || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_MANAGER.getType()) || DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS.getType()) ||
                DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.CUSTOMER_PORTAL_OUTUSERS.getType())
        ).collect(Collectors.toList());
        // The filter reads as (job or part-time job type AND field object level) OR field big type
        // OR any of the three customer portal types, because && binds tighter than ||. Job types
        // at other object levels therefore do not count.
        return jobField.size();
    }

    //判断节点操作者中直接经理上下级的 数量
    private int getManagerCycleHasFieldSet(List<Map<String, Object>> operatorGroupMapList) {
        // Counts entries whose groupTypeId is the manager-cycle field type, with no further check
        // on the entry.
        List<Map<String, Object>> managerCycle = operatorGroupMapList.stream().filter(o -> DataTransUtil.null2String(o.get("groupTypeId")).equals(OperatorItemType.MANAGER_CYCLE_FIELD.getType())).collect(Collectors.toList());
        return managerCycle.size();
    }

    //判断条件中是否包含字段
    private int getConditionHasFieldNum(List<Map<String, Object>> operatorGroupMapList) {
        // Only positive conditionId values are sent. With none, the result is 0 and
        // conditionSetUtil is never called.
        List<Long> conditionKeys = operatorGroupMapList.stream().map(o -> DataTransUtil.getLongValue(o.get("conditionId"))).filter(o -> o > 0).collect(Collectors.toList());
        if (!conditionKeys.isEmpty()) {
            try {
                // The result counts the keys mapped to true; a failing lookup is logged and yields
                // 0, which makes checkHasField return NO_FIELD.
                Map<Long, Boolean> checkHasField = conditionSetUtil.checkHasField(conditionKeys, user);
                //保留值为true的
                List<Boolean> hasField = checkHasField.values().stream().filter(o -> o).collect(Collectors.toList());
                return  hasField.size();
            } catch (Exception e) {
                logger.error("getConditionHasFieldNum ERROR:", e);
            }
        }
        return 0;
    }
}
