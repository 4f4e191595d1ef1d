/*
 * Holds the data of one flow step as a mutable bean, with a plain getter and setter for each field
 * and a fluent Builder that gathers the same values and copies them into a new instance in
 * build(). Every instance field is a reference type (Long, Integer, String or LocalDateTime), so
 * any value never set stays null. The only computed accessor is getFreeNodeId, which reads id and
 * flowRequest at call time and returns the id negated whenever a flow request id is present. The
 * formid field sits outside the Builder and is reached only through its own getter and setter.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.baomidou.mybatisplus.annotation.TableField;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 流程节点表
 * </p>
 */
public class FlowStepEntity   implements Serializable{

        /**
         * Boxed Long, null until setId or Builder.id runs. It is also the input of getFreeNodeId,
         * so changing it changes that result as well.
         */
        private Long id;

        public Long getId() {
                return id;
        }

        /**
         * Derives a signed id from id and flowRequest. With flowRequest set, the id is negated;
         * otherwise it is returned as is. Only whether flowRequest is null matters, not its value.
         * Example: id 42 with flowRequest 7 gives -42, and id 42 with flowRequest null gives 42.
         * When flowRequest is set and id is null, unboxing id for the negation throws
         * NullPointerException. When flowRequest is null, a null id is returned unchanged.
         * Long.MIN_VALUE negates to itself, because long negation wraps.
         */
        public Long getFreeNodeId() {
                // Goes through the public getter rather than the field, so a subclass that
                // overrides getFlowRequest also changes which branch is taken here.
                if (getFlowRequest() != null) {
                        // Unboxes id, negates the primitive long and autoboxes the result. A
                        // negative stored id therefore comes back positive, e.g. id -5 gives 5.
                        return -id;
                } else {
                        return id;
                }
        }

        /**
         * Stores the value with no check, so null, zero and negative ids are all kept as given.
         * Since getFreeNodeId reads id on every call, a later setId is reflected at once.
         */
        public void setId(Long id) {
                this.id = id;
        }

        /**
         * 标题
         */
        private String title;

        /**
         * 移动类型
         */
        private String type;

        /**
         * 操作人
         */
        private Long creator;

        /**
         * 创建时间
         */
        private LocalDateTime createTime;

        /**
         * 流转启动时间
         */
        private LocalDateTime startTime;

        /**
         * 审批完成日期
         */
        private LocalDateTime endTime;

        /**
         * 流程实例id
         */
        private Long flowRequest;

        /**
         * 租户id
         */
        private String tenantKey;

        /**
         * 流转顺序
         */
        private String lastPath;

        /**
         * 节点后续操作
         */
        private Long nextStep;

        /**
         * 流转序列
         */
        private Long flowSequence;

        /**
         * Integer with no default value. Whatever is stored is returned unchanged by getReadonly
         * and copied as is by the Builder, and no range is enforced.
         */
        private Integer readonly;

        /**
         * 是否表单权限可写
         */
        private Integer formWritable;

        /**
         * 是否设置或签
         */
        private Integer orCheck;

        /**
         * 审核/记录
         */
        private Integer verify;

        /**
         * 节点来源，主要用于自由节点复制
         */
        private Long sourceId;

        /**
         * 是否删除
         */
        private Integer isDelete;

        /**
         * 顺序
         */
        private Integer sort;

        /**
         * 生效失效（0失效,1生效）
         */
        private Integer isDied;

        /**
         * 自动通过
         */
        private Integer autoPassSwitch;

        /**
         * 是否禁用收回
         */
        private Integer takeBackSwitch;

        /**
         * 可收回类型
         */
        private String takeBackType;

        /**
         * 处理时长
         */
        private Integer processTime;

        /**
         * 计划完成时间
         */
        private LocalDateTime planFinishTime;

        /**
         * 实际完成时间
         */
        private LocalDateTime actualFinishTime;

        /**
         * 节点类型（TASK=审批  FLOW_TASK=流转 CC_TASK = 抄送 ）
         */
        private String operateType;
        /**
         * 节点字段版本号
         */
        private Long fieldAuthVersion;

        /**
         * 是否禁用加签办理人
         */
        private Integer addOperatorSwitch;

