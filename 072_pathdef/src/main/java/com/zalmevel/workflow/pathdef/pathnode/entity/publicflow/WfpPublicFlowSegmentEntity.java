/*
 * Holds one public flow segment of an approval workflow definition as a serializable bean: audit
 * and tenant fields, name and description, type, enable and private flags, the start and end node
 * ids, and version data. The annotations serve two consumers. Jackson writes the long ids as JSON
 * strings and converts the two LocalDateTime fields with the jsr310 serializers. ElogTransform
 * receives a table name, display names and label ids. Only segmentName, segmentDesc and isEnable
 * leave out ignore = true. All numeric fields are primitives, so an unset value reads as 0, never
 * null.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity.publicflow;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 审批流公共流转片段表—实体类
 */
@ElogTransform(tablename = "wfp_public_segment", name = "审批公共流转片段表")
public class WfpPublicFlowSegmentEntity implements Serializable {

    /**
     * Written as a JSON string so a 64-bit id keeps every digit in clients that parse JSON numbers
     * as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;

    /**
     * The paired jsr310 serializer and deserializer let the value round-trip as an ISO-8601 local
     * date-time without a zone; updateTime uses the same pair.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime updateTime;

    /**
     * Like id, the creator id goes out as a JSON string so all 64 bits stay exact.
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;


    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    @ElogTransform(name = "流转片段名称", labelId = 182104)
    private String segmentName;

    @ElogTransform(name = "描述", labelId = 58828)
    private String segmentDesc;

    @ElogTransform(name = "片段类型", labelId = -1, ignore = true)
    private int segmentType;

    /**
     * valuesKVPairs maps stored value 0 to label 58950 and 1 to label 58951; any other value has
     * no entry in that mapping.
     */
    @ElogTransform(name = "启用", labelId = 107, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int isEnable;

    /**
     * Start and end node ids have no serializer annotation, so unlike id they are written as JSON
     * numbers; an unset field reads 0.
     */
    @ElogTransform(name = "开始节点id", labelId = -1, ignore = true)
    private long startNode;

    @ElogTransform(name = "结束节点id", labelId = -1, ignore = true)
    private long endNode;

    /**
     * versionNum and versionCreateId both default to 0 on a fresh instance; nothing in this class
     * ties them together, so callers keep them consistent.
     */
    @ElogTransform(name = "版本号", labelId = 66089, ignore = true)
    private int versionNum;

    @ElogTransform(name = "创建时片段id", labelId = -1, ignore = true)
    private long versionCreateId;

    @ElogTransform(name = "是否私有", labelId = -1, ignore = true)
    private int isPrivate;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getSegmentDesc() {
        return segmentDesc;
    }

    public void setSegmentDesc(String segmentDesc) {
        this.segmentDesc = segmentDesc;
    }

    public int getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(int segmentType) {
        this.segmentType = segmentType;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int enable) {
        isEnable = enable;
    }

    public long getStartNode() {
        return startNode;
    }

    public void setStartNode(long startNode) {
        this.startNode = startNode;
    }

    public long getEndNode() {
        return endNode;
    }

    public void setEndNode(long endNode) {
        this.endNode = endNode;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public long getVersionCreateId() {
        return versionCreateId;
    }

    public void setVersionCreateId(long versionCreateId) {
        this.versionCreateId = versionCreateId;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * Concatenates every field. String fields are wrapped in single quotes and a null string
     * prints as null, while the times print through LocalDateTime.toString.
     */
    @Override
    public String toString() {
        return "WfpPublicFlowSegmentEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", segmentName='" + segmentName + '\'' +
                ", segmentDesc='" + segmentDesc + '\'' +
                ", segmentType=" + segmentType +
                ", isEnable=" + isEnable +
                ", startNode=" + startNode +
                ", endNode=" + endNode +
                ", versionNum=" + versionNum +
                ", versionCreateId=" + versionCreateId +
                ", isPrivate=" + isPrivate +
                '}';
    }
}
