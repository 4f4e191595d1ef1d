/*
 * Holds one vote setting for a workflow node. It records the pass threshold as a count or a
 * percent, how the pass rate is counted, the minimum passing votes, when the flow moves on, and
 * three int switches for notifying, showing results and one-vote veto. The fields are plain
 * get/set pairs, and initData builds a new entity filled with the default voting rule. As in the
 * merge settings, long ids are sent as JSON strings, and @ElogTransform binds the class to the
 * wfp_node_voteconfig table with a label id per field.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.base;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteCirculationPassTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVotePassRateEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @describe: 节点投票方式配置实体类
 */
@ApiModel(value="节点投票配置类")
@ElogTransform(tablename="wfp_node_voteconfig", name="节点投票设置表", labelId=70193)
public class WfpNodeVoteConfigEntity implements Serializable {

    /**
     * ToStringSerializer turns this long into a JSON string. workflowId, nodeId and requestId get
     * the same treatment, so 64-bit values survive JavaScript number parsing.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(labelId = 11163, name = "主键")
    private long id;

    /**
     * The time fields here carry no explicit Jackson serializer, unlike those in the merge
     * settings. Their JSON form therefore depends on how the ObjectMapper in use is configured.
     */
    @ApiModelProperty(value="创建时间")
    @ElogTransform(labelId = 66132, name = "创建时间")
    private LocalDateTime createTime;

    @ApiModelProperty(value="修改时间")
    @ElogTransform(labelId = 16741, name = "修改时间")
    private LocalDateTime updateTime;

    @ApiModelProperty(value="创建人")
    @ElogTransform(labelId = 56187, name = "创建人")
    private long creator;

    @ApiModelProperty(value="删除类型")
    @ElogTransform(labelId = 70106, name = "删除类型")
    private int deleteType;

    @ApiModelProperty(value="租户key")
    @ElogTransform(labelId = 70107, name = "租户key")
    private String tenantKey;