        /**
         * 是否允许新增节点
         */
        private Integer addStepSwitch;

        /**
         * 新增节点类型：
         * 自定义：CUSTOM；
         * 任意多人：ARBITRARY_MULTIPLE；
         * 任意一人：ARBITRARY_ONE
         */
        private String addStepType;

        /**
         * 是否允许自由退回
         */
        private Integer freeRejectSwitch;

        /**
         * Boxed Integer, null until set. The entity gives its values no meaning and does no range
         * check; it only stores and returns them.
         */
        private Integer subAndCon;

        /**
         * 分支条件满足数
         */
        private Integer orCheckNum;

        /**
         * Kept as a String next to orCheck and orCheckNum. No link between the three is enforced
         * here, so each can be set or left null on its own.
         */
        private String orCheckType;

        /**
         * 执行次数
         */
        private Integer operateRound;

        /**
         * Long that is null until set. It is stored and returned without any check, and build()
         * copies it like every other field.
         */
        private Long flowCondition;

        /**
         * 审批超时类型（CIRCLE=循环执行;SKIP=直接跳过）
         */
        private String timeOutType;

        /**
         * 限时时间(单位小时)
         */
        private Integer timeOutHours;

        /**
         * 通知频率
         */
        private String timeOutFrequency;

        /**
         * 是否允许委托
         */
        private Integer entrustSwitch;

        /**
         * 启用节点抄送人
         */
        private Integer carbonCopySwitch;
        /**
         * 启用代理人抄送
         */
        private Integer copySwitch;
        /**
         * 是否允许打印
         */
        private Integer printSwitch;
        /**
         * 是否允许签章
         */
        private Integer signatureSwitch;
        /**
         * 是否停止全局批准
         */
        private Integer stopGlobalApproveSwitch;
        /**
         * 是否允许编辑流程标题
         */
        private Integer editFlowNameSwitch;

        /**
         * Long copied in build() like the other fields. Nothing here enforces uniqueness or
         * ordering between serial numbers of different steps.
         */
        private Long serialNo;

        /**
         * MyBatis-Plus reads exist = false as "no matching table column" for this field. Java
         * serialization compares the 1L value when reading a stream, so a changed number makes
         * streams written before the change fail with InvalidClassException.
         */
        @TableField(exist = false)
        private static final long serialVersionUID = 1L;

