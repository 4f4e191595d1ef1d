/*
 * Loads the extended operator sets for a list of group ids and enriches each one in place, then
 * returns them wrapped in an OperatorSetTotalEntity. Related records are fetched in bulk first:
 * fixed-personnel settings for the set ids, then matrices for matrix and relate-field sets, then
 * rules for those matrices. The per-set loop gives each set its matching part of these lists and a
 * public group's condition key, then calls getWfFieldValueEntityMap, which runs sub-commands to
 * convert field references. getTenantKey runs first and may replace the stored user, and the
 * sub-commands then receive that user.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetPubGroupFieldContextConvertorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetPubGroupRuleContextConvertorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetRelateFieldContextConvertorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetWfFieldContextConvertorCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExtendOperatorSetByGroupIdsCmd extends AbstractCommonCommand<OperatorSetTotalEntity> {
    private List<Long> groupIds;
    private WeaUser user;
    @Autowired
    private OperatorSetDao operatorSetDao;


    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;
    @Autowired
    OperatorMatrixDao operatorMatrixDao;
    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;


    @Override
    public OperatorSetTotalEntity execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        OperatorSetTotalEntity operatorSetTotalEntity = new OperatorSetTotalEntity();
        List<OperatorSetEntity> operatorAllSetList = new ArrayList<>();
        // With no group ids or no loaded sets, the result holds an empty list rather than null.
        if (groupIds != null && groupIds.size() > 0) {
            List<OperatorSetEntity> operatorSetList = operatorSetDao.getExtendOperatorSetByGroupIds(groupIds, tenantKey);
            if (operatorSetList != null && operatorSetList.size() > 0) {
                //是否包含固定人员类型
                boolean isHrmOperators = WfpOperatorUtil.isFixHrmOperators(operatorSetList);
                List<HrmOperatorSetEntity> hrmSetAllNodeList = new ArrayList<>();
                if (isHrmOperators) {
                    // When any set is of fixed-personnel type, the personnel settings are queried
                    // by the ids of all loaded sets, not only the fixed ones; the per-set call to
                    // WfpOperatorUtil.getHrmSetOperatorList then picks each set's entries.
                    List<Long> groupDetailIdList = operatorSetList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
                    hrmSetAllNodeList.addAll(hrmOperatorSetDao.getHrmOperatorSetListBygroupDetailIds(groupDetailIdList, tenantKey));
                }
                //判断是否包含矩阵
                boolean operatorMatrix = WfpOperatorUtil.isOperatorMatrix(operatorSetList);
                List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList = new ArrayList<>();
                List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityAllNodeList = new ArrayList<>();
                if (operatorMatrix) {
                    // Only MATRIX and RELATE_FIELD sets are used to look up matrices; rules are
                    // then fetched by the ids of the matrices found, so no matrices means no
                    // rules.
                    List<Long> groupDetailIdList = operatorSetList.stream().filter(operatorSetEntity -> operatorSetEntity.getType() == OperatorItemType.MATRIX || OperatorItemType.RELATE_FIELD == operatorSetEntity.getType()).map(OperatorSetEntity::getId).collect(Collectors.toList());
                    if (groupDetailIdList != null && groupDetailIdList.size() > 0) {
                        List<OperatorMatrixEntity> operatorMatrixList = operatorMatrixDao.getMatrixByGroupDetailIds(groupDetailIdList, tenantKey);
                        if (operatorMatrixList != null && operatorMatrixList.size() > 0) {
                            operatorMatrixEntityAllNodeList.addAll(operatorMatrixList);
                            List<Long> optMatrixIds = operatorMatrixList.stream().map(OperatorMatrixEntity::getId).collect(Collectors.toList());
                            List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorMatrixRuleDao.getMatrixRuleByMatrixIds(optMatrixIds, tenantKey);
                            if (operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
                                operatorMatrixRuleEntityAllNodeList.addAll(operatorMatrixRuleList);
                            }
                        }
                    }
                }
                for (OperatorSetEntity operatorSet : operatorSetList) {
                    OperatorItemType operatorItemType = operatorSet.getType();
                    // A set with no type gets no enrichment, yet it stays in operatorSetList and
                    // is still returned.
                    if (operatorItemType == null) {
                        continue;
                    }
                    if (hrmSetAllNodeList != null && hrmSetAllNodeList.size() > 0) {
                        operatorSet.setHrmSetList(WfpOperatorUtil.getHrmSetOperatorList(hrmSetAllNodeList, operatorSet));
                    }
                    OperatorMatrixEntity operatorMatrixEntity = null;
                    if (operatorMatrixEntityAllNodeList != null && operatorMatrixEntityAllNodeList.size() > 0) {
                        operatorMatrixEntity = WfpOperatorUtil.getOperatorMatrixEntity(operatorMatrixEntityAllNodeList, operatorSet);
                        operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
                    }
                    // Rules are attached only when a matrix was matched for this set, and they are
                    // selected from the bulk list by that matrix's id.
                    if (operatorMatrixEntity != null && operatorMatrixRuleEntityAllNodeList != null && operatorMatrixRuleEntityAllNodeList.size() > 0) {
                        long matrixId = operatorMatrixEntity.getId();
                        operatorSet.setOperatorMatrixRuleList(WfpOperatorUtil.getOperatorMatrixRuleList(operatorMatrixRuleEntityAllNodeList, matrixId));
                    }
                    switch (operatorItemType) {
                        case HRM_GENERAL_PUBLIC_GROUP:
                            // For a public group set the object id holds the public group id; the
                            // group is looked up only when that id is positive, and its condition
                            // key is copied only when it is positive too.
                            long pubGroupId = operatorSet.getObjectId();
                            if (pubGroupId > 0) {
                                OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
                                if (operatorRuleEntity != null) {
                                    long operatorConditionId = operatorRuleEntity.getConditionKey();
                                    if (operatorConditionId > 0) {
                                        operatorSet.setPubConditionKey(operatorConditionId);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // This call must come after the matrix rule assignment above, because it
                    // converts the set's rule list. It also comes after the switch, which reads
                    // objectId before field-type sets have it replaced by a context id.
                    getWfFieldValueEntityMap(operatorSet);
                }
                operatorAllSetList.addAll(operatorSetList);
            }
        }
        operatorSetTotalEntity.setOperatorSetList(operatorAllSetList);
        return operatorSetTotalEntity;
    }

    /**
     * Converts the field references of one set in place through sub-commands, using the set's
     * workflow id as the source and the user resolved in execute. The type must be non-null
     * because getBigType is called on it; execute meets this by skipping null types. The three
     * checks are independent ifs, so one set can pass more than one of them.
     */
    public void getWfFieldValueEntityMap(OperatorSetEntity operatorSet) {
        OperatorItemType operatorItemType = operatorSet.getType();
        long sourceId = operatorSet.getWorkflowId();
        if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {
            // For field-type sets the object id is replaced by the context id returned by the
            // sub-command.
            long contextId = (long) CommandExecutorUtil.execute(new GetWfFieldContextConvertorCmd(sourceId, operatorSet, user));
            operatorSet.setObjectId(contextId);
        }
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            // A public group set gets both its member sets and its rule field context id maps
            // converted.
            List<OperatorSetEntity> pubGroupOperatorSetList = CommandExecutorUtil.execute(new GetPubGroupFieldContextConvertorCmd(sourceId, operatorSet, user));
            operatorSet.setPubGroupOperatorSetList(pubGroupOperatorSetList);
            List<Map<Long, Long>> pubGroupRuleFieldContextIdList = CommandExecutorUtil.execute(new GetPubGroupRuleContextConvertorCmd(sourceId, operatorSet, user, null));
            operatorSet.setPubGroupRuleContextIdList(pubGroupRuleFieldContextIdList);
        }
        if (operatorItemType == OperatorItemType.RELATE_FIELD || operatorItemType == OperatorItemType.MATRIX) {
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorSet.getOperatorMatrixRuleList();
            // Conversion only runs on a non-empty rule list, so sets without matched rules keep
            // what they had.
            if (operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
                List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil.execute(new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList, sourceId, user, null));
                operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
            }
        }
    }

    /**
     * groupIds may be null or empty; execute then returns an empty set list.
     */
    public GetExtendOperatorSetByGroupIdsCmd(List<Long> groupIds, WeaUser user) {
        this.groupIds = groupIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * The stored user is replaced by the current user when absent or lacking a user id, so the
     * later sub-commands see that user; with no user at all, the current tenant key is returned.
     */
    private String getTenantKey() {
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
