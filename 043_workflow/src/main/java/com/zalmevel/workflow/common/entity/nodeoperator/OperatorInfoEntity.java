/*
 * Holds one operator entry for a workflow node: the user and an optional agent, the operator group
 * and sign-order settings the entry came from, co-approval data, a virtual organisation id, and
 * transfer, add-by and manager-cycle details. Most state sits in plain fields with getters and
 * setters. The constructor that takes an OperatorSetEntity is where values get derived: it copies
 * the set's group settings, then works out the co-approver, the co-permission list and the virtual
 * organisation id. Equality and hashing use only userId and agentUserId, so collections treat one
 * user with the same agent as a single entry.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.agent.AgentAssistantType;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateExtendEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OperatorInfoEntity implements Serializable {


    //operator field begin

        //共享信息
        @JsonSerialize(using= ToStringSerializer.class)
        protected long userId;
        /**
         * Full user record for userId; only the four-argument constructor or setUser fills it,
         * otherwise it stays null.
         */
        protected WeaUser user;

        protected String userName;

        protected UserType userType;//人员类型

        /**
         * Like userId above, the agent id is written to JSON as a string by ToStringSerializer, so
         * a 64-bit id keeps its exact value in clients whose numbers lose precision beyond 2^53.
         */
        @JsonSerialize(using= ToStringSerializer.class)
        protected long agentUserId;
        protected String agentUserName;

        /**
         * The agent constructor sets this together with agentUserId; agentUserId counts in equals
         * and hashCode whether this flag is true or not.
         */
        protected boolean isAgent;
        protected WeaUser agentUser;

        private List<WeaUser> assistantUsers;//当前处理人且当前操作人的代理人的协助人列表
        private AgentAssistantType assistantType;

        private OperateExtendEntity operateExtendEntity;
        /**
         * 当前处理人邮件的邮件表数据
         */
        private List<OperateEmailEntity> operateEmailEntities;
        //operator end

        private boolean isEtDefaultCreator;
        private OneByOneHrmEntity oneByOneHrm;

        //people begin
        private long groupDetailId;

        /**
         * Kept apart from groupDetailId above; the operator-set constructor fills groupDetailId
         * from the set's id and leaves this field at 0.
         */
        private long detailGroupId;

        /**
         * Copied from operatorSet.getType(); it also decides whether the set's specVirtualId may
         * override virtualOrgId in that constructor.
         */
        private OperatorItemType groupDetailType;

        private OperatorIncludeType operatorIncludeType;


        private OperatorObjLevelType operatorObjLevelType;
        private long organizeId;
        private long detailId;
        /**
         * Starts false and no constructor changes it; only setFreeChoseScope does.
         */
        private boolean freeChoseScope = false;

        /**
         * Filled from operatorSet.getGroupId(); it stays 0 for entries built without an operator
         * set.
         */
        private long groupId;

        /**
         * Copied from the operator set; a value of CC_SUBMIT or CC_NO_SUBMIT means the constructor
         * skipped every co-approval field.
         */
        private SignOrder signOrder;
        /**
         * Held apart from signOrder; no constructor fills it, only its setter.
         */
        private SignOrder operatorSetSignOrder;
        private OrganizeSignOrder organizeSignOrder;
        private OperateUserSourceEnum userSource;
        private long arrivalRoundId;
        private int operateRound;

        private long formOperateLogId;
        private long signGroup;
        private String showName;

        private boolean isAutoApprove;

        private long newOperateId;
        private UserAgentEntity userAgentEntity;

        private long addByUserId;
        private WeaUser addByUser;

        private boolean isTransfer;
        private long transferUserId;
        private WeaUser transferUser;

		private boolean isEndManagerCycle;

		private List<WeaUser> managerCycleOperators;
		private long managerTableOperatorId;//这个人的逐级汇报表保存时候的operatorid
		private long managerEndOperatorId;

		private long onebyoneHrmId;
        //协同审批相关
        private int coIsOpen;
        /**
         * coIsOpen above and this value are copied from the operator set only when its sign order
         * is not a CC type; otherwise both stay 0.
         */
        private int coSignOrder;
        private Long coOperator;//协同审批中最总获取到的协同人员
        private Long operatorDeptId;//操作者部门id
        private List<String> coPermissions;//协同审批栏位配置
        //people end

        private long markKey;

        private boolean isCoOperatorRecord;//标识是否只是被记录

    //协同人员是按照部门设定的，可能一个部门中的多个人匹配到同一个协同节点中，协同人员有多个

    private Map<Long , Long> coOperatorMap;
    /**
     * 虚拟组织id
     */
    private long virtualOrgId;

    /**
     * True after every constructor; only setNeedGetTruthOperator turns it off.
     */
    private boolean needGetTruthOperator = true;

    private OperateEntity leaderOperate;

    public OperateEntity getLeaderOperate() {
        return leaderOperate;
    }

    public void setLeaderOperate(OperateEntity leaderOperate) {
        this.leaderOperate = leaderOperate;
    }

    public int getCoIsOpen() {
        return coIsOpen;
    }

    public void setCoIsOpen(int coIsOpen) {
        this.coIsOpen = coIsOpen;
    }

    public int getCoSignOrder() {
        return coSignOrder;
    }

    public void setCoSignOrder(int coSignOrder) {
        this.coSignOrder = coSignOrder;
    }

    /**
     * Boxed Long, so this can return null, for example when the entry was built with a CC sign
     * order or without an operator set.
     */
    public Long getCoOperator() {
        return coOperator;
    }

    public void setCoOperator(Long coOperator) {
        this.coOperator = coOperator;
    }

    public Long getOperatorDeptId() {
        return operatorDeptId;
    }

    public void setOperatorDeptId(Long operatorDeptId) {
        this.operatorDeptId = operatorDeptId;
    }

    public List<String> getCoPermissions() {
        return coPermissions;
    }

    public void setCoPermissions(List<String> coPermissions) {
        this.coPermissions = coPermissions;
    }

    public boolean isEndManagerCycle() {
		return isEndManagerCycle;
	}

	public void setEndManagerCycle(boolean isEndManagerCycle) {
		this.isEndManagerCycle = isEndManagerCycle;
	}

	public long getNewOperateId() {
        return newOperateId;
    }

    public void setNewOperateId(long newOperateId) {
        this.newOperateId = newOperateId;
    }

    public UserAgentEntity getUserAgentEntity() {
        return userAgentEntity;
    }

    public void setUserAgentEntity(UserAgentEntity userAgentEntity) {
        this.userAgentEntity = userAgentEntity;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public long getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(long agentUserId) {
        this.agentUserId = agentUserId;
    }

    public List<WeaUser> getAssistantUsers() {
        return assistantUsers;
    }

    public void setAssistantUsers(List<WeaUser> assistantUsers) {
        this.assistantUsers = assistantUsers;
    }

    public AgentAssistantType getAssistantType() {
        return assistantType;
    }

    public void setAssistantType(AgentAssistantType assistantType) {
        this.assistantType = assistantType;
    }

    public OperateExtendEntity getOperateExtendEntity() {
        return operateExtendEntity;
    }

    public void setOperateExtendEntity(OperateExtendEntity operateExtendEntity) {
        this.operateExtendEntity = operateExtendEntity;
    }

    public List<OperateEmailEntity> getOperateEmailEntities() {
        return operateEmailEntities;
    }

    public void setOperateEmailEntities(List<OperateEmailEntity> operateEmailEntities) {
        this.operateEmailEntities = operateEmailEntities;
    }

    /**
     * The boolean isAgent is exposed as isAgent/setAgent, so JavaBean-based tools see a property
     * named agent; the other is-prefixed flags follow the same pattern.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public long getGroupDetailId() {
        return groupDetailId;
    }

    public void setGroupDetailId(long groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public SignOrder getOperatorSetSignOrder() {
        return operatorSetSignOrder;
    }

    public void setOperatorSetSignOrder(SignOrder operatorSetSignOrder) {
        this.operatorSetSignOrder = operatorSetSignOrder;
    }

    public OrganizeSignOrder getOrganizeSignOrder() {
        return organizeSignOrder;
    }

    public void setOrganizeSignOrder(OrganizeSignOrder organizeSignOrder) {
        this.organizeSignOrder = organizeSignOrder;
    }

    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }

    public long getArrivalRoundId() {
        return arrivalRoundId;
    }

    public void setArrivalRoundId(long arrivalRoundId) {
        this.arrivalRoundId = arrivalRoundId;
    }

    public int getOperateRound() {
        return operateRound;
    }

    public void setOperateRound(int operateRound) {
        this.operateRound = operateRound;
    }

    public long getFormOperateLogId() {
        return formOperateLogId;
    }

    public void setFormOperateLogId(long formOperateLogId) {
        this.formOperateLogId = formOperateLogId;
    }

    public long getSignGroup() {
        return signGroup;
    }

    public void setSignGroup(long signGroup) {
        this.signGroup = signGroup;
    }

    public OperatorItemType getGroupDetailType() {
        return groupDetailType;
    }

    public void setGroupDetailType(OperatorItemType groupDetailType) {
        this.groupDetailType = groupDetailType;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isAutoApprove() {
        return isAutoApprove;
    }

    public void setAutoApprove(boolean autoApprove) {
        isAutoApprove = autoApprove;
    }

    public long getAddByUserId() {
        return addByUserId;
    }

    public void setAddByUserId(long addByUserId) {
        this.addByUserId = addByUserId;
    }

    public WeaUser getAddByUser() {
        return addByUser;
    }

    public void setAddByUser(WeaUser addByUser) {
        this.addByUser = addByUser;
    }

    public boolean isTransfer() {
        return isTransfer;
    }

    public void setTransfer(boolean transfer) {
        isTransfer = transfer;
    }

    public OperatorIncludeType getOperatorIncludeType() {
        return operatorIncludeType;
    }

    public void setOperatorIncludeType(OperatorIncludeType operatorIncludeType) {
        this.operatorIncludeType = operatorIncludeType;
    }

    public OperatorObjLevelType getOperatorObjLevelType() {
        return operatorObjLevelType;
    }

    public void setOperatorObjLevelType(OperatorObjLevelType operatorObjLevelType) {
        this.operatorObjLevelType = operatorObjLevelType;
    }

    public long getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(long organizeId) {
        this.organizeId = organizeId;
    }

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public boolean isFreeChoseScope() {
        return freeChoseScope;
    }

    public void setFreeChoseScope(boolean freeChoseScope) {
        this.freeChoseScope = freeChoseScope;
    }

    public boolean isEtDefaultCreator() {
        return isEtDefaultCreator;
    }

    public void setEtDefaultCreator(boolean etDefaultCreator) {
        isEtDefaultCreator = etDefaultCreator;
    }

    public OneByOneHrmEntity getOneByOneHrm() {
        return oneByOneHrm;
    }

    public void setOneByOneHrm(OneByOneHrmEntity oneByOneHrm) {
        this.oneByOneHrm = oneByOneHrm;
    }

    public long getManagerTableOperatorId() {
		return managerTableOperatorId;
	}

	public void setManagerTableOperatorId(long managerTableOperatorId) {
		this.managerTableOperatorId = managerTableOperatorId;
	}

	public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAgentUserName() {
        return agentUserName;
    }

    public void setAgentUserName(String agentUserName) {
        this.agentUserName = agentUserName;
    }

    public long getManagerEndOperatorId() {
		return managerEndOperatorId;
	}

	public void setManagerEndOperatorId(long managerEndOperatorId) {
		this.managerEndOperatorId = managerEndOperatorId;
	}

	public long getMarkKey() {
        return markKey;
    }

    public void setMarkKey(long markKey) {
        this.markKey = markKey;
    }

    public long getTransferUserId() {
        return transferUserId;
    }

    public void setTransferUserId(long transferUserId) {
        this.transferUserId = transferUserId;
    }

    public WeaUser getTransferUser() {
        return transferUser;
    }

    public void setTransferUser(WeaUser transferUser) {
        this.transferUser = transferUser;
    }

    public long getOnebyoneHrmId() {
        return onebyoneHrmId;
    }

    public void setOnebyoneHrmId(long onebyoneHrmId) {
        this.onebyoneHrmId = onebyoneHrmId;
    }

    public List<WeaUser> getManagerCycleOperators() {
		return managerCycleOperators;
	}

	public void setManagerCycleOperators(List<WeaUser> managerCycleOperators) {
		this.managerCycleOperators = managerCycleOperators;
	}

	public long getDetailGroupId() {
        return detailGroupId;
    }

    public void setDetailGroupId(long detailGroupId) {
        this.detailGroupId = detailGroupId;
    }

    public boolean isCoOperatorRecord() {
        return isCoOperatorRecord;
    }

    public void setCoOperatorRecord(boolean coOperatorRecord) {
        isCoOperatorRecord = coOperatorRecord;
    }

    /**
     * Leaves ids at 0, enums and references null and needGetTruthOperator true; callers fill in
     * the rest through setters.
     */
    public OperatorInfoEntity() {
    }


    /**
     * Minimal entry with no operator-set data, so group ids, sign orders, co-approval and virtual
     * organisation fields keep their defaults.
     */
    public OperatorInfoEntity(long userId, UserType userType) {
        this.userId = userId;
        this.userType = userType;
    }

    /**
     * Runs the operator-set constructor first and then attaches the user object; operatorSet must
     * be non-null because its getters are called directly.
     */
    public OperatorInfoEntity(long userId, WeaUser user, UserType userType, OperatorSetEntity operatorSet) {
        this(userId, userType,operatorSet);
        this.user = user;
    }

    /**
     * Builds an entry for one user from the operator set that produced it, then derives
     * co-approval fields and the virtual organisation id; operatorSet must be non-null.
     */
    public OperatorInfoEntity(long userId, UserType userType, OperatorSetEntity operatorSet) {
        this.userId = userId;
        this.userType = userType;
        this.groupId = operatorSet.getGroupId();
        this.groupDetailId = operatorSet.getId();
        this.groupDetailType = operatorSet.getType();
        this.signOrder = operatorSet.getSignOrder();
        this.operatorIncludeType = operatorSet.getIncludeType();
        this.operatorObjLevelType = operatorSet.getObjLevel();
        this.isEtDefaultCreator = operatorSet.isEtDefaultCreator();
        //协同模块信息赋值
        if(operatorSet.getSignOrder() != SignOrder.CC_SUBMIT && operatorSet.getSignOrder() != SignOrder.CC_NO_SUBMIT){
            this.coIsOpen = operatorSet.getCoIsOpen();
            this.coSignOrder = operatorSet.getCoSignOrder();

            // With co-operator type 1 the co-approver is chosen per department. Example:
            // coUserDeptMap {42→9} and coOperatorMap {9→77} give userId 42 department 9 and
            // coOperator 77.
            if(operatorSet.getCoOperatorType() == 1){
                Map<Long , Long> coUserDeptMap = operatorSet.getCoUserDeptMap();
                Map<Long , Long> coOperatorMap = operatorSet.getCoOperatorMap();

                if(coUserDeptMap != null && coUserDeptMap.size() > 0){
                    long operatorDeptId = DataTransUtil.getLongValue(coUserDeptMap.get(userId));
                    if(operatorDeptId > 0 && coOperatorMap != null && coOperatorMap.size() > 0){
                        coOperator = DataTransUtil.getLongValue(coOperatorMap.get(operatorDeptId));
                    }else{
                        // Falls back to the set-wide co-operator when the user's department id is
                        // not positive or the department-to-operator map is null or empty.
                        coOperator = operatorSet.getCoOperator();
                    }
                }else{
                    // No user-to-department map, so every user of this set gets the set-wide
                    // co-operator.
                    coOperator = operatorSet.getCoOperator();
                }
            }else{
                coOperator = operatorSet.getCoOperator();
            }

            // Comma-separated list; StringUtils.split returns null for null input and drops empty
            // tokens, so "read,,write" becomes [read, write]. The result of Arrays.asList is
            // fixed-size, so callers cannot add to or remove from it.
            String coPermissions = operatorSet.getCoPermissions();
            if(!"".equals(coPermissions)){
                String[] coPeratorionArray = StringUtils.split(coPermissions, ",");
                if(coPeratorionArray != null && coPeratorionArray.length > 0)
                    this.coPermissions = Arrays.asList(coPeratorionArray);
            }
        }

        // A virtual id equal to 1 is never copied, so virtualOrgId keeps 0 in that case unless the
        // override below applies.
        if (operatorSet.getVirtualId() != (long) 1) {
            this.virtualOrgId = operatorSet.getVirtualId();
        }
        // General department or subcompany items with a positive specVirtualId overwrite whatever
        // the line above stored. Example: virtualId 1 and specVirtualId 7 give 7.
        if ((operatorSet.getType() == OperatorItemType.HRM_GENERAL_DEPARTMENT || operatorSet.getType() == OperatorItemType.HRM_GENERAL_SUBCOMPANY) && operatorSet.getSpecVirtualId() > 0) {
            this.virtualOrgId = operatorSet.getSpecVirtualId();
        }
    }

    /**
     * Entry for a user who may act through an agent; agentUserId becomes part of identity, so the
     * same userId with different agents gives unequal entries.
     */
    public OperatorInfoEntity(long userId, UserType userType, long agentUserId, boolean isAgent) {
        this.userId = userId;
        this.userType = userType;
        this.agentUserId = agentUserId;
        this.isAgent = isAgent;
    }

    /**
     * Prints only userId and userType, so two entries that differ in agentUserId, and so are not
     * equal, can print the same.
     */
    @Override
    public String toString() {
        return "OperatorInfoEntity{" +
                "userId='" + userId + '\'' +
                ", userType=" + userType +
                '}';
    }

    /**
     * Sum of the two Long hashes, matching the fields equals compares. Example: userId 5 and
     * agentUserId 0 give 5 + 0 = 5; userId 0 with agent 5 also gives 5 but is not equal, which is
     * only a collision.
     */
    @Override
    public int hashCode() {
        return new Long(userId).hashCode() + new Long(agentUserId).hashCode();
    }

    /**
     * Uses instanceof, so a subclass instance with the same userId and agentUserId counts as
     * equal; every other field, including userType and group settings, is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false == true;
        }
        if (obj instanceof OperatorInfoEntity) {
            OperatorInfoEntity infoEntity = (OperatorInfoEntity) obj;

            if(infoEntity.getUserId() != this.userId){
            	return false;
			}

			if(infoEntity.getAgentUserId() != this.agentUserId){
            	return false;
			}

            return true;
        }
        return false;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WeaUser getAgentUser() {
        return agentUser;
    }

    public void setAgentUser(WeaUser agentUser) {
        this.agentUser = agentUser;
    }

    public Map<Long, Long> getCoOperatorMap() {
        return coOperatorMap;
    }

    public void setCoOperatorMap(Map<Long, Long> coOperatorMap) {
        this.coOperatorMap = coOperatorMap;
    }

    public long getVirtualOrgId() {
        return virtualOrgId;
    }

    public void setVirtualOrgId(long virtualOrgId) {
        this.virtualOrgId = virtualOrgId;
    }

    public boolean isNeedGetTruthOperator() {
        return needGetTruthOperator;
    }

    public void setNeedGetTruthOperator(boolean needGetTruthOperator) {
        this.needGetTruthOperator = needGetTruthOperator;
    }

}
