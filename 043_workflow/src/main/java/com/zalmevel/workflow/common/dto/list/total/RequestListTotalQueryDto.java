package com.zalmevel.workflow.common.dto.list.total;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuery4ListQueryInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

public  class RequestListTotalQueryDto{
    
    /**
     * SQL fragment stored and returned exactly as given; no check is made on it here.
     */
    private String formFilterSql;

    /**
     * Set by the three- and four-argument constructors or setNeedOfs; stays false with the
     * two-argument or no-argument constructor.
     */
    private boolean isNeedOfs;
    /**
     * 是否是后台数据填报的流程查询
     */
    private boolean isNeedIut;
    /**
     * 是否是SDK查询
     */
    private boolean isNeedSdk;
    /**
     * 有哪些模块-需要查询的sdk模块id，
     * 若查询 isNeedSdk==false的流程，则传递null即可
     */
    private List<Long> sdkModules;

    /**
     * Filled only by the four-argument constructor or setOfsSqlStr; null otherwise.
     */
    private String ofsSqlStr;

    private WeaUser currUser;

    /**
     * Primitive, so it reads 0 rather than null when unset; only the (formFilterSql, currUser)
     * constructor copies it from currUser, the others leave 0 until setUserId.
     */
    private long userId;

    /**
     * Primitive long, 0 until setResourceId is called.
     */
    private long resourceId;

    private List<Long> resourceSubIdList;

    private List<Long> resourceUnSubIdList;

    /**
     * Copied from currUser at construction; setCurrUser does not refresh it, so changing the user
     * later also needs setTenantKey to keep them matching.
     */
    private String tenantKey;

    private  boolean showOtherUserDatas;

    private CustomQuery4ListQueryInfoEntity queryInfo;

    private List<Long> belongtoUserMasterIds;

    private String subDimensionId;

    /**
     *  无干扰智能待办筛选条件sql
     */
    private String noDisturbSmartSqlStr;
    /**
     * 是否代理给他人的待办
     */
    private boolean agentInTodo;
    /**
     * 需要代理给他人的sql
     */
    private String agentSqlWhere;
    private String todoCommonSqlWhere4Agent;

    public String getNoDisturbSmartSqlStr() {
        return noDisturbSmartSqlStr;
    }

    public void setNoDisturbSmartSqlStr(String noDisturbSmartSqlStr) {
        this.noDisturbSmartSqlStr = noDisturbSmartSqlStr;
    }

    public boolean isNeedIut() {
        return isNeedIut;
    }

    /**
     * The field is named isNeedIut but the accessors are isNeedIut/setNeedIut, so JavaBean-based
     * tools see the property as needIut; the same holds for isNeedOfs and isNeedSdk.
     */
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

    /**
     * Leaves every object field null, every flag false and every id 0, except
     * enableMultiSubmitRangLimit, which keeps its "0" initializer.
     */
    public RequestListTotalQueryDto() {
    }

    /**
     * Sets isNeedOfs and tenantKey but leaves userId at 0, unlike the two-argument form; it calls
     * currUser.getTenantKey(), so currUser must be non-null.
     */
    public RequestListTotalQueryDto(String formFilterSql,boolean isNeedOfs,WeaUser currUser){
        this.formFilterSql=formFilterSql;
        this.isNeedOfs=isNeedOfs;
        this.currUser = currUser;
        this.tenantKey = currUser.getTenantKey();
    }
    public RequestListTotalQueryDto(String formFilterSql,WeaUser currUser){
        this.formFilterSql=formFilterSql;
        this.currUser = currUser;
        this.tenantKey = currUser.getTenantKey();
        this.userId = currUser.getUserId();
    }

    /**
     * Same as the three-argument form plus ofsSqlStr; userId also stays 0.
     */
    public RequestListTotalQueryDto(String formFilterSql,boolean isNeedOfs,String ofsSqlStr,WeaUser currUser){
        this.formFilterSql=formFilterSql;
        this.isNeedOfs=isNeedOfs;
        this.ofsSqlStr=ofsSqlStr;
        this.currUser = currUser;
        this.tenantKey = currUser.getTenantKey();
    }

