/*
 * Gathers a user's id lists, roles, job and group strings, level, type and module from a parameter
 * map and turns their text form into MD5 keys. The map constructor copies each entry, then init
 * sorts every id list and the roles, so the same sets given in a different order produce the same
 * text. toString and toStringWithWorkflowId build that text, and getMD5 and getMD5WithWorkflowId
 * hash it: the first leaves out workflowId and appends userId, the second includes workflowId.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import cn.hutool.crypto.SecureUtil;

import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfpCreateUserParamsDTO {

    private static Logger log = LoggerFactory.getLogger(WfpCreateUserParamsDTO.class);

    private long userId;
    private List<Long> deptId;
    private List<Long> subId;
    private int level;
    private List<String> belongDeptIds;
    private List<String> superDeptIds;
    private List<String> belongSubIds;
    private List<String> superSubIds;
    private List<WeaRole> roles;
    private String jobIds;
    private String jobPartTimeIds;
    /**
     * A boxed Long, unlike the other numbers here, so it can hold null; the default constructor
     * leaves it null.
     */
    private Long jobLevel;
    private String groupIds;

    /**
     * 0:内部用户 <br />
     * 1:外部用户<br />
     * 2:轻用户<br />
     * 13:集团用户<br />
     * 15:流程导入用户
     */
    private int userType;
    /**非必填 index重用标志 0：流程 1：文档*/
    private int module;

    /**
     * Left out of toString and so out of getMD5; only toStringWithWorkflowId and
     * getMD5WithWorkflowId include it.
     */
    private long workflowId;

    private String tenantKey;

    /**
     * Leaves every field at Java's default (zero or null) and does not call init.
     */
    public WfpCreateUserParamsDTO() {
    }

    /**
     * A null map throws NullPointerException at the first get. List entries are cast unchecked and
     * kept by reference until init replaces them, so their element types are not checked here, and
     * init runs last, once every field is set.
     */
    public WfpCreateUserParamsDTO(Map<String, Object> params) {
        this.userId = DataTransUtil.getLongValue(params.get("userId"));
        this.deptId = (List<Long>)params.get("deptId");
        this.subId = (List<Long>)params.get("subId");
        this.level = DataTransUtil.getIntValue(params.get("level"));
        this.belongDeptIds = (List<String>)params.get("belongDeptIds");
        this.superDeptIds = (List<String>)params.get("superDeptIds");
        this.belongSubIds = (List<String>)params.get("belongSubIds");
        this.superSubIds = (List<String>)params.get("superSubIds");
        this.roles = (List<WeaRole>)params.get("roles");
        this.jobIds = DataTransUtil.null2String(params.get("jobIds"));
        this.jobPartTimeIds = DataTransUtil.null2String(params.get("jobPartTimeIds"));
        this.jobLevel = DataTransUtil.getLongValue(params.get("jobLevel"));
        this.groupIds = DataTransUtil.null2String(params.get("groupIds"));
        this.userType = DataTransUtil.getIntValue(params.get("userType"));
        this.module = DataTransUtil.getIntValue(params.get("module"));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
        this.init();
    }

    /**
     * Each non-null list is replaced by a new sorted list, so the caller's lists keep their order.
     * String lists sort as text, e.g. ["9","10"] becomes ["10","9"], and a null element makes the
     * sort throw NullPointerException. The elapsed milliseconds are logged at info level.
     */
    public void init(){
        long startTime = System.currentTimeMillis();
        if(this.deptId != null){
            this.deptId = this.deptId.stream().sorted().collect(Collectors.toList());
        }
        if(this.belongDeptIds != null){
            this.belongDeptIds = this.belongDeptIds.stream().sorted().collect(Collectors.toList());
        }
        if(this.superDeptIds != null){
            this.superDeptIds = this.superDeptIds.stream().sorted().collect(Collectors.toList());
        }
        if(this.subId != null){
            this.subId = this.subId.stream().sorted().collect(Collectors.toList());
        }
        if(this.superSubIds!= null){
            this.superSubIds = this.superSubIds.stream().sorted().collect(Collectors.toList());
        }
        if(this.belongSubIds != null){
            this.belongSubIds = this.belongSubIds.stream().sorted().collect(Collectors.toList());
        }
        // Stream sorting is stable, so roles with equal ids keep their incoming relative order.
        if(this.roles != null){
            //角色的主要标识就是 id
            this.roles = this.roles.stream().sorted(Comparator.comparingLong(WeaRole::getRoleId)).collect(Collectors.toList());
        }
        long endTime = System.currentTimeMillis();
        log.info("dev==>排序耗时"+(endTime-startTime));
    }

    /**
     * Feeds getMD5; because workflowId is left out, two parameter sets that differ only in
     * workflowId give the same text.
     */
    @Override
    public String toString() {
        return "WfpCreateUserParamsDTO{" +
                "userId=" + userId +
                ", deptId=" + deptId +
                ", subId=" + subId +
                ", level=" + level +
                ", belongDeptIds=" + belongDeptIds +
                ", superDeptIds=" + superDeptIds +
                ", belongSubIds=" + belongSubIds +
                ", superSubIds=" + superSubIds +
                ", roles=" + roles +
                ", jobIds='" + jobIds + '\'' +
                ", jobPartTimeIds='" + jobPartTimeIds + '\'' +
                ", jobLevel=" + jobLevel +
                ", groupIds='" + groupIds + '\'' +
                ", userType=" + userType +
                ", module=" + module +
                ", tenantKey='" + tenantKey + '\'' +
                '}';
    }

    public String toStringWithWorkflowId() {
        return "WfpCreateUserParamsDTO{" +
                "userId=" + userId +
                ", deptId=" + deptId +
                ", subId=" + subId +
                ", level=" + level +
                ", belongDeptIds=" + belongDeptIds +
                ", superDeptIds=" + superDeptIds +
                ", belongSubIds=" + belongSubIds +
                ", superSubIds=" + superSubIds +
                ", roles=" + roles +
                ", jobIds='" + jobIds + '\'' +
                ", jobPartTimeIds='" + jobPartTimeIds + '\'' +
                ", jobLevel=" + jobLevel +
                ", groupIds='" + groupIds + '\'' +
                ", userType=" + userType +
                ", module=" + module +
                ", workflowId=" + workflowId +
                ", tenantKey='" + tenantKey + '\'' +
                '}';
    }


    /**
     * Hex MD5 of toString followed by "_" and userId, e.g. userId 42 yields the 32-character hash
     * then "_42"; since init sorted the lists, the order of ids in the input does not change the
     * key.
     */
    public String getMD5(){
        return SecureUtil.md5(this.toString())+"_"+userId;
    }

    /**
     * Hashes the text that includes workflowId and adds no userId suffix, though userId is already
     * part of that text.
     */
    public String getMD5WithWorkflowId(){
        return SecureUtil.md5(this.toStringWithWorkflowId());
    }
}
