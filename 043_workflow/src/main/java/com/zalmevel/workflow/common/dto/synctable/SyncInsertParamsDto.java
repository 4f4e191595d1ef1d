/*
 * Wraps the SyncInsertDto batches of one message together with a receive timestamp, counters for a
 * message split into packets, a module number, a callback flag and a tenant key. The class does
 * not implement Serializable. Its accessors are plain, and nothing ties subMsgIndex to the range
 * allowed by subMsgSize.
 */
package com.zalmevel.workflow.common.dto.synctable;

import java.util.List;

public class SyncInsertParamsDto {

    private List<SyncInsertDto> insertDtoList;
    /**
     * A primitive long, so it is 0 until set. This class does not fix its unit.
     */
    private long receiveTimeStamp;
    //总分包数量
    private int subMsgSize;
    //当前分包索引
    private int subMsgIndex;
    //是否是本次的第一个消息包
    private boolean firstMsg;
    /**
     * A bare int with no range check, 0 until set.
     */
    private int module;

    /**
     * The same-named flags on SyncInsertDto and SyncTableDto are set separately, and nothing here
     * keeps them in agreement.
     */
    private boolean needCallBackGetUserDatas;

    private String tenentKey;

    public List<SyncInsertDto> getInsertDtoList() {
        return insertDtoList;
    }

    public void setInsertDtoList(List<SyncInsertDto> insertDtoList) {
        this.insertDtoList = insertDtoList;
    }

    public long getReceiveTimeStamp() {
        return receiveTimeStamp;
    }

    public void setReceiveTimeStamp(long receiveTimeStamp) {
        this.receiveTimeStamp = receiveTimeStamp;
    }

    public int getSubMsgSize() {
        return subMsgSize;
    }

    public void setSubMsgSize(int subMsgSize) {
        this.subMsgSize = subMsgSize;
    }

    public boolean isFirstMsg() {
        return firstMsg;
    }

    public void setFirstMsg(boolean firstMsg) {
        this.firstMsg = firstMsg;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getSubMsgIndex() {
        return subMsgIndex;
    }

    public void setSubMsgIndex(int subMsgIndex) {
        this.subMsgIndex = subMsgIndex;
    }

    public boolean isNeedCallBackGetUserDatas() {
        return needCallBackGetUserDatas;
    }

    public void setNeedCallBackGetUserDatas(boolean needCallBackGetUserDatas) {
        this.needCallBackGetUserDatas = needCallBackGetUserDatas;
    }

    public String getTenentKey() {
        return tenentKey;
    }

    public void setTenentKey(String tenentKey) {
        this.tenentKey = tenentKey;
    }
}
