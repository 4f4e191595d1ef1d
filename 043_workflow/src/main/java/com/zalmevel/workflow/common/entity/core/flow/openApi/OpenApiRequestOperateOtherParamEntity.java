/*
 * Carries optional settings that accompany an open API workflow operation: security level, return
 * target, agent and sign order, feedback and annotation permissions, time limits and reminder
 * switches. Most fields are boxed Integer, Long or Boolean, so null means the caller supplied
 * nothing and stays distinct from 0 or false. Only isCreate, isTest and isAgent are primitive
 * booleans that default to false. The class only stores values: setters accept anything, including
 * out-of-range flags, and nothing checks that related fields, such as the three time-limit parts,
 * agree. Its node and agent ids are marked for string output in JSON.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @Description: 流程操作其它参数实体
 */
public class OpenApiRequestOperateOtherParamEntity implements Serializable {

    /**
     * Nullable: auto-unboxing a null getSecLevel() into an int throws NullPointerException, so
     * readers must test for null first. The same applies to every Integer setting below.
     */
    private Integer secLevel;                                   // 密级
    private String secValidity;                                 // 保密期限
    /**
     * Boxed but preset to false, so it reads false unless setOpen passes another value;
     * setOpen(null) still replaces that default with null.
     */
    private Boolean isOpen = false;                             // 是否公开
    /**
     * When non-null it is written to JSON as a string, as are beAgentId and addMinusNodeId; a null
     * id is written as null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fixedNodeId;                                   // 退回指定节点ID
    /**
     * Primitive, so a value that is never set reads as false, the same as isTest and isAgent.
     */
    private boolean isCreate;                                   // 仅创建流程
    private boolean isTest;                                     // 测试模式
    private boolean isAgent;                                    // 是否代理
    @JsonSerialize(using = ToStringSerializer.class)
    private Long beAgentId;                                     // 被代理人身份ID
    @JsonSerialize(using = ToStringSerializer.class)
    private Long addMinusNodeId;                                // 指定加减签节点ID
    /**
     * Declared Integer rather than Boolean, like most switches here, so it can hold any number,
     * not just 0 or 1.
     */
    private Integer isMonitor;                                // 是否加强监控
    private Integer addMinusOperateRound;                     // 加减签操作回合
    private Integer signOrder;                                // 会签处理顺序
    private Integer addOperatorType;   //抄送人操作类型

    private Integer ccNeedBack;                               //抄送操作是否附带反馈
    private Integer forwardNeedBack;                          //转发操作是否附带反馈
    private Integer allowForward;                             //是否允许转发
    private Integer ccAllowAnnotation;                             //抄送操作是否允许批注
    private Integer allowAnnotation;                             //操作是否允许批注
    private Integer allowCirculate;                             //是否允许传阅
    private Integer circulateNeedBack;                             //传阅操作是否附带反馈

    /**
     * Stored as given, with no trimming or length check.
     */
    private String requestName; //修改后的流程标题


    /**
     * The limit is held as three independent parts: one day, two hours and thirty minutes is
     * stored as 1, 2 and 30. Nothing normalizes them, so 90 minutes stays 90 rather than becoming
     * 1 hour 30. The parts are kept even when this flag is 0 or null.
     */
    private Integer isOpenTimeLimit;                        //是否开启时限
    private Integer limitDay;                               //时限天数
    private Integer limitHour;                              //时限小时数
    private Integer limitMinute;                            //时限分钟数
    private Integer isReadOnly;                             //是否只读模式


    private Integer canDoneConsul;                          //代办人提交操作能否将已办转为抄送

    /**
     * Protected, like isOneUser, so subclasses and this package can assign it without the setter.
     */
    protected Integer userCurrentNodeType;                      // 用户当前节点身份类型
    protected Integer isOneUser;                                // 是否单用户发起流转

    private Integer isNeedBack;                                 //反馈是否开启 0：表示关闭，1：表示开启
    /**
     * The only reminder setting typed as String, so its format is whatever the caller sends.
     */
    private String otherReminder;
    /**
     * These four operator fields are separate Integers set one by one; nothing here checks their
     * values or how they relate.
     */
    private Integer currentOperator;                            //当前操作者
    private Integer doneOperator;                               //已办人
    private Integer submitOperator;                             //提交操作者
    private Integer ccOperator;                                 //抄送人
    private Integer messageRemind;                              //操作者消息 0：表示不提醒，1：表示提醒
    private Integer emailRemind;                                //操作者邮件 0：表示不提醒，1：表示提醒

    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    public String getSecValidity() {
        return secValidity;
    }

    public void setSecValidity(String secValidity) {
        this.secValidity = secValidity;
    }

    /**
     * Named getOpen rather than getIsOpen, so JavaBeans-based tools expose the property as open.
     */
    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public Long getFixedNodeId() {
        return fixedNodeId;
    }

    public void setFixedNodeId(Long fixedNodeId) {
        this.fixedNodeId = fixedNodeId;
    }

    /**
     * Together with setCreate this forms the boolean property create; the field name isCreate is
     * not the property name, and isTest and isAgent follow the same pattern.
     */
    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public Long getAddMinusNodeId() {
        return addMinusNodeId;
    }