    public String getFormFilterSql() {
        return formFilterSql;
    }

    //数据看板中数据范围使用
    private String wfpSchema;

    public String getWfpSchema() {
        return wfpSchema;
    }

    public void setWfpSchema(String wfpSchema) {
        this.wfpSchema = wfpSchema;
    }

    //批量操作使用
    private RequestListBatchOptTypeEnum batchOptType;

    public RequestListBatchOptTypeEnum getBatchOptType() {
        return batchOptType;
    }

    public void setBatchOptType(RequestListBatchOptTypeEnum batchOptType) {
        this.batchOptType = batchOptType;
    }

    /**
     * A String flag rather than a boolean, initialized to "0" so it is non-null before any setter
     * runs.
     */
    private String enableMultiSubmitRangLimit = "0";

    public String getEnableMultiSubmitRangLimit() {
        return enableMultiSubmitRangLimit;
    }

    public void setEnableMultiSubmitRangLimit(String enableMultiSubmitRangLimit) {
        this.enableMultiSubmitRangLimit = enableMultiSubmitRangLimit;
    }

    public void setFormFilterSql(String formFilterSql) {
        this.formFilterSql = formFilterSql;
    }

    public boolean isNeedOfs() {
        return isNeedOfs;
    }

    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    public WeaUser getCurrUser() {
        return currUser;
    }

    /**
     * Replaces only the user reference; tenantKey and userId keep whatever the constructor or
     * their own setters stored.
     */
    public void setCurrUser(WeaUser currUser) {
        this.currUser = currUser;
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

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getOfsSqlStr() {
        return ofsSqlStr;
    }

    public void setOfsSqlStr(String ofsSqlStr) {
        this.ofsSqlStr = ofsSqlStr;
    }

    public boolean isShowOtherUserDatas() {
        return showOtherUserDatas;
    }

    public void setShowOtherUserDatas(boolean showOtherUserDatas) {
        this.showOtherUserDatas = showOtherUserDatas;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public CustomQuery4ListQueryInfoEntity getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(CustomQuery4ListQueryInfoEntity queryInfo) {
        this.queryInfo = queryInfo;
    }

    public List<Long> getBelongtoUserMasterIds() {
        return belongtoUserMasterIds;
    }

    public void setBelongtoUserMasterIds(List<Long> belongtoUserMasterIds) {
        this.belongtoUserMasterIds = belongtoUserMasterIds;
    }

    public String getSubDimensionId() {
        return subDimensionId;
    }

    public void setSubDimensionId(String subDimensionId) {
        this.subDimensionId = subDimensionId;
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

    /**
     * Lists every field except wfpSchema, batchOptType and enableMultiSubmitRangLimit; string
     * fields are quoted, SQL fragments appear in full, and currUser and queryInfo print through
     * their own toString.
     */
    @Override
    public String toString() {
        return "RequestListTotalQueryDto{" +
                "formFilterSql='" + formFilterSql + '\'' +
                ", isNeedOfs=" + isNeedOfs +
                ", isNeedIut=" + isNeedIut +
                ", isNeedSdk=" + isNeedSdk +
                ", sdkModules=" + sdkModules +
                ", ofsSqlStr='" + ofsSqlStr + '\'' +
                ", currUser=" + currUser +
                ", userId=" + userId +
                ", resourceId=" + resourceId +
                ", resourceSubIdList=" + resourceSubIdList +
                ", resourceUnSubIdList=" + resourceUnSubIdList +
                ", tenantKey='" + tenantKey + '\'' +
                ", showOtherUserDatas=" + showOtherUserDatas +
                ", queryInfo=" + queryInfo +
                ", belongtoUserMasterIds=" + belongtoUserMasterIds +
                ", subDimensionId='" + subDimensionId + '\'' +
                ", noDisturbSmartSqlStr='" + noDisturbSmartSqlStr + '\'' +
                ", agentInTodo=" + agentInTodo +
                ", agentSqlWhere='" + agentSqlWhere + '\'' +
                ", todoCommonSqlWhere4Agent='" + todoCommonSqlWhere4Agent + '\'' +
                '}';
    }
}
