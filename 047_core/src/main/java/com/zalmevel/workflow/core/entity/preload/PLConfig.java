package com.zalmevel.workflow.core.entity.preload;

import java.io.Serializable;
import java.util.Map;

/**
 * 预加载配置类
 * @param <T> 处理函数入参类型
 */
public class PLConfig<T> implements Serializable {
    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 每秒频率 默认30
     */
    private long scanHz = 30;

    /**
     * 扫描次数 默认100
     */
    private int scanNum = 100;

    /**
     * 超时时返回异常信息字符串
     */
    private String timeOutMsg = "";

    /**
     * 请求参数
     */
    private Map<String, Object> requestMap;

    /**
     * 处理函数入参
     */
    private T fnParam;


    /**
     * 构造函数
     * @param taskName          预任务标识
     * @param requestMap        请求参数
     * @param fnParam           函数入参
     */
    public PLConfig(String taskName, Map<String, Object> requestMap, T fnParam) {
        // Only these three fields are set here. scanHz keeps its default of 30, scanNum keeps 100
        // and timeOutMsg stays "".
        this.taskName = taskName;

        this.requestMap = requestMap;

        this.fnParam = fnParam;
    }

    /**
     * get taskName
     * @return 任务名称
     */
    public String getTaskName() {
        return this.taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * get scanHz
     *
     * @return 每秒频率
     */
    public long getScanHz() {
        return this.scanHz;
    }

    public void setScanHz(long scanHz) {
        // No range check: zero or negative values are stored unchanged.
        this.scanHz = scanHz;
    }

    /**
     * get scanNum
     *
     * @return 扫描次数
     */
    public int getScanNum() {
        return this.scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    /**
     * get timeOutMsg
     *
     * @return 超时时返回异常信息字符串
     */
    public String getTimeOutMsg() {
        // Never returns null, even after setTimeOutMsg(null).
        return this.timeOutMsg == null ? "" : this.timeOutMsg;
    }

    public void setTimeOutMsg(String timeOutMsg) {
        // Null is accepted here; getTimeOutMsg maps it back to "".
        this.timeOutMsg = timeOutMsg;
    }


    /**
     * get requestMap
     * @return 请求参数 Map
     */
    public Map<String, Object> getRequestMap() {
        return this.requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    /**
     * get fnParam
     * @return 处理函数入参
     */
    public T getFnParam() {
        return this.fnParam;
    }

    public void setFnParam(T fnParam) {
        this.fnParam = fnParam;
    }
}
