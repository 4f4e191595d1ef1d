/*
 * Represents one row of the batch operation log: who ran which kind of batch action, whether it
 * ran asynchronously, whether it has completed, its result and failure count, and whether the
 * outcome has been shown. Flags such as isAsync, isComplete and deleteType are kept as ints rather
 * than booleans, and the class does not restrict their values; isShowed alone is a boolean. The
 * three-argument constructor fills only id, type and async flag, and every other field is left to
 * its setter.
 */
package com.zalmevel.workflow.common.entity.core.flow.batchoperate;

import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>批量动作log日志实体</p>
 */
public class RequestBatchOperateLogEntity implements Serializable {

    private long id;//批量操作id

    private long userId;//当前操作人

    private RequestBatchOperateTypeEnum batchOperateType;//批量动作类型

    private int isAsync;//是否异步

    private int isComplete;//是否完成

    private int resultType;//结果成功失败状态

    private int failNumber;//失败数量任务

    private boolean isShowed;//是否显示过

    private LocalDateTime createTime;//批量动作创建时间

    private LocalDateTime updateTime;//批量动作更新时间

    private long creator;//方法创建人

    private int deleteType;//是否删除

    private String tenantKey;//租户key

    /**
     * Explicitly 0, and neither constructor changes it, so the module stays 0 until setModule is
     * called.
     */
    private int module=0;//模块
    /***
     * 手写签字备注
     */
    private String handWrittenSign ;
    /***
     * remark 标记  用于外部第三方标记
     */
    private String remark ;

    /***
     * thread remark 标记 用于区分第三方标记下的各个线程 序列标记
     */
    private Long threadRemark;


    /**
     * 特殊功能的参数
     */
    private String otherParam;


    /**
     * Declared because writing the three-argument constructor removes Java's implicit default
     * constructor, which reflective bean and deserialization tools need to build the object.
     */
    public RequestBatchOperateLogEntity(){ }

    /**
     * Sets only id, batch type and async flag; userId, creator, counters and both timestamps stay
     * 0, false or null until their setters are called.
     */
    public RequestBatchOperateLogEntity(long id, RequestBatchOperateTypeEnum batchOperateType, int isAsync){
        this.id = id;
        this.batchOperateType = batchOperateType;
        this.isAsync = isAsync;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RequestBatchOperateTypeEnum getBatchOperateType() {
        return batchOperateType;
    }

    public void setBatchOperateType(RequestBatchOperateTypeEnum batchOperateType) {
        this.batchOperateType = batchOperateType;
    }

    public int getIsAsync() {
        return isAsync;
    }

    public void setIsAsync(int isAsync) {
        this.isAsync = isAsync;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getFailNumber() {
        return failNumber;
    }

    public void setFailNumber(int failNumber) {
        this.failNumber = failNumber;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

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

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * This accessor pair follows the isX/setX pattern for booleans, so bean tools such as Jackson
     * expose the property as showed, not isShowed.
     */
    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public String getHandWrittenSign() {
        return handWrittenSign;
    }

    public void setHandWrittenSign(String handWrittenSign) {
        this.handWrittenSign = handWrittenSign;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * threadRemark is a Long, so unlike the primitive fields it can be null when no thread
     * sequence was given.
     */
    public Long getThreadRemark() {
        return threadRemark;
    }

    public void setThreadRemark(Long threadRemark) {
        this.threadRemark = threadRemark;
    }

    public String getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(String otherParam) {
        this.otherParam = otherParam;
    }
}
