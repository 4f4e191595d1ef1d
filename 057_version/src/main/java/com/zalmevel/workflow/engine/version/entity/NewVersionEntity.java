/*
 * Carries the request data and the outcome of creating a new version: the new workflow id,
 * conversion results keyed by table name, old-to-new node and link id maps, a success flag with
 * message and status code, the execution log record and a free-form parameter map. It holds data
 * only and has no logic. Only otherParams starts initialised, so every other map is null until its
 * setter is called.
 */
package com.zalmevel.workflow.engine.version.entity;

import com.zalmevel.workflow.common.entity.pathdef.global.WfExcuteLogEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 新版本转换请求实体
 */
public class NewVersionEntity implements Serializable {

    /**
     * 流程主表新的id
     */
    private String newWorkflowId;

    /**
     * 每一个表的执行结果集合
     * key: 表名
     * value: 执行结果 {@link NewVersionConvertEntity}
     */
    private Map<String, NewVersionConvertEntity> convertResult;

    /**
     * 请求老版本与新版本的节点映射集合
     * key: 老版本的节点id
     * value: 新版本的节点id
     */
    private Map<Long, Long> nodeMapping;

    /**
     * 执行结果
     * true 成功
     * false 失败
     */
    private Boolean result;

    /**
     * 执行失败
     * 返回的提示信息
     */
    private String msg;

    /**
     * 任务执行状态码
     */
    private int code;

    /**
     * 执行日志数据, 一次执行的日志
     */
    private WfExcuteLogEntity excuteLogEntity;

    /**
     * 路径连线的旧id、新id关系
     * key: 旧ID
     * value: 新ID
     */
    private Map<Long, Long> linkIdMapping;

    /**
     * 其他参数
     */
    private Map<String, Object> otherParams = new HashMap<>();

    public String getNewWorkflowId() {
        return newWorkflowId;
    }

    public void setNewWorkflowId(String newWorkflowId) {
        this.newWorkflowId = newWorkflowId;
    }

    /**
     * Each key is a table name, and each value holds that table's configuration and its own
     * old-to-new id map.
     */
    public Map<String, NewVersionConvertEntity> getConvertResult() {
        return convertResult;
    }

    public void setConvertResult(Map<String, NewVersionConvertEntity> convertResult) {
        this.convertResult = convertResult;
    }

    public Map<Long, Long> getNodeMapping() {
        return nodeMapping;
    }

    public void setNodeMapping(Map<Long, Long> nodeMapping) {
        this.nodeMapping = nodeMapping;
    }

    /**
     * result is a Boolean, so it is null when never set and unboxing it in a condition throws
     * NullPointerException; code is an int and reads 0 until set.
     */
    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public WfExcuteLogEntity getExcuteLogEntity() {
        return excuteLogEntity;
    }

    public void setExcuteLogEntity(WfExcuteLogEntity excuteLogEntity) {
        this.excuteLogEntity = excuteLogEntity;
    }

    public Map<Long, Long> getLinkIdMapping() {
        return linkIdMapping;
    }

    public void setLinkIdMapping(Map<Long, Long> linkIdMapping) {
        this.linkIdMapping = linkIdMapping;
    }

    /**
     * Returns the live map, so entries a caller adds go straight into this entity; setOtherParams
     * can replace it, including with null.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    @Override
    public String toString() {
        // Each map prints through its own toString; NewVersionConvertEntity declares no toString,
        // so convertResult values show as class name and hash code rather than their contents.
        return "NewVersionEntity{" +
                "newWorkflowId='" + newWorkflowId + '\'' +
                ", convertResult=" + convertResult +
                ", nodeMapping=" + nodeMapping +
                ", result=" + result +
                ", msg='" + msg + '\'' +
                ", code=" + code +
                ", excuteLogEntity=" + excuteLogEntity +
                ", linkIdMapping=" + linkIdMapping +
                ", otherParams=" + otherParams +
                '}';
    }
}
