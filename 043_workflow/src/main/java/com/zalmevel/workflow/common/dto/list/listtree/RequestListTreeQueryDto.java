package com.zalmevel.workflow.common.dto.list.listtree;

import com.zalmevel.workflow.common.dto.list.RequestListBaseQueryDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * title: 流程列表树查询参数dto
 *
 */
public class RequestListTreeQueryDto extends RequestListBaseQueryDto implements Serializable {

    private static final long serialVersionUID = -663460225761340614L;

    /*----------原流程转换参数----------*/

    /** 原流程sql语句 */
    private String ofsSqlStr;

    /** 是否需要原流程功能 */
    private boolean isNeedOfs;

    /*-----------iut参数--------------*/

    /** 是否需要iut模块需要的文档、客户、项目等从流程跳转的数据 */
    private boolean isNeedIut;

    /*----------sdk---------*/
    private boolean isNeedSdk;

    /**
     * Null until set. The code does not tie it to isNeedSdk, so the two are read and written
     * independently.
     */
    private List<Long> sdkModules;

    /*----条件精细化处理-优化-start---*/

    /** 当前查询资源信息 */
    private long resourceId;
    /**
     * Kept next to resourceId together with resourceUnSubIdList below. Nothing here relates either
     * list to resourceId or keeps the two lists disjoint.
     */
    private List<Long> resourceSubIdList;
    private List<Long> resourceUnSubIdList;

    /**
     * The setter stores the given list itself, not a copy.
     */
    private List<WfpBaseInfoEntity> wfpBaseInfoList;

    /*----条件精细化处理-优化-end-----*/

    /** 用户归属master统一id集合 */
    private List<Long> belongtoUserMasterIds;

    /** 待办标记是否需要代理标记相关 */
    private boolean agentInTodo;

    /** 待办代理条件sql */
    private String agentSqlWhere;

    /** 待办代理查询用的common的sql */
    private String todoCommonSqlWhere4Agent;


    /**
     * Leaves the inherited fields to the base no-arg constructor and every field here at its Java
     * default.
     */
    public RequestListTreeQueryDto() {
    }

    /**
     * Reads the tenant key from currUser before passing it on, so a null user throws
     * NullPointerException. The base constructor receives both the user and that key.
     */
    public RequestListTreeQueryDto(String ofsSqlStr, boolean isNeedOfs, WeaUser currUser){
        super(currUser, currUser.getTenantKey());
        this.ofsSqlStr = ofsSqlStr;
        this.isNeedOfs = isNeedOfs;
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
     * The field is named isNeedOfs, so the accessor pair follows the JavaBeans form for a property
     * called needOfs; the same pattern holds for the iut and sdk flags.
     */
    public void setNeedOfs(boolean needOfs) {
        isNeedOfs = needOfs;
    }

    /**
     * A primitive long, so an unset resource id reads as 0 rather than null.
     */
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

    public List<WfpBaseInfoEntity> getWfpBaseInfoList() {
        return wfpBaseInfoList;
    }

    public void setWfpBaseInfoList(List<WfpBaseInfoEntity> wfpBaseInfoList) {
        this.wfpBaseInfoList = wfpBaseInfoList;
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

    /**
     * Holds a raw SQL where fragment exactly as given; this class does not parse or change it.
     */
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
     * Covers only this class's fields, not the inherited base query fields. The SQL fragments are
     * printed in full.
     */
    @Override
    public String toString() {
        return "RequestListTreeQueryDto{" +
                "ofsSqlStr='" + ofsSqlStr + '\'' +
                ", isNeedOfs=" + isNeedOfs +
                ", isNeedIut=" + isNeedIut +
                ", isNeedSdk=" + isNeedSdk +
                ", sdkModules=" + sdkModules +
                ", resourceId=" + resourceId +
                ", resourceSubIdList=" + resourceSubIdList +
                ", resourceUnSubIdList=" + resourceUnSubIdList +
                ", wfpBaseInfoList=" + wfpBaseInfoList +
                ", belongtoUserMasterIds=" + belongtoUserMasterIds +
                ", agentInTodo=" + agentInTodo +
                ", agentSqlWhere='" + agentSqlWhere + '\'' +
                ", todoCommonSqlWhere4Agent='" + todoCommonSqlWhere4Agent + '\'' +
                '}';
    }
}
