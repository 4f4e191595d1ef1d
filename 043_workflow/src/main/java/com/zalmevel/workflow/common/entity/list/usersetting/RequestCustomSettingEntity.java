/*
 * Holds one user's personal workflow-list preferences as a plain serializable bean. It carries
 * identity and ownership fields, thirteen display settings and two timestamps. Twelve of the
 * settings are paired with a boolean whose name ends in Flag. Each half of a pair has its own
 * accessors, so writing the value never changes its flag and writing the flag never changes its
 * value. Because the class is Cloneable, Object.clone copies it field by field, and a copy shares
 * the immutable String and LocalDateTime instances with its source. The class has no logic beyond
 * field access.
 */
package com.zalmevel.workflow.common.entity.list.usersetting;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @ClassName:RequestCustomSettingEntity
 * @Description: 流程个人设置
 */
public class RequestCustomSettingEntity implements Serializable, Cloneable {
    
    
    /**
     * Fixes the Java serialization stream version. If this number changes, streams written with
     * the old number fail to deserialize with InvalidClassException. If it stays the same,
     * compatible field additions can still read older streams.
     */
    private static final long serialVersionUID = 4407348988731515135L;
    /**
     * 主键
     */
    private long id;
    /**
     * 用户id
     */
    private long userid;
    /**
     * 用户类型
     */
    private int usertype;

    /**
     * 新到流程查看类型
     */
    private String newFlowViewType;
    /**
     * 新到流程查看类型更新标识
     */
    private boolean newFlowViewTypeFlag;

    /**
     * 新到流程排序类型
     */
    private String newFlowSortType;
    /**
     * 新到流程排序类型更新标识
     */
    private boolean newFlowSortTypeFlag;

    /**
     * 新到流程顶部标签
     */
    private String newFlowTopTab;
    /**
     * 新到流程顶部标签更新标识
     */
    private boolean newFlowTopTabFlag;

    /**
     * 是否显示节点未操作者
     */
    private int showNodeUnOperater;
    /**
     * 是否显示节点未操作者更新标识
     */
    private boolean showNodeUnOperaterFlag;

    /**
     * 节点未操作者显示类型
     */
    private String nodeUnOperaterType;
    /**
     * 节点未操作者显示类型更新标识
     */
    private boolean nodeUnOperaterTypeFlag;

    /**
     * 是否显示常用标签
     */
    private int showCommonTab;

    /**
     * 是否显示常用标签更新标识
     */
    private boolean showCommonTabFlag;
    /**
     * 常用流程标签
     */
    private int commonWorkflowTab;

    /**
     * 常用流程标签更新标识
     */
    private boolean commonWorkflowTabFlag;
    /**
     * 签字意见查看方式
     */
    private String requestlogViewType;
    /**
     * 签字意见查看方式更新标识
     */
    private boolean requestlogViewTypeFlag;
    /**
     * 批量提交加签
     */
    private int multiSubmitAddsign;
    /**
     * 批量提交加签更新标识
     */
    private boolean multiSubmitAddsignFlag;
    /**
     * 常用签字意见是否根据使用频率排序
     */
    private int commonSignWordsOrderByFrequency;

    /**
     * 连续处理
     */
    private int continuousHandle;
    /**
     * 连续处理更新标识
     */
    private boolean continuousHandleFlag;
    /**
     * 流程页面打开方式
     */
    private String flowPageOpentype;
    /**
     * 流程页面打开方式更新标识
     */
    private boolean flowPageOpentypeFlag;

    /**
     * 上下条显示类型
     */
    private String chLastAndNext;
    /**
     * 上下条显示类型更新标识
     */
    private boolean chLastAndNextFlag;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime = DateTimeUtil.getCurrentDate();
    /**
     * 更新时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime = DateTimeUtil.getCurrentDate();
    /**
     * 创建人
     */
    private long creator;
    /**
     * 删除类型
     */
    private int deleteType;
    /**
     * 租户信息
     */
    private String tenantKey;