    @ApiModelProperty(value="流程id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(labelId = 70103, name = "流程id")
    private long workflowId;

    @ApiModelProperty(value="节点id")
    @ElogTransform(labelId = 70186, name = "节点id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ApiModelProperty(value="请求id")
    @ElogTransform(labelId = 70104, name = "请求id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * valuesKVPairs maps the two WfpVoteType constant names, BY_NUM and BY_PERCENT, to label ids
     * for the change log.
     */
    @ApiModelProperty(value="通过类型")
    @ElogTransform(labelId = 70194, name ="通过类型" , valuesKVPairs = "{\"BY_NUM\":\"57467\",\"BY_PERCENT\":\"57466\"}")
    private WfpVoteType passType;

    /**
     * Read together with passType: it is a head count or a percentage, matching that type.
     * initData uses 100 with BY_PERCENT. No range check is made in this class.
     */
    @ApiModelProperty(value="通过人数目或百分比数")
    @ElogTransform(labelId = 70195, name ="通过人数/百分比数")
    private int passNum;

    /**
     * Logged through label ids for CONTAIN_RESERVED_REMARK and EXCLUDE_RESERVED_REMARK. initData
     * picks CONTAIN_RESERVED_REMARK.
     */
    @ApiModelProperty(value="投票通过率计算方式")
    @ElogTransform(labelId = 178940, name = "通过率计算方式", valuesKVPairs = "{\"CONTAIN_RESERVED_REMARK\":\"178524\",\"EXCLUDE_RESERVED_REMARK\":\"178542\"}")
    private WfpVotePassRateEnum passRateType;

    /**
     * An absolute vote count kept separately from passNum, which initData sets to 1. Nothing here
     * enforces any relation between the two.
     */
    @ApiModelProperty(value="流转最少通过票数")
    @ElogTransform(labelId = 178941, name = "最少通过票数")
    private int minPassNum;

    /**
     * Logged through label ids for its two constants. initData starts with
     * CIRCULATION_AFTER_VOTING_BY_ALL.
     */
    @ApiModelProperty(value="流转通过条件类型")
    @ElogTransform(labelId = 179029, name = "流转通过条件类型", valuesKVPairs = "{\"CIRCULATION_AFTER_VOTING_BY_ALL\":\"178547\",\"CIRCULATION_AFTER_PASS_REQUIREMENTS\":\"178548\"}")
    private WfpVoteCirculationPassTypeEnum circulationPassType;

    /**
     * This field and the next two are int switches. initData sets each of them to 0, and their
     * setters store any int without checking.
     */
    @ApiModelProperty(value="流转时通知所有人投票结果")
    @ElogTransform(labelId = 179028, name = "流转时通知所有人投票结果")
    private int isNotifyAllResults;

    @ApiModelProperty(value="提交显示当前投票结果")
    @ElogTransform(labelId = 179096, name = "提交显示当前投票结果")
    private int isShowVoteResults;

    @ApiModelProperty(value="一票否决")
    @ElogTransform(labelId = 178939, name = "一票否决")
    private int isOneVoteVeto;

    /**
     * Builds a new entity on each call, so callers never share one default instance. All three
     * enum fields are set, so none is null in the result, and the three switches start at 0. id,
     * workflowId, nodeId, requestId, creator and deleteType stay 0, while tenantKey and both times
     * stay null; the caller must fill them.
     */
    public static WfpNodeVoteConfigEntity initData() {
        WfpNodeVoteConfigEntity wfpNodeVoteConfigEntity = new WfpNodeVoteConfigEntity();
        wfpNodeVoteConfigEntity.setPassType(WfpVoteType.BY_PERCENT);
        wfpNodeVoteConfigEntity.setPassNum(100);
        wfpNodeVoteConfigEntity.setPassRateType(WfpVotePassRateEnum.CONTAIN_RESERVED_REMARK);
        wfpNodeVoteConfigEntity.setMinPassNum(1);
        wfpNodeVoteConfigEntity.setCirculationPassType(WfpVoteCirculationPassTypeEnum.CIRCULATION_AFTER_VOTING_BY_ALL);
        wfpNodeVoteConfigEntity.setIsNotifyAllResults(0);
        wfpNodeVoteConfigEntity.setIsShowVoteResults(0);
        wfpNodeVoteConfigEntity.setIsOneVoteVeto(0);
        return wfpNodeVoteConfigEntity;
    }

    @Deprecated
    public static WfpNodeVoteConfigEntity initHistoryData() {
        return null;
    }

    public WfpVotePassRateEnum getPassRateType() {
        return passRateType;
    }

    public void setPassRateType(WfpVotePassRateEnum passRateType) {
        this.passRateType = passRateType;
    }

    public int getMinPassNum() {
        return minPassNum;
    }

    public void setMinPassNum(int minPassNum) {
        this.minPassNum = minPassNum;
    }

    public WfpVoteCirculationPassTypeEnum getCirculationPassType() {
        return circulationPassType;
    }

    public void setCirculationPassType(WfpVoteCirculationPassTypeEnum circulationPassType) {
        this.circulationPassType = circulationPassType;
    }

    public int getIsNotifyAllResults() {
        return isNotifyAllResults;
    }

    /**
     * The setter parameters drop the "is" prefix but assign straight to the is-prefixed field.
     * Bean naming maps getIsNotifyAllResults and setIsNotifyAllResults to the property
     * isNotifyAllResults; the other two switches follow the same pattern.
     */
    public void setIsNotifyAllResults(int notifyAllResults) {
        isNotifyAllResults = notifyAllResults;
    }

    public int getIsShowVoteResults() {
        return isShowVoteResults;
    }

    public void setIsShowVoteResults(int showVoteResults) {
        isShowVoteResults = showVoteResults;
    }

    public int getIsOneVoteVeto() {
        return isOneVoteVeto;
    }

    public void setIsOneVoteVeto(int oneVoteVeto) {
        isOneVoteVeto = oneVoteVeto;
    }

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

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public WfpVoteType getPassType() {
        return passType;
    }

    public void setPassType(WfpVoteType passType) {
        this.passType = passType;
    }

    public int getPassNum() {
        return passNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Prints all seventeen declared fields in declaration order, with tenantKey wrapped in single
     * quotes.
     */
    @Override
    public String toString() {
        return "WfpNodeVoteConfigEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", nodeId=" + nodeId +
                ", requestId=" + requestId +
                ", passType=" + passType +
                ", passNum=" + passNum +
                ", passRateType=" + passRateType +
                ", minPassNum=" + minPassNum +
                ", circulationPassType=" + circulationPassType +
                ", isNotifyAllResult=" + isNotifyAllResults +
                ", isShowVoteResults=" + isShowVoteResults +
                ", isOneVoteVeto=" + isOneVoteVeto +
                '}';
    }

}
