/*
 * Holds the input of one open-API workflow operation, such as submitting, returning, consulting,
 * transferring or paging a list, as a plain mutable bean with a getter and setter per field. Only
 * four accessors add behaviour. The paging getters fall back to page 1 and size 10, and the
 * search-parameter getter builds and keeps a default filter map on first read. Setting the
 * free-path flag also marks the parameters as default. The Long ids carry Jackson's
 * ToStringSerializer, so an id of 123 is written to JSON as the string "123" rather than a number.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamItemEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OpenApiConsulParamEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Only isFlowToFreePath and isIncludeOperate have initializers and start at 1. The other
 * primitives start at 0 or false and every object field starts at null, so callers must null-check
 * everything except the paging and search getters.
 */
public class OpenApiRequestOperateParamEntity implements Serializable {
    // 操作用户id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userid;
    // 操作用户id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userId;
    // 请求id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long requestId;

    // 流程模板id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long workflowId;
    // 操作者当前节点id
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userCurrentNodeId;
    // 批注,有批注操作时使用
    private String remark;
    //操作扩展参数
    private OpenApiRequestOperateOtherParamEntity otherParam;
    //提交参数
    private List<RequestOperatorTypeEntity> receiveOperators;
    //代理被代理人id
    private String agentUserId;
    /** 退回参数 */
    private List<CirculateBackParamItemEntity> backParam;
    /**
     * 表单公共查询参数，列表使用
     */
    private Integer current;

    /**
     * Page size for list queries; stays null until set, and getPageSize turns that null into 10.
     */
    private Integer pageSize;

    /**
     * Filter map for list queries; when left null, getSearchParams gives it a default shape on
     * first read.
     */
    private Map<String, Object> searchParams;

    /** 征询节点id,征询操作时使用(字段原有近似解释: 征询Id) */
    private long consulNodeId;

    /** 征询结果： 待征询、已征询，征询操作分页查询时使用 */
    private Integer consulLogType;

    /** 征询意见选择参与者时使用 */
    private Map<Long, List<RequestOperatorTypeEntity>> nodeReceiveOperators;

    /** 征询参数(非征询意见时用到的参数) */
    private boolean consulOpenSelectNode;

    /** 征询意见的默认操作人（来自表单等配置） */
    private List<OpenApiConsulParamEntity> backConsulParam;

    /** 征询退回/删除节点:0退回,1删除 */
    private Integer backConsulType;

    /**已发起的征询单id，用逗号分隔，仅征询时使用*/
    private String consulIds;

    /** 表单数据 */
    private FormDataDto formData;

    /** 表单数据参数。新增则传true，编辑传false */
    private Boolean isNewFormData;

    /** 高级表单数据参数，包含草稿/静默提交等 */
    private FormDataDtoParam seniorFormParam;

    /**是否要使用配置的系统内容模板，如果不使用，需要在otherParam的urgeContent进行内容填充*/
    private boolean urgeSysContentTemplate;

    /**
     * 沟通意见
     */
    private Comment comment;

    /**
     * 附言上传的附件(文件uuid以英文逗号分割)
     */
    private String attachments;

    /**
     * 签章id和数据（补增加字段至前端对应接口实体类）
     */
    private Map<String, Object> signatureData;

    /**
     * 人员签章id和数据（补增加字段至前端对应接口实体类）
     */
    private Map<String, Object> userSignatureData;

    /**
     * 定位数据（经纬度和地址等数据）
     */
    private Map<String, Object> locationData;

    /**
     * 引用数据（sourceType业务类型:1文档,2流程,3流程审批意见）
     */
    private List<Map<String, Object>> quoteData;

    /**
     * 全文批注uuid（补增加字段至前端对应接口实体类）
     */
    private List<String> fullTextAnnotationData;

    /**
     * 标注跳转路径才生效
     * 0-走原有逻辑
     * 1-走自由节点路径（不配置跳转路径）
     */
    private int isFlowToFreePath = 1;