    /**
     * Assigning false here gives the same result as Java's default for boolean. All twelve Flag
     * fields therefore start false, including the six this body does not name. Field initializers
     * run before this body, so createTime and updateTime are already set when it runs.
     */
    public RequestCustomSettingEntity() {
        this.showNodeUnOperaterFlag = false;
        this.nodeUnOperaterTypeFlag = false;
        this.showCommonTabFlag = false;
        this.requestlogViewTypeFlag = false;
        this.multiSubmitAddsignFlag = false;
        this.continuousHandleFlag = false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getShowCommonTab() {
        return showCommonTab;
    }

    public void setShowCommonTab(int showCommonTab) {
        this.showCommonTab = showCommonTab;
    }

    /**
     * Holds the moment the entity was built, taken from DateTimeUtil.getCurrentDate() in the field
     * initializer, until setCreateTime replaces it. Jackson writes it in the yyyy-MM-dd HH:mm:ss
     * pattern, which keeps whole seconds only and carries no zone.
     */
    public LocalDateTime getCreateTime() {
        return createTime;
    }

    /**
     * Stores whatever is passed, with no null check. A null value serializes as null rather than
     * in the annotated pattern.
     */
    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    /**
     * updateTime is filled by its own getCurrentDate() call, separate from createTime's. No setter
     * in this class except setUpdateTime changes it, so changing a setting does not move this
     * timestamp.
     */
    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    /**
     * tenantKey has no initializer and no constructor assigns it, so it stays null until this
     * setter is called.
     */
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getNewFlowTopTab() {
        return newFlowTopTab;
    }

    public void setNewFlowTopTab(String newFlowTopTab) {
        this.newFlowTopTab = newFlowTopTab;
    }

    public String getNewFlowViewType() {
        return newFlowViewType;
    }

    public void setNewFlowViewType(String newFlowViewType) {
        this.newFlowViewType = newFlowViewType;
    }

    public String getNewFlowSortType() {
        return newFlowSortType;
    }

    public void setNewFlowSortType(String newFlowSortType) {
        this.newFlowSortType = newFlowSortType;
    }

    /**
     * This switch is an int rather than a boolean, like showCommonTab, commonWorkflowTab,
     * multiSubmitAddsign and continuousHandle. The class does no range check, so any int is stored
     * as given.
     */
    public int getShowNodeUnOperater() {
        return showNodeUnOperater;
    }

    public void setShowNodeUnOperater(int showNodeUnOperater) {
        this.showNodeUnOperater = showNodeUnOperater;
    }

    public String getNodeUnOperaterType() {
        return nodeUnOperaterType;
    }

    public void setNodeUnOperaterType(String nodeUnOperaterType) {
        this.nodeUnOperaterType = nodeUnOperaterType;
    }

    public String getRequestlogViewType() {
        return requestlogViewType;
    }

    public void setRequestlogViewType(String requestlogViewType) {
        this.requestlogViewType = requestlogViewType;
    }

    public int getMultiSubmitAddsign() {
        return multiSubmitAddsign;
    }

    public void setMultiSubmitAddsign(int multiSubmitAddsign) {
        this.multiSubmitAddsign = multiSubmitAddsign;
    }

    /**
     * This is the one setting with no Flag partner and no is...Flag accessor. Code that walks the
     * value and flag pairs has to handle it on its own.
     */
    public int getCommonSignWordsOrderByFrequency() {
        return commonSignWordsOrderByFrequency;
    }

    public void setCommonSignWordsOrderByFrequency(int commonSignWordsOrderByFrequency) {
        this.commonSignWordsOrderByFrequency = commonSignWordsOrderByFrequency;
    }

    public int getContinuousHandle() {
        return continuousHandle;
    }

    public void setContinuousHandle(int continuousHandle) {
        this.continuousHandle = continuousHandle;
    }

    /**
     * Flag readers use the JavaBeans is- prefix for a primitive boolean, so Jackson exposes this
     * property under the name showNodeUnOperaterFlag.
     */
    public boolean isShowNodeUnOperaterFlag() {
        return showNodeUnOperaterFlag;
    }

    /**
     * Changes only the flag and leaves nodeUnOperaterType and showNodeUnOperater untouched. A
     * caller that needs a value and its flag to agree must set both.
     */
    public void setShowNodeUnOperaterFlag(boolean showNodeUnOperaterFlag) {
        this.showNodeUnOperaterFlag = showNodeUnOperaterFlag;
    }

    public boolean isNodeUnOperaterTypeFlag() {
        return nodeUnOperaterTypeFlag;
    }

    public void setNodeUnOperaterTypeFlag(boolean nodeUnOperaterTypeFlag) {
        this.nodeUnOperaterTypeFlag = nodeUnOperaterTypeFlag;
    }

    public boolean isShowCommonTabFlag() {
        return showCommonTabFlag;
    }

    public void setShowCommonTabFlag(boolean showCommonTabFlag) {
        this.showCommonTabFlag = showCommonTabFlag;
    }

    public boolean isRequestlogViewTypeFlag() {
        return requestlogViewTypeFlag;
    }

    public void setRequestlogViewTypeFlag(boolean requestlogViewTypeFlag) {
        this.requestlogViewTypeFlag = requestlogViewTypeFlag;
    }

    public boolean isMultiSubmitAddsignFlag() {
        return multiSubmitAddsignFlag;
    }

    public void setMultiSubmitAddsignFlag(boolean multiSubmitAddsignFlag) {
        this.multiSubmitAddsignFlag = multiSubmitAddsignFlag;
    }

    public boolean isContinuousHandleFlag() {
        return continuousHandleFlag;
    }

    public void setContinuousHandleFlag(boolean continuousHandleFlag) {
        this.continuousHandleFlag = continuousHandleFlag;
    }

    /**
     * commonWorkflowTab is an int, while newFlowTopTab, a similar tab setting, is a String.
     * Callers must use the matching type for each.
     */
    public int getCommonWorkflowTab() {
        return commonWorkflowTab;
    }

    public void setCommonWorkflowTab(int commonWorkflowTab) {
        this.commonWorkflowTab = commonWorkflowTab;
    }

    public boolean isCommonWorkflowTabFlag() {
        return commonWorkflowTabFlag;
    }

    public void setCommonWorkflowTabFlag(boolean commonWorkflowTabFlag) {
        this.commonWorkflowTabFlag = commonWorkflowTabFlag;
    }

    public String getFlowPageOpentype() {
        return flowPageOpentype;
    }

    public void setFlowPageOpentype(String flowPageOpentype) {
        this.flowPageOpentype = flowPageOpentype;
    }

    public boolean isFlowPageOpentypeFlag() {
        return flowPageOpentypeFlag;
    }

    public void setFlowPageOpentypeFlag(boolean flowPageOpentypeFlag) {
        this.flowPageOpentypeFlag = flowPageOpentypeFlag;
    }

    /**
     * newFlowViewTypeFlag is not assigned in the constructor, yet it still starts false through
     * the boolean default.
     */
    public boolean isNewFlowViewTypeFlag() {
        return newFlowViewTypeFlag;
    }

    public void setNewFlowViewTypeFlag(boolean newFlowViewTypeFlag) {
        this.newFlowViewTypeFlag = newFlowViewTypeFlag;
    }

    public boolean isNewFlowSortTypeFlag() {
        return newFlowSortTypeFlag;
    }

    public void setNewFlowSortTypeFlag(boolean newFlowSortTypeFlag) {
        this.newFlowSortTypeFlag = newFlowSortTypeFlag;
    }

    public boolean isNewFlowTopTabFlag() {
        return newFlowTopTabFlag;
    }

    public void setNewFlowTopTabFlag(boolean newFlowTopTabFlag) {
        this.newFlowTopTabFlag = newFlowTopTabFlag;
    }

    public String getChLastAndNext() {
        return chLastAndNext;
    }

    public void setChLastAndNext(String chLastAndNext) {
        this.chLastAndNext = chLastAndNext;
    }

    /**
     * chLastAndNextFlag also relies on the boolean default, so it reads false until this pair's
     * setter is called.
     */
    public boolean isChLastAndNextFlag() {
        return chLastAndNextFlag;
    }

    public void setChLastAndNextFlag(boolean chLastAndNextFlag) {
        this.chLastAndNextFlag = chLastAndNextFlag;
    }
}
