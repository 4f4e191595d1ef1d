/*
 * Collects the inputs of a request-list count query on top of RequestListBaseQueryDto: flags
 * choosing which extra sources to include, user, branch and workflow id lists, a dimension id and
 * key, a base minimum and row limit, an order list and several prepared SQL where strings. The two
 * constructors seed the parent with a user and that user's tenant key, then set either the ofs
 * trio or the dimension pair; every other field is filled afterwards through setters. The class
 * only stores values and enforces no rule about which fields must be set together.
 */
package com.zalmevel.workflow.common.dto.list.listcount;

import com.zalmevel.workflow.common.dto.list.RequestListBaseQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 流程列表计数查询实体类，继承自{@link RequestListBaseQueryDto}
 */
public class RequestListCountQueryDto extends RequestListBaseQueryDto implements Serializable {

    /**
     * Fixed so serialized instances stay readable after recompiling; changing it makes earlier
     * serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9109577821666446795L;

    /*
     * ofs 快速搜索筛选条件sql
     */
    private String ofsSqlStr;

    /*
     * 是否需要 ofs 快速搜索筛选条件
     */
    private boolean isNeedOfs;

    /*
     * 是否需要进行 IUT 查询
     */
    private boolean isNeedIut;

    /**
     * 是否需要进行 SDK 查询
     */
    private boolean isNeedSdk;

    /**
     * sdk 模块信息
     */
    private List<Long> sdkModules;

    /*
     * 人员 id
     */
    private long resourceId;

    /*
     * 人员分部列表
     */
    private List<Long> resourceSubIdList;

    /*
     * 人员**脱离**分部列表
     */
    private List<Long> resourceUnSubIdList;

    /*
     * 当前日期
     */
    private String currDate;

    /*
     * 维度类型ID
     */
    private int dimensionTabid;

    /*
     * 维度类型KEY
     */
    private String dimensionTabkey;

    /*
     * 查看人员 id
     */
    private List<Long> userIds;

    /*
     * 查看人员 master id
     */
    private List<Long> userMasterIds;

    /*
     * 权限内工作流路径
     */
    private List<Long> workflowIds;

    /**
     * 基准最小值
     */
    private Long selectMinValue;

    /**
     * 语句限制行数
     */
    private int limitNum;

    /**
     * 排序字段列表
     */
    private List<RequestListOrderEntity> orderList;

    /**
     * 高级搜索sql
     */
    private String formFilterSql;

    /**
     * belongto场景下的用户ID集合
     */
    private List<Long> belongtoUserMasterIds;

    /**
     * agent
     */
    private boolean agentInTodo;
    /**
     * This class never builds or checks this text; it is returned and printed exactly as set.
     */
    private String agentSqlWhere;
    /**
     * Kept apart from agentSqlWhere; the two strings and the agentInTodo flag are independent
     * fields with no rule tying them together in this class.
     */
    private String todoCommonSqlWhere4Agent;

    /**
     * Leaves every field at its Java default: booleans false, resourceId, dimensionTabid and
     * limitNum 0, and the Long, String and List fields null; no user or tenant is passed to the
     * parent.
     */
    public RequestListCountQueryDto() {
    }

    /**
     * Sets ofsSqlStr, isNeedOfs and currDate, leaving dimensionTabid at 0 and dimensionTabkey
     * null.
     */
    public RequestListCountQueryDto(String ofsSqlStr, boolean isNeedOfs, String currDate, WeaUser currUser) {
        // currUser is dereferenced while the arguments are evaluated, so a null user throws
        // NullPointerException before any field is set; the tenant key passed up always comes from
        // this same user.
        super(currUser, currUser.getTenantKey());
        this.ofsSqlStr = ofsSqlStr;
        this.isNeedOfs = isNeedOfs;
        this.currDate = currDate;
    }

    /**
     * Sets the dimension id and key, leaving ofsSqlStr and currDate null and isNeedOfs false.
     */
    public RequestListCountQueryDto(int dimensionTabid, String dimensionTabkey, WeaUser currUser) {
        super(currUser, currUser.getTenantKey());
        this.dimensionTabid = dimensionTabid;
        this.dimensionTabkey = dimensionTabkey;
    }

    public String getOfsSqlStr() {
        return ofsSqlStr;
    }

    public void setOfsSqlStr(String ofsSqlStr) {
        this.ofsSqlStr = ofsSqlStr;
    }

    public boolean isNeedOfs() {
        return isNeedOfs;
    }

