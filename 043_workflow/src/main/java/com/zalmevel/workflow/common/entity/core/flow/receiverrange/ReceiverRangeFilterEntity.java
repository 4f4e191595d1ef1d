/*
 * Holds the settings of one filter within a receiver range: the kind of limit, the ids it targets,
 * relation strings, a security-level range, role and job-level data, an identity id and two
 * optional flags. There is no logic here; every getter returns its field as is and every setter
 * replaces it, so lists and maps are shared by reference with the caller. Jackson writes jobLevel
 * and identityId through ToStringSerializer, so both appear as JSON strings.
 */
package com.zalmevel.workflow.common.entity.core.flow.receiverrange;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.workflow.common.constant.core.flow.PersonnelLimitEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReceiverRangeFilterEntity implements Serializable {

    /**适用范围类型*/
    private PersonnelLimitEnum filterType;
    /**适用范围人员*/
    private List<String> filterIds;
    /**
     * Plain string with no checks here; null and empty values pass through unchanged.
     */
    private String filterRelation;
    /**密级范围*/
    private HrmCommonRange<Integer> secLevelRange;
    /**角色和级别信息*/
    private String roleLevel;

    /**岗位等级，序列化为字符串*/
    @JsonSerialize(using = ToStringSerializer.class)
    private List<Map<Integer, List<Long>>> jobLevel;

    /**
     * Has no serializer annotation, so Jackson writes it as a normal JSON object and its Integer
     * keys become field names; for example, a map of 1 to ["a"] is written as {"1":["a"]}.
     */
    private Map<Integer, List<String>> jobLevelRange;

    /**
     * ToStringSerializer writes the Long as a JSON string, so 123 becomes "123", which keeps large
     * ids exact for JavaScript clients.
     */
    @ApiModelProperty("实际身份ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long identityId;

    /**
     * Only documented as AND or OR; the String field accepts any value, including null.
     */
    @ApiModelProperty("关系类型 AND/OR")
    private String filterWith;

    /**
     * Boolean wrapper, so it is null until set and callers that unbox it must test for null first;
     * the same holds for roleIncludeParttime.
     */
    @ApiModelProperty("是否使用新逻辑,新逻辑全部的sql人力组进行过滤;老逻辑是流程慧拼接自定义sql")
    private Boolean processNewFilter;

    @ApiModelProperty("指定角色是否包含兼职")
    private Boolean roleIncludeParttime;


    public String getFilterWith() {
        return filterWith;
    }

    public void setFilterWith(String filterWith) {
        this.filterWith = filterWith;
    }

    public Boolean getProcessNewFilter() {
        return processNewFilter;
    }

    public void setProcessNewFilter(Boolean processNewFilter) {
        this.processNewFilter = processNewFilter;
    }

    public Boolean getRoleIncludeParttime() {
        return roleIncludeParttime;
    }

    public void setRoleIncludeParttime(Boolean roleIncludeParttime) {
        this.roleIncludeParttime = roleIncludeParttime;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public PersonnelLimitEnum getFilterType() {
        return filterType;
    }

    public void setFilterType(PersonnelLimitEnum filterType) {
        this.filterType = filterType;
    }

    public List<String> getFilterIds() {
        return filterIds;
    }

    public void setFilterIds(List<String> filterIds) {
        this.filterIds = filterIds;
    }

    public String getFilterRelation() {
        return filterRelation;
    }

    public void setFilterRelation(String filterRelation) {
        this.filterRelation = filterRelation;
    }

    public HrmCommonRange<Integer> getSecLevelRange() {
        return secLevelRange;
    }

    public void setSecLevelRange(HrmCommonRange<Integer> secLevelRange) {
        this.secLevelRange = secLevelRange;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public List<Map<Integer, List<Long>>> getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(List<Map<Integer, List<Long>>> jobLevel) {
        this.jobLevel = jobLevel;
    }

    public Map<Integer, List<String>> getJobLevelRange() {
        return jobLevelRange;
    }

    public void setJobLevelRange(Map<Integer, List<String>> jobLevelRange) {
        this.jobLevelRange = jobLevelRange;
    }
}