    /**
     * 标记参数是否为默认参数
     * 1默认 0不默认
     */
    private Integer isDefaultParam;

    /**
     * 强制转办操作者是否为直接操作者
     * 默认参数,只有在设置转办操作时才生效
     */
    private int isIncludeOperate = 1;

    // 直接转办-提交时，有多个操作者时自动匹配权重最高的操作者，true-是，false-否
    private boolean useMaxWeightUser;

    /**
     * No default; the getter returns null until a setter or deserializer fills it.
     */
    private Map<String, Object> mailAndSmsMsgParam;


    /**
     * Reads only userId; the lowercase userid field is separate, so input that sets one of them
     * leaves the other null.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getUserCurrentNodeId() {
        return userCurrentNodeId;
    }

    public void setUserCurrentNodeId(Long userCurrentNodeId) {
        this.userCurrentNodeId = userCurrentNodeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public OpenApiRequestOperateOtherParamEntity getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(OpenApiRequestOperateOtherParamEntity otherParam) {
        this.otherParam = otherParam;
    }

    public List<RequestOperatorTypeEntity> getReceiveOperators() {
        return receiveOperators;
    }

    public void setReceiveOperators(List<RequestOperatorTypeEntity> receiveOperators) {
        this.receiveOperators = receiveOperators;
    }

    public String getAgentUserId() {
        return agentUserId;
    }

    public void setAgentUserId(String agentUserId) {
        this.agentUserId = agentUserId;
    }

    public List<CirculateBackParamItemEntity> getBackParam() {
        return backParam;
    }

    public void setBackParam(List<CirculateBackParamItemEntity> backParam) {
        this.backParam = backParam;
    }

    public Integer getCurrent() {
        // Null becomes page 1; zero or negative values are returned unchanged, with no range check
        // here.
        return Optional.ofNullable(current).orElse(1);
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        // A missing size becomes 10; any supplied value, including 0, is returned as is.
        return Optional.ofNullable(pageSize).orElse(10);
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getSearchParams() {
        // The map is built lazily and stored, so the first read creates it and every later read
        // returns that same mutable instance, letting callers add filters in place.
        if (searchParams == null) {
            searchParams = new HashMap<>(8);
            // Default filter: type "and", plus empty maps under formDatas and quickSearchDatas for
            // callers to fill.
            searchParams.put("type", "and");
            searchParams.put("formDatas", new HashMap<>(8));
            searchParams.put("quickSearchDatas", new HashMap<>(8));
        }
        return searchParams;
    }

    public void setSearchParams(Map<String, Object> searchParams) {
        // Passing null here makes the next getSearchParams call build a fresh default map.
        this.searchParams = searchParams;
    }

    /**
     * Primitive, so an absent value reads as 0 rather than null, and unlike the Long ids it is
     * serialized as a JSON number.
     */
    public long getConsulNodeId() {
        return consulNodeId;
    }

    public void setConsulNodeId(long consulNodeId) {
        this.consulNodeId = consulNodeId;
    }

    public Integer getConsulLogType() {
        return consulLogType;
    }

    public void setConsulLogType(Integer consulLogType) {
        this.consulLogType = consulLogType;
    }

    public Map<Long, List<RequestOperatorTypeEntity>> getNodeReceiveOperators() {
        return nodeReceiveOperators;
    }

    public void setNodeReceiveOperators(Map<Long, List<RequestOperatorTypeEntity>> nodeReceiveOperators) {
        this.nodeReceiveOperators = nodeReceiveOperators;
    }

    /**
     * False unless a caller sets it.
     */
    public boolean isConsulOpenSelectNode() {
        return consulOpenSelectNode;
    }

    public void setConsulOpenSelectNode(boolean consulOpenSelectNode) {
        this.consulOpenSelectNode = consulOpenSelectNode;
    }

    public List<OpenApiConsulParamEntity> getBackConsulParam() {
        return backConsulParam;
    }

    public void setBackConsulParam(List<OpenApiConsulParamEntity> backConsulParam) {
        this.backConsulParam = backConsulParam;
    }

