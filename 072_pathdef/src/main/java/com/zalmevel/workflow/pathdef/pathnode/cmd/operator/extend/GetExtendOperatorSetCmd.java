/*
 * Builds the complete extend operator configuration for one source: it loads the operator groups
 * for the source id and source type, then each group's operator sets. Each set is enriched in
 * place according to its item type, with HR detail rows, a public group condition key, or a matrix
 * and its rules. Its field references are then rewritten to context ids by converter commands.
 * `getTenantKey` must run before any of this, because it may fill `user`, which every converter
 * command receives. The sets of all groups are merged into one list on the returned total entity.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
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
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取扩展节点操作者设置
 *
 */
public class GetExtendOperatorSetCmd extends AbstractCommonCommand<OperatorSetTotalEntity> {

    /**
     * Together with `operatorSourceType` this selects which groups and sets are read, and it is
     * passed on to every context converter command.
     */
    private long sourceId;
    /**
     * May be null when constructed; `getTenantKey` then replaces it with the current user, and
     * that replacement is what the converter commands receive.
     */
    private WeaUser user;
    private OperatorSourceType operatorSourceType;
    
    @Autowired
    private OperatorGroupDao operatorGroupDao;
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
        // Must come first: besides returning the tenant key it may fill `user`, which the
        // converter commands later read.
        String tenantKey = getTenantKey();

        OperatorSetTotalEntity operatorSetTotalEntity = new OperatorSetTotalEntity();
        List<OperatorSetEntity> operatorAllSetList = new ArrayList<OperatorSetEntity>();
        List<OperatorGroupEntity> operatorGroupList = operatorGroupDao.getOperatorGroupBySourceId(sourceId, operatorSourceType.getType(), tenantKey);
        if(operatorGroupList != null && operatorGroupList.size() >0){
            for(OperatorGroupEntity operatorGroup : operatorGroupList){
                long groupId = operatorGroup.getId();
                // Sets are read per group, with the same source id and source type, so each set
                // belongs to exactly one group.
                List<OperatorSetEntity> operatorSetList = operatorSetDao.getExtendOperatorSet(sourceId, groupId, operatorSourceType.getType(), tenantKey);
                if(operatorSetList != null && operatorSetList.size() >0){
                    for(OperatorSetEntity operatorSet : operatorSetList){
                        //按操作者类型补充设置信息
                        OperatorItemType operatorItemType = operatorSet.getType();
                        // A set with a null type gets no enrichment and no conversion, which also
                        // keeps `getWfFieldValueEntityMap` from reading a null type; the set is
                        // still added to the result at the `addAll` below.
                        if(operatorItemType == null) continue;
                        switch (operatorItemType){
                            case HRM_GENERAL_HRMRESOURCE:
                            case HRM_GENERAL_SUBCOMPANY:
                            case HRM_GENERAL_DEPARTMENT:
                            case HRM_GENERAL_ROLE:
                            case HRM_GENERAL_GROUP:
                            case HRM_GENERAL_OUTTER:
                            case HRM_GENERAL_JOB:
                            case HRM_GENERAL_JOBPARTTIME:
                            case HRM_GENERAL_JOBLEVEL:
                                // For the plain HR member types, the detail rows are looked up by
                                // the operator set's own id.
                                List<HrmOperatorSetEntity> hrmSetList = this.hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), tenantKey);
                                operatorSet.setHrmSetList(hrmSetList);
                                break;
                            case HRM_GENERAL_PUBLIC_GROUP:
                                long pubGroupId = operatorSet.getObjectId();
                                // For a public group, `objectId` holds the public group id; only
                                // positive ids are looked up, and the condition key is copied only
                                // when positive, otherwise `pubConditionKey` keeps whatever value
                                // the set was loaded with.
                                if(pubGroupId > 0L){
                                    OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
                                    if(operatorRuleEntity != null){
                                        long operatorConditionId = operatorRuleEntity.getConditionKey();
                                        if(operatorConditionId > 0L){
                                            operatorSet.setPubConditionKey(operatorConditionId);
                                        }
                                    }
                                }
                                break;
                            case MATRIX:
                            case RELATE_FIELD:
                                // The set's id serves as the group detail id. The matrix is stored
                                // even when null, but a rule list is set only when a matrix is
                                // found, so the later rule conversion skips sets without a matrix.
                                long groupDetailId = operatorSet.getId() ;
                                OperatorMatrixEntity operatorMatrixEntity = operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId,tenantKey);
                                operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
                                if(operatorMatrixEntity != null){
                                    List<OperatorMatrixRuleEntity> operatorMatrixRuleList = operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(),tenantKey);
                                    operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
                                }
                                break;
                            default:
                                break;
                        }

                        // 将字段ID转化为contextId
                        getWfFieldValueEntityMap(operatorSet);
                    }
                    // Adds the whole batch, null-type sets included, after each set has been
                    // enriched and converted in place.
                    operatorAllSetList.addAll(operatorSetList);
                }
            }
        }
        // The result holds the sets of all groups in group order; it is an empty list when no
        // groups or sets exist.
        operatorSetTotalEntity.setOperatorSetList(operatorAllSetList);

        return operatorSetTotalEntity;
    }

    /**
     * Rewrites field references on one set in place and expects a non-null type. It reads the
     * matrix rule list filled by the switch in `execute`, so it must run after that enrichment.
     */
    public void getWfFieldValueEntityMap(OperatorSetEntity operatorSet){

        OperatorItemType operatorItemType = operatorSet.getType();
        // The comparison is on big type values. For every field-type set, `objectId` is replaced
        // by the context id the converter computes from `sourceId`, the set and the user.
        if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {
            // 将字段ID设置为contextId
            long contextId = (long)CommandExecutorUtil.execute(new GetWfFieldContextConvertorCmd(sourceId, operatorSet, this.user));
            operatorSet.setObjectId(contextId);
        }

        // 公共组中字段转化
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            // 1.公共组条件中的字段 需要转变为contextId
            List<OperatorSetEntity> pubGroupOperatorSetList = CommandExecutorUtil.execute(new GetPubGroupFieldContextConvertorCmd(sourceId,operatorSet, this.user));
            // A public group needs two conversions, one for its condition fields and one for its
            // authorization rule fields, each stored on the set.
            operatorSet.setPubGroupOperatorSetList(pubGroupOperatorSetList);
            // 2.公共组授权条件中的字段 需要转变为contextId
            List<Map<Long, Long>> pubGroupRuleFieldContextIdList = CommandExecutorUtil.execute(new GetPubGroupRuleContextConvertorCmd(sourceId,operatorSet, this.user,null));
            operatorSet.setPubGroupRuleContextIdList(pubGroupRuleFieldContextIdList);
        }

        // 关联矩阵中字段转化
        if(operatorItemType == OperatorItemType.RELATE_FIELD || operatorItemType == OperatorItemType.MATRIX) {
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorSet.getOperatorMatrixRuleList();
            // Sets without rules are left untouched; otherwise the converter's output replaces the
            // rule list.
            if (operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
                List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil
                        .execute(new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList,sourceId,user,null));
                operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
            }

        }
    }

    public GetExtendOperatorSetCmd(long sourceId, OperatorSourceType operatorSourceType, WeaUser user) {
        this.sourceId = sourceId;
        this.user = user;
        this.operatorSourceType = operatorSourceType;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * 获得租户key
     */
    private String getTenantKey() {
        // This amounts to "no user or no user id", in which case the current user is taken.
        if ((user == null) || ((user != null) && (user.getUserId() == null))) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        // Used only when no user can be resolved at all.
        return TenantUtil.getCurrentTenantKey();
    }
}
