package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.DetailSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorSetEntity implements Serializable {

    private int coIsOpen;
    private long coOperator;
    private Map<Long, Long> coOperatorMap;
    private int coOperatorType;
    private String coPermissions;
    private int coSignOrder;
    private Map<Long, Long> coUserDeptMap;
    private int competeOtherView;
    private int competeSignOrder;
    private String conditionKey;
    private LocalDateTime createTime;
    private Long creator;
    private String customActionClazz;
    private String customActionName;
    private String customSql;
    private String customSqlName;
    private String customSqlSource;
    private String customSqlSourceType;
    private int dataSrc;
    private DetailSignOrder detailSignOrder;
    private String etOperatorType;
    private String executeOrders;
    private String extendData;
    private long groupId;
    private String groupName;
    private List<HrmOperatorSetEntity> hrmReqSetList;
    private List<HrmOperatorSetEntity> hrmSetList;
    private long id;
    private OperatorIncludeType includeType;
    private int isBelong;
    private int isLastCycle;
    private int isOldObjId;
    private int isOpen;
    private String levelObj;
    private List<OperatorSupApproveEndEntity> managerApproveEndList;
    private OperatorSupApproveSetEntity managerApproveSet;
    private Integer maxLevel;
    private Integer minLevel;
    private long nodeId;
    private OperatorObjLevelType objLevel;
    private long objectId;
    private String objectName;
    private int onlyOperated;
    private OperatorErrorEntity operatorErrorEntity;
    private List<OperatorExcludeSetEntity> operatorExcludeSetEntityList;
    /** Empty until the set's exclusions are read; the next-node operator search adds to it. */
    private List<OperatorExcludeSetEntity> operatorExcludeSets = new java.util.ArrayList<>();
    /** Empty until the set's people are resolved; the operator items add to it. */
    private List<OperatorInfoEntity> operatorInfos = new java.util.ArrayList<>();
    private OperatorMatrixEntity operatorMatrixEntity;
    private List<OperatorMatrixRuleEntity> operatorMatrixRuleList;
    private String orSignNum;
    private String orSignType;
    private double orders;
    private OrganizeSignOrder organizeSignOrder;
    private List<Long> preNodeids;
    private long pubConditionKey;
    private List<OperatorSetEntity> pubGroupOperatorSetList;
    private List<Map<Long, Long>> pubGroupRuleContextIdList;
    private long pubOperatorSetId;
    /** The form fields (context ids) the set reads; the operator field translation adds to it. */
    private Set<Long> requestContextIds = new java.util.HashSet<>();
    private long requestId;
    private SignOrder signOrder;
    private OperatorSourceType sourceType;
    private long specVirtualId;
    private int tempSelectFlowCcType;
    private int tempSelectFlowSignOrder;
    private String tenantKey;
    private OperatorItemType type;
    private long virtualId;
    /** Read directly by the operator items and commands as well as through its getter. */
    public long workflowId;
    private boolean etDefaultCreator;
    private LocalDateTime updateTime;
}