    public Integer getBackConsulType() {
        return backConsulType;
    }

    public void setBackConsulType(Integer backConsulType) {
        this.backConsulType = backConsulType;
    }

    public FormDataDto getFormData() {
        return formData;
    }

    public void setFormData(FormDataDto formData) {
        this.formData = formData;
    }

    public boolean isUrgeSysContentTemplate() {
        return urgeSysContentTemplate;
    }

    public void setUrgeSysContentTemplate(boolean urgeSysContentTemplate) {
        this.urgeSysContentTemplate = urgeSysContentTemplate;
    }

    public Long getUserid() {
        return userid;
    }

    /**
     * Writes only userid; getUserId and setUserId use the other field.
     */
    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public Map<String, Object> getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(Map<String, Object> signatureData) {
        this.signatureData = signatureData;
    }

    public Map<String, Object> getUserSignatureData() {
        return userSignatureData;
    }

    public void setUserSignatureData(Map<String, Object> userSignatureData) {
        this.userSignatureData = userSignatureData;
    }

    public Map<String, Object> getLocationData() {
        return locationData;
    }

    public void setLocationData(Map<String, Object> locationData) {
        this.locationData = locationData;
    }

    public List<Map<String, Object>> getQuoteData() {
        return quoteData;
    }

    public void setQuoteData(List<Map<String, Object>> quoteData) {
        this.quoteData = quoteData;
    }

    public List<String> getFullTextAnnotationData() {
        return fullTextAnnotationData;
    }

    public void setFullTextAnnotationData(List<String> fullTextAnnotationData) {
        this.fullTextAnnotationData = fullTextAnnotationData;
    }

    public int getIsFlowToFreePath() {
        // Returns 1 unless a caller has set another value.
        return isFlowToFreePath;
    }

    public void setIsFlowToFreePath(int isFlowToFreePath) {
        this.isFlowToFreePath = isFlowToFreePath;
        // Any call, whatever the value, also sets isDefaultParam to 1. Whichever setter runs last
        // wins, so a later setIsDefaultParam call overrides this mark. When Jackson fills both
        // fields from JSON, their order in the input decides the result.
        this.setIsDefaultParam(1);
    }

    /**
     * Returns 1 unless a caller has set another value.
     */
    public int getIsIncludeOperate() {
        return isIncludeOperate;
    }

    public void setIsIncludeOperate(int isIncludeOperate) {
        this.isIncludeOperate = isIncludeOperate;
    }

    public boolean isUseMaxWeightUser() {
        return useMaxWeightUser;
    }

    public void setUseMaxWeightUser(boolean useMaxWeightUser) {
        this.useMaxWeightUser = useMaxWeightUser;
    }

    public String getConsulIds() {
        return consulIds;
    }

    public void setConsulIds(String consulIds) {
        this.consulIds = consulIds;
    }

    /**
     * Boxed Boolean that stays null when the input says neither new nor edit; unboxing that null
     * into a boolean would throw NullPointerException.
     */
    public Boolean getIsNewFormData() {
        return isNewFormData;
    }

    /**
     * The parameter name differs, but the bean property is still isNewFormData, taken from the
     * setter name.
     */
    public void setIsNewFormData(Boolean newFormData) {
        isNewFormData = newFormData;
    }

    public FormDataDtoParam getSeniorFormParam() {
        return seniorFormParam;
    }

    public void setSeniorFormParam(FormDataDtoParam seniorFormParam) {
        this.seniorFormParam = seniorFormParam;
    }

    public Map<String, Object> getMailAndSmsMsgParam() {
        return mailAndSmsMsgParam;
    }

    public void setMailAndSmsMsgParam(Map<String, Object> mailAndSmsMsgParam) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
    }

    public Integer getIsDefaultParam() {
        return isDefaultParam;
    }

    /**
     * Also called by setIsFlowToFreePath with the value 1.
     */
    public void setIsDefaultParam(Integer isDefaultParam) {
        this.isDefaultParam = isDefaultParam;
    }
}