        public String getTitle() {
                return title;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public String getType() {
                return type;
        }

        public void setType(String type) {
                this.type = type;
        }

        public Long getCreator() {
                return creator;
        }

        public void setCreator(Long creator) {
                this.creator = creator;
        }

        public LocalDateTime getCreateTime() {
                return createTime;
        }

        public void setCreateTime(LocalDateTime createTime) {
                this.createTime = createTime;
        }

        public LocalDateTime getStartTime() {
                return startTime;
        }

        public void setStartTime(LocalDateTime startTime) {
                this.startTime = startTime;
        }

        public LocalDateTime getEndTime() {
                return endTime;
        }

        public void setEndTime(LocalDateTime endTime) {
                this.endTime = endTime;
        }

        /**
         * Returned exactly as stored. Whether it is null is the only thing getFreeNodeId looks at.
         */
        public Long getFlowRequest() {
                return flowRequest;
        }

        /**
         * Setting or clearing this flips the sign of getFreeNodeId for the same id. For example,
         * id 9 gives 9 before setFlowRequest(3L), -9 after it, and 9 again after
         * setFlowRequest(null).
         */
        public void setFlowRequest(Long flowRequest) {
                this.flowRequest = flowRequest;
        }

        public String getTenantKey() {
                return tenantKey;
        }

        public void setTenantKey(String tenantKey) {
                this.tenantKey = tenantKey;
        }

        public String getLastPath() {
                return lastPath;
        }

        public void setLastPath(String lastPath) {
                this.lastPath = lastPath;
        }

        public Long getNextStep() {
                return nextStep;
        }

        public void setNextStep(Long nextStep) {
                this.nextStep = nextStep;
        }

        public Long getFlowSequence() {
                return flowSequence;
        }

        public void setFlowSequence(Long flowSequence) {
                this.flowSequence = flowSequence;
        }

        public Integer getReadonly() {
                return readonly;
        }

        public void setReadonly(Integer readonly) {
                this.readonly = readonly;
        }

        public Integer getFormWritable() {
                return formWritable;
        }

        public void setFormWritable(Integer formWritable) {
                this.formWritable = formWritable;
        }

        public Integer getOrCheck() {
                return orCheck;
        }

        public void setOrCheck(Integer orCheck) {
                this.orCheck = orCheck;
        }

        public Integer getVerify() {
                return verify;
        }

        public void setVerify(Integer verify) {
                this.verify = verify;
        }

        public Long getSourceId() {
                return sourceId;
        }

        public void setSourceId(Long sourceId) {
                this.sourceId = sourceId;
        }

        public Integer getIsDelete() {
                return isDelete;
        }

        /**
         * Only assigns the flag. Nothing in this class removes, hides or filters the entity based
         * on it.
         */
        public void setIsDelete(Integer isDelete) {
                this.isDelete = isDelete;
        }

        public Integer getSort() {
                return sort;
        }

        public void setSort(Integer sort) {
                this.sort = sort;
        }

        public Integer getIsDied() {
                return isDied;
        }

        /**
         * No check keeps the value within the range named on the field, so any Integer, including
         * null, is stored and returned as given.
         */
        public void setIsDied(Integer isDied) {
                this.isDied = isDied;
        }

        public Integer getAutoPassSwitch() {
                return autoPassSwitch;
        }

        public void setAutoPassSwitch(Integer autoPassSwitch) {
                this.autoPassSwitch = autoPassSwitch;
        }

        public Integer getTakeBackSwitch() {
                return takeBackSwitch;
        }

        public void setTakeBackSwitch(Integer takeBackSwitch) {
                this.takeBackSwitch = takeBackSwitch;
        }

        public String getTakeBackType() {
                return takeBackType;
        }

        public void setTakeBackType(String takeBackType) {
                this.takeBackType = takeBackType;
        }

        public Integer getProcessTime() {
                return processTime;
        }

        public void setProcessTime(Integer processTime) {
                this.processTime = processTime;
        }

        public LocalDateTime getPlanFinishTime() {
                return planFinishTime;
        }

        /**
         * Neither setter checks planFinishTime against actualFinishTime, or startTime against
         * endTime, so the times may be stored in any order. LocalDateTime carries no zone or
         * offset.
         */
        public void setPlanFinishTime(LocalDateTime planFinishTime) {
                this.planFinishTime = planFinishTime;
        }

        public LocalDateTime getActualFinishTime() {
                return actualFinishTime;
        }

        public void setActualFinishTime(LocalDateTime actualFinishTime) {
                this.actualFinishTime = actualFinishTime;
        }

        public String getOperateType() {
                return operateType;
        }

        /**
         * Accepts any String. The values listed on the field are not checked, so any other text,
         * including an empty string or null, is stored as given.
         */
        public void setOperateType(String operateType) {
                this.operateType = operateType;
        }

        public Long getFieldAuthVersion() {
                return fieldAuthVersion;
        }

        public void setFieldAuthVersion(Long fieldAuthVersion) {
                this.fieldAuthVersion = fieldAuthVersion;
        }

        public Integer getAddOperatorSwitch() {
                return addOperatorSwitch;
        }

        public void setAddOperatorSwitch(Integer addOperatorSwitch) {
                this.addOperatorSwitch = addOperatorSwitch;
        }

        public Integer getAddStepSwitch() {
                return addStepSwitch;
        }

        public void setAddStepSwitch(Integer addStepSwitch) {
                this.addStepSwitch = addStepSwitch;
        }

        public String getAddStepType() {
                return addStepType;
        }

        /**
         * Takes any String. Nothing matches it against the listed kinds or ties it to
         * addStepSwitch, so both can be set independently.
         */
        public void setAddStepType(String addStepType) {
                this.addStepType = addStepType;
        }

        public Integer getFreeRejectSwitch() {
                return freeRejectSwitch;
        }

        public void setFreeRejectSwitch(Integer freeRejectSwitch) {
                this.freeRejectSwitch = freeRejectSwitch;
        }

        public Integer getSubAndCon() {
                return subAndCon;
        }

        public void setSubAndCon(Integer subAndCon) {
                this.subAndCon = subAndCon;
        }

        public Integer getOrCheckNum() {
                return orCheckNum;
        }

        /**
         * Stores the count with no lower or upper bound. Zero, negative values and null all pass
         * through, and it is not compared with the number of anything else here.
         */
        public void setOrCheckNum(Integer orCheckNum) {
                this.orCheckNum = orCheckNum;
        }

        public String getOrCheckType() {
                return orCheckType;
        }

        public void setOrCheckType(String orCheckType) {
                this.orCheckType = orCheckType;
        }

        public Integer getOperateRound() {
                return operateRound;
        }

        public void setOperateRound(Integer operateRound) {
                this.operateRound = operateRound;
        }

        public Long getFlowCondition() {
                return flowCondition;
        }

        public void setFlowCondition(Long flowCondition) {
                this.flowCondition = flowCondition;
        }

        public String getTimeOutType() {
                return timeOutType;
        }

        /**
         * Any String is kept. The listed kinds are not checked, and no link to timeOutHours or
         * timeOutFrequency is enforced.
         */
        public void setTimeOutType(String timeOutType) {
                this.timeOutType = timeOutType;
        }

        public Integer getTimeOutHours() {
                return timeOutHours;
        }

        /**
         * Stored in an Integer with no range check, so zero, negative values and null pass through
         * unchanged.
         */
        public void setTimeOutHours(Integer timeOutHours) {
                this.timeOutHours = timeOutHours;
        }

        public String getTimeOutFrequency() {
                return timeOutFrequency;
        }

        public void setTimeOutFrequency(String timeOutFrequency) {
                this.timeOutFrequency = timeOutFrequency;
        }

        public Integer getEntrustSwitch() {
                return entrustSwitch;
        }

        public void setEntrustSwitch(Integer entrustSwitch) {
                this.entrustSwitch = entrustSwitch;
        }

        public Integer getCarbonCopySwitch() {
                return carbonCopySwitch;
        }

        public void setCarbonCopySwitch(Integer carbonCopySwitch) {
                this.carbonCopySwitch = carbonCopySwitch;
        }

        public Integer getCopySwitch() {
                return copySwitch;
        }

        public void setCopySwitch(Integer copySwitch) {
                this.copySwitch = copySwitch;
        }

        public Integer getPrintSwitch() {
                return printSwitch;
        }

        public void setPrintSwitch(Integer printSwitch) {
                this.printSwitch = printSwitch;
        }

        public Integer getSignatureSwitch() {
                return signatureSwitch;
        }

        public void setSignatureSwitch(Integer signatureSwitch) {
                this.signatureSwitch = signatureSwitch;
        }

        public Integer getStopGlobalApproveSwitch() {
                return stopGlobalApproveSwitch;
        }

        public void setStopGlobalApproveSwitch(Integer stopGlobalApproveSwitch) {
                this.stopGlobalApproveSwitch = stopGlobalApproveSwitch;
        }

        public Integer getEditFlowNameSwitch() {
                return editFlowNameSwitch;
        }

        public void setEditFlowNameSwitch(Integer editFlowNameSwitch) {
                this.editFlowNameSwitch = editFlowNameSwitch;
        }

        public Long getSerialNo() {
                return serialNo;
        }

        public void setSerialNo(Long serialNo) {
                this.serialNo = serialNo;
        }



        /**
         * Static, so it is called on the class, and it always returns the 1L constant declared
         * above.
         */
        public static long getSerialVersionUID() {
                return serialVersionUID;
        }

        /**
         * Same as Builder.aFlowStepEntity(): each call returns a fresh, empty Builder. Typical use
         * is FlowStepEntity.Build().id(1L).flowRequest(7L).build(), whose getFreeNodeId is -1.
         */
        public static Builder Build(){
         return FlowStepEntity.Builder.aFlowStepEntity();
        }


        /**
         * Final and built only through static factories. It holds one field for every entity
         * instance field except formid, and each method assigns its field and returns this so
         * calls can be chained. A later call for the same field wins, e.g. id(1L).id(2L) keeps 2.
         */
        public static final class Builder{
                /**
                 * Builder fields mirror the entity's instance fields one to one and carry no
                 * defaults. build() on an untouched Builder therefore yields an entity whose
                 * fields are all null.
                 */
                private Long id;
                private String title;
                private String type;
                private Long creator;
                private LocalDateTime createTime;
                private LocalDateTime startTime;
                private LocalDateTime endTime;
                private Long flowRequest;
                private String tenantKey;
                private String lastPath;
                private Long nextStep;
                private Long flowSequence;
                private Integer readonly;
                private Integer formWritable;
                private Integer orCheck;
                private Integer verify;
                private Long sourceId;
                private Integer isDelete;
                private Integer sort;
                private Integer isDied;
                private Integer autoPassSwitch;
                private Integer takeBackSwitch;
                private String takeBackType;
                private Integer processTime;
                private LocalDateTime planFinishTime;
                private LocalDateTime actualFinishTime;
                private String operateType;
                private Long fieldAuthVersion;
                private Integer addOperatorSwitch;
                private Integer addStepSwitch;
                private String addStepType;
                private Integer freeRejectSwitch;
                private Integer subAndCon;
                private Integer orCheckNum;
                private String orCheckType;
                private Integer operateRound;
                private Long flowCondition;
                private String timeOutType;
                private Integer timeOutHours;
                private String timeOutFrequency;
                private Integer entrustSwitch;
                private Integer carbonCopySwitch;
                private Integer copySwitch;
                private Integer printSwitch;
                private Integer signatureSwitch;
                private Integer stopGlobalApproveSwitch;
                private Integer editFlowNameSwitch;
                private Long serialNo;

                /**
                 * Private, so a Builder can be had only through aFlowStepEntity or
                 * FlowStepEntity.Build.
                 */
                private Builder() {
                }

                /**
                 * Returns a new Builder on every call, so two callers never share pending values.
                 */
                public static Builder aFlowStepEntity(){
                        return new Builder();
                }

                /**
                 * Together with flowRequest, this decides getFreeNodeId on the built entity.
                 * Setting both gives the negated form, while setting only id gives it unchanged.
                 */
                public Builder id(Long id) {
                        this.id = id;
                        return this;
                }

                public Builder title(String title) {
                        this.title = title;
                        return this;
                }

                public Builder type(String type) {
                        this.type = type;
                        return this;
                }

                public Builder creator(Long creator) {
                        this.creator = creator;
                        return this;
                }

                public Builder createTime(LocalDateTime createTime) {
                        this.createTime = createTime;
                        return this;
                }

                public Builder startTime(LocalDateTime startTime) {
                        this.startTime = startTime;
                        return this;
                }

                public Builder endTime(LocalDateTime endTime) {
                        this.endTime = endTime;
                        return this;
                }

                /**
                 * Only its nullness is used by the entity's computed accessor. Passing any
                 * non-null value, even 0, makes getFreeNodeId negate the id.
                 */
                public Builder flowRequest(Long flowRequest) {
                        this.flowRequest = flowRequest;
                        return this;
                }

                public Builder tenantKey(String tenantKey) {
                        this.tenantKey = tenantKey;
                        return this;
                }

                public Builder lastPath(String lastPath) {
                        this.lastPath = lastPath;
                        return this;
                }

                public Builder nextStep(Long nextStep) {
                        this.nextStep = nextStep;
                        return this;
                }

                public Builder flowSequence(Long flowSequence) {
                        this.flowSequence = flowSequence;
                        return this;
                }

                public Builder readonly(Integer readonly) {
                        this.readonly = readonly;
                        return this;
                }

                public Builder formWritable(Integer formWritable) {
                        this.formWritable = formWritable;
                        return this;
                }

                public Builder orCheck(Integer orCheck) {
                        this.orCheck = orCheck;
                        return this;
                }

                public Builder verify(Integer verify) {
                        this.verify = verify;
                        return this;
                }

                public Builder sourceId(Long sourceId) {
                        this.sourceId = sourceId;
                        return this;
                }

                public Builder isDelete(Integer isDelete) {
                        this.isDelete = isDelete;
                        return this;
                }

                public Builder sort(Integer sort) {
                        this.sort = sort;
                        return this;
                }

                public Builder isDied(Integer isDied) {
                        this.isDied = isDied;
                        return this;
                }

                public Builder autoPassSwitch(Integer autoPassSwitch) {
                        this.autoPassSwitch = autoPassSwitch;
                        return this;
                }

                public Builder takeBackSwitch(Integer takeBackSwitch) {
                        this.takeBackSwitch = takeBackSwitch;
                        return this;
                }

                public Builder takeBackType(String takeBackType) {
                        this.takeBackType = takeBackType;
                        return this;
                }

                public Builder processTime(Integer processTime) {
                        this.processTime = processTime;
                        return this;
                }

                public Builder planFinishTime(LocalDateTime planFinishTime) {
                        this.planFinishTime = planFinishTime;
                        return this;
                }

                public Builder actualFinishTime(LocalDateTime actualFinishTime) {
                        this.actualFinishTime = actualFinishTime;
                        return this;
                }

                public Builder operateType(String operateType) {
                        this.operateType = operateType;
                        return this;
                }

                public Builder fieldAuthVersion(Long fieldAuthVersion) {
                        this.fieldAuthVersion = fieldAuthVersion;
                        return this;
                }

                public Builder addOperatorSwitch(Integer addOperatorSwitch) {
                        this.addOperatorSwitch = addOperatorSwitch;
                        return this;
                }

                public Builder addStepSwitch(Integer addStepSwitch) {
                        this.addStepSwitch = addStepSwitch;
                        return this;
                }

                public Builder addStepType(String addStepType) {
                        this.addStepType = addStepType;
                        return this;
                }

                public Builder freeRejectSwitch(Integer freeRejectSwitch) {
                        this.freeRejectSwitch = freeRejectSwitch;
                        return this;
                }

                public Builder subAndCon(Integer subAndCon) {
                        this.subAndCon = subAndCon;
                        return this;
                }

                public Builder orCheckNum(Integer orCheckNum) {
                        this.orCheckNum = orCheckNum;
                        return this;
                }

                public Builder orCheckType(String orCheckType) {
                        this.orCheckType = orCheckType;
                        return this;
                }

                public Builder operateRound(Integer operateRound) {
                        this.operateRound = operateRound;
                        return this;
                }

                public Builder flowCondition(Long flowCondition) {
                        this.flowCondition = flowCondition;
                        return this;
                }

                public Builder timeOutType(String timeOutType) {
                        this.timeOutType = timeOutType;
                        return this;
                }

                public Builder timeOutHours(Integer timeOutHours) {
                        this.timeOutHours = timeOutHours;
                        return this;
                }

                public Builder timeOutFrequency(String timeOutFrequency) {
                        this.timeOutFrequency = timeOutFrequency;
                        return this;
                }

                public Builder entrustSwitch(Integer entrustSwitch) {
                        this.entrustSwitch = entrustSwitch;
                        return this;
                }

                public Builder carbonCopySwitch(Integer carbonCopySwitch) {
                        this.carbonCopySwitch = carbonCopySwitch;
                        return this;
                }

                public Builder copySwitch(Integer copySwitch) {
                        this.copySwitch = copySwitch;
                        return this;
                }

                public Builder printSwitch(Integer printSwitch) {
                        this.printSwitch = printSwitch;
                        return this;
                }

                public Builder signatureSwitch(Integer signatureSwitch) {
                        this.signatureSwitch = signatureSwitch;
                        return this;
                }

                public Builder stopGlobalApproveSwitch(Integer stopGlobalApproveSwitch) {
                        this.stopGlobalApproveSwitch = stopGlobalApproveSwitch;
                        return this;
                }

                public Builder editFlowNameSwitch(Integer editFlowNameSwitch) {
                        this.editFlowNameSwitch = editFlowNameSwitch;
                        return this;
                }

                public Builder serialNo(Long serialNo) {
                        this.serialNo = serialNo;
                        return this;
                }

                /**
                 * Creates a new entity and copies each Builder field through the entity's setters.
                 * The Builder keeps its values, so calling build() again yields a second, separate
                 * entity with the same values. The String and LocalDateTime values are shared
                 * between such entities rather than copied; both types are immutable. formid is
                 * not among the copied fields, so it stays null until setFormid is called on the
                 * result.
                 */
                public FlowStepEntity build(){
                        FlowStepEntity flowStepEntity = new FlowStepEntity();
                        // The order of these copies does not affect the outcome, because each
                        // setter only assigns its own field. getFreeNodeId reads id and
                        // flowRequest when it is called, not at build time.
                        flowStepEntity.setId(id);
                        flowStepEntity.setTitle(title);
                        flowStepEntity.setType(type);
                        flowStepEntity.setCreator(creator);
                        flowStepEntity.setCreateTime(createTime);
                        flowStepEntity.setStartTime(startTime);
                        flowStepEntity.setEndTime(endTime);
                        flowStepEntity.setFlowRequest(flowRequest);
                        flowStepEntity.setTenantKey(tenantKey);
                        flowStepEntity.setLastPath(lastPath);
                        flowStepEntity.setNextStep(nextStep);
                        flowStepEntity.setFlowSequence(flowSequence);
                        flowStepEntity.setReadonly(readonly);
                        flowStepEntity.setFormWritable(formWritable);
                        flowStepEntity.setOrCheck(orCheck);
                        flowStepEntity.setVerify(verify);
                        flowStepEntity.setSourceId(sourceId);
                        flowStepEntity.setIsDelete(isDelete);
                        flowStepEntity.setSort(sort);
                        flowStepEntity.setIsDied(isDied);
                        flowStepEntity.setAutoPassSwitch(autoPassSwitch);
                        flowStepEntity.setTakeBackSwitch(takeBackSwitch);
                        flowStepEntity.setTakeBackType(takeBackType);
                        flowStepEntity.setProcessTime(processTime);
                        flowStepEntity.setPlanFinishTime(planFinishTime);
                        flowStepEntity.setActualFinishTime(actualFinishTime);
                        flowStepEntity.setOperateType(operateType);
                        flowStepEntity.setFieldAuthVersion(fieldAuthVersion);
                        flowStepEntity.setAddOperatorSwitch(addOperatorSwitch);
                        flowStepEntity.setAddStepSwitch(addStepSwitch);
                        flowStepEntity.setAddStepType(addStepType);
                        flowStepEntity.setFreeRejectSwitch(freeRejectSwitch);
                        flowStepEntity.setSubAndCon(subAndCon);
                        flowStepEntity.setOrCheckNum(orCheckNum);
                        flowStepEntity.setOrCheckType(orCheckType);
                        flowStepEntity.setOperateRound(operateRound);
                        flowStepEntity.setFlowCondition(flowCondition);
                        flowStepEntity.setTimeOutType(timeOutType);
                        flowStepEntity.setTimeOutHours(timeOutHours);
                        flowStepEntity.setTimeOutFrequency(timeOutFrequency);
                        flowStepEntity.setEntrustSwitch(entrustSwitch);
                        flowStepEntity.setCarbonCopySwitch(carbonCopySwitch);
                        flowStepEntity.setCopySwitch(copySwitch);
                        flowStepEntity.setPrintSwitch(printSwitch);
                        flowStepEntity.setSignatureSwitch(signatureSwitch);
                        flowStepEntity.setStopGlobalApproveSwitch(stopGlobalApproveSwitch);
                        flowStepEntity.setEditFlowNameSwitch(editFlowNameSwitch);
                        flowStepEntity.setSerialNo(serialNo);
                        // The returned entity holds no reference back to the Builder. Later
                        // Builder calls do not change an entity that was already built.
                        return flowStepEntity;
                }
        }


    /**
     * Declared after the Builder and absent from it, so it can be set only through setFormid. It
     * is not transient, so Java serialization writes it with the other fields.
     */
    private Long formid;

    public Long getFormid() {
        return formid;
    }

    public void setFormid(Long formid) {
        this.formid = formid;
    }
}