    /**
     * Bean-style accessor names drop the is prefix, so JavaBeans introspection sees the property
     * as needOfs even though the field is isNeedOfs; the same holds for needIut and needSdk.
     */
    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public List<Long> getResourceSubIdList() {
        return resourceSubIdList;
    }

    public void setResourceSubIdList(List<Long> resourceSubIdList) {
        this.resourceSubIdList = resourceSubIdList;
    }

    public List<Long> getResourceUnSubIdList() {
        return resourceUnSubIdList;
    }

    public void setResourceUnSubIdList(List<Long> resourceUnSubIdList) {
        this.resourceUnSubIdList = resourceUnSubIdList;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public int getDimensionTabid() {
        return dimensionTabid;
    }

    public void setDimensionTabid(int dimensionTabid) {
        this.dimensionTabid = dimensionTabid;
    }

    public String getDimensionTabkey() {
        return dimensionTabkey;
    }

    public void setDimensionTabkey(String dimensionTabkey) {
        this.dimensionTabkey = dimensionTabkey;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public List<Long> getUserMasterIds() {
        return userMasterIds;
    }

    public void setUserMasterIds(List<Long> userMasterIds) {
        this.userMasterIds = userMasterIds;
    }

    public boolean isNeedIut() {
        return isNeedIut;
    }

    public void setNeedIut(boolean needIut) {
        isNeedIut = needIut;
    }

    public boolean isNeedSdk() {
        return isNeedSdk;
    }

    public void setNeedSdk(boolean needSdk) {
        isNeedSdk = needSdk;
    }

    public List<Long> getSdkModules() {
        return sdkModules;
    }

    public void setSdkModules(List<Long> sdkModules) {
        this.sdkModules = sdkModules;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    /**
     * Kept by reference, like the other List fields, so a caller that reuses and then edits a list
     * changes this query too.
     */
    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * Boxed Long, so it stays null until set, unlike the primitive limitNum, which reads 0;
     * callers that unbox it must check for null first.
     */
    public Long getSelectMinValue() {
        return selectMinValue;
    }

    public void setSelectMinValue(Long selectMinValue) {
        this.selectMinValue = selectMinValue;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    public List<Long> getBelongtoUserMasterIds() {
        return belongtoUserMasterIds;
    }

    public void setBelongtoUserMasterIds(List<Long> belongtoUserMasterIds) {
        this.belongtoUserMasterIds = belongtoUserMasterIds;
    }

    public boolean isAgentInTodo() {
        return agentInTodo;
    }

    public void setAgentInTodo(boolean agentInTodo) {
        this.agentInTodo = agentInTodo;
    }

    public String getAgentSqlWhere() {
        return agentSqlWhere;
    }

    public void setAgentSqlWhere(String agentSqlWhere) {
        this.agentSqlWhere = agentSqlWhere;
    }

    public String getTodoCommonSqlWhere4Agent() {
        return todoCommonSqlWhere4Agent;
    }

    public void setTodoCommonSqlWhere4Agent(String todoCommonSqlWhere4Agent) {
        this.todoCommonSqlWhere4Agent = todoCommonSqlWhere4Agent;
    }

    @Override
    public String toString() {
        // Prints all 22 of this class's own fields in declaration order but none of the parent's;
        // strings are quoted, so an unset currDate prints as currDate='null'.
        return "RequestListCountQueryDto{" +
                "ofsSqlStr='" + ofsSqlStr + '\'' +
                ", isNeedOfs=" + isNeedOfs +
                ", isNeedIut=" + isNeedIut +
                ", isNeedSdk=" + isNeedSdk +
                ", sdkModules=" + sdkModules +
                ", resourceId=" + resourceId +
                ", resourceSubIdList=" + resourceSubIdList +
                ", resourceUnSubIdList=" + resourceUnSubIdList +
                ", currDate='" + currDate + '\'' +
                ", dimensionTabid=" + dimensionTabid +
                ", dimensionTabkey='" + dimensionTabkey + '\'' +
                ", userIds=" + userIds +
                ", userMasterIds=" + userMasterIds +
                ", workflowIds=" + workflowIds +
                ", selectMinValue=" + selectMinValue +
                ", limitNum=" + limitNum +
                ", orderList=" + orderList +
                ", formFilterSql='" + formFilterSql + '\'' +
                ", belongtoUserMasterIds=" + belongtoUserMasterIds +
                ", agentInTodo=" + agentInTodo +
                ", agentSqlWhere='" + agentSqlWhere + '\'' +
                ", todoCommonSqlWhere4Agent='" + todoCommonSqlWhere4Agent + '\'' +
                '}';
    }
}