    public void setAddMinusNodeId(Long addMinusNodeId) {
        this.addMinusNodeId = addMinusNodeId;
    }

    public Integer getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(Integer isMonitor) {
        this.isMonitor = isMonitor;
    }

    public Integer getAddMinusOperateRound() {
        return addMinusOperateRound;
    }

    public void setAddMinusOperateRound(Integer addMinusOperateRound) {
        this.addMinusOperateRound = addMinusOperateRound;
    }

    public Integer getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(Integer signOrder) {
        this.signOrder = signOrder;
    }

    public Integer getCcNeedBack() {
        return ccNeedBack;
    }

    public void setCcNeedBack(Integer ccNeedBack) {
        this.ccNeedBack = ccNeedBack;
    }

    public Integer getForwardNeedBack() {
        return forwardNeedBack;
    }

    public void setForwardNeedBack(Integer forwardNeedBack) {
        this.forwardNeedBack = forwardNeedBack;
    }

    public Integer getAllowForward() {
        return allowForward;
    }

    public void setAllowForward(Integer allowForward) {
        this.allowForward = allowForward;
    }

    public Integer getAllowAnnotation() {
        return allowAnnotation;
    }

    public void setAllowAnnotation(Integer allowAnnotation) {
        this.allowAnnotation = allowAnnotation;
    }

    public Integer getAllowCirculate() {
        return allowCirculate;
    }

    public void setAllowCirculate(Integer allowCirculate) {
        this.allowCirculate = allowCirculate;
    }

    public Integer getCirculateNeedBack() {
        return circulateNeedBack;
    }

    public void setCirculateNeedBack(Integer circulateNeedBack) {
        this.circulateNeedBack = circulateNeedBack;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public Integer getIsOpenTimeLimit() {
        return isOpenTimeLimit;
    }

    public void setIsOpenTimeLimit(Integer isOpenTimeLimit) {
        this.isOpenTimeLimit = isOpenTimeLimit;
    }

    public Integer getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(Integer limitDay) {
        this.limitDay = limitDay;
    }

    public Integer getLimitHour() {
        return limitHour;
    }

    public void setLimitHour(Integer limitHour) {
        this.limitHour = limitHour;
    }

    public Integer getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(Integer limitMinute) {
        this.limitMinute = limitMinute;
    }

    public Integer getUserCurrentNodeType() {
        return userCurrentNodeType;
    }

    public void setUserCurrentNodeType(Integer userCurrentNodeType) {
        this.userCurrentNodeType = userCurrentNodeType;
    }

    public Integer getIsOneUser() {
        return isOneUser;
    }

    public void setIsOneUser(Integer isOneUser) {
        this.isOneUser = isOneUser;
    }

    public Integer getIsNeedBack() {
        return isNeedBack;
    }

    public void setIsNeedBack(Integer isNeedBack) {
        this.isNeedBack = isNeedBack;
    }

    public String getOtherReminder() {
        return otherReminder;
    }

    public void setOtherReminder(String otherReminder) {
        this.otherReminder = otherReminder;
    }

    public Integer getCurrentOperator() {
        return currentOperator;
    }

    public void setCurrentOperator(Integer currentOperator) {
        this.currentOperator = currentOperator;
    }

    public Integer getDoneOperator() {
        return doneOperator;
    }

    public void setDoneOperator(Integer doneOperator) {
        this.doneOperator = doneOperator;
    }

    public Integer getSubmitOperator() {
        return submitOperator;
    }

    public void setSubmitOperator(Integer submitOperator) {
        this.submitOperator = submitOperator;
    }

    public Integer getCcOperator() {
        return ccOperator;
    }

    public void setCcOperator(Integer ccOperator) {
        this.ccOperator = ccOperator;
    }

    public Integer getMessageRemind() {
        return messageRemind;
    }

    public void setMessageRemind(Integer messageRemind) {
        this.messageRemind = messageRemind;
    }

    public Integer getEmailRemind() {
        return emailRemind;
    }

    public void setEmailRemind(Integer emailRemind) {
        this.emailRemind = emailRemind;
    }

    public Integer getCcAllowAnnotation() {
        return ccAllowAnnotation;
    }

    public void setCcAllowAnnotation(Integer ccAllowAnnotation) {
        this.ccAllowAnnotation = ccAllowAnnotation;
    }

    public Integer getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(Integer isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public Integer getCanDoneConsul() {
        return canDoneConsul;
    }

    public void setCanDoneConsul(Integer canDoneConsul) {
        this.canDoneConsul = canDoneConsul;
    }

    /**
     * The agent flag and beAgentId change through separate setters, so a caller switching agent
     * mode must update both.
     */
    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public Long getBeAgentId() {
        return beAgentId;
    }

    public void setBeAgentId(Long beAgentId) {
        this.beAgentId = beAgentId;
    }

    /**
     * Nullable like the other Integer settings; this class defines no set of allowed values for
     * it.
     */
    public Integer getAddOperatorType() {
        return addOperatorType;
    }

    public void setAddOperatorType(Integer addOperatorType) {
        this.addOperatorType = addOperatorType;
    }
}
