/*
 * Holds a workflow's settings for what is allowed after it ends: forced take-back, approval
 * intervention, a required opinion on forced end, and excluding copied users on forced end. Each
 * switch is an int, and ElogTransform annotations tell the change log how to name fields and map
 * their values to labels. allowIntervene is hidden from that log and logged through its string
 * twin allowInterveneLogName instead.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.archive;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * <p>
 * Description: 结束管理实体类
 * </P>
 */
@ElogTransform(tablename = "wfp_archive", name = "结束管理实体类", labelId = 74345)
public class WfpArchiveEntity extends BaseEntity implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = 6160729061344234351L;

    /**
     * 流程id
     */
    @ElogTransform(ignore = true, name = "流程id", labelId = 70103)
    private long workflowId;

    /**
     * 结束后允许强制收回
     */
    @ElogTransform(valuesKVPairs="{\"1\":\"58951\",\"0\":\"58950\"}", name = "结束后允许强制收回", labelId = 102855)
    private int allowTackback;

    /**
     * 结束后允许审批干预
     */
    @ElogTransform(ignore = true, name = "结束后允许审批干预", labelId = 62880)
    private int allowIntervene;

    /**
     * 结束后允许审批干预
     */
    @ElogTransform(valuesKVPairs="{\"是\":\"58951\",\"否\":\"58950\"}", name = "结束后允许审批干预", labelId = 62880)
    private String allowInterveneLogName;

    /**
     * 强制结束时意见必填
     */
    @ElogTransform(valuesKVPairs="{\"1\":\"58951\",\"0\":\"58950\"}", name = "强制结束时意见必填", labelId = 283748)
    private int forceEndMustSign;

    /**
     * 强制结束时，排除抄送人，默认关闭
     */
    @ElogTransform(valuesKVPairs="{\"1\":\"58951\",\"0\":\"58950\"}", name = "强制结束时排除抄送人", labelId = 293421)
    private int forceEndExcludeCc = 0;

    /**
     * Starts at 0, so an entity built without setting it has the option off.
     */
    public int getForceEndExcludeCc() {
        return forceEndExcludeCc;
    }

    public void setForceEndExcludeCc(int forceEndExcludeCc) {
        this.forceEndExcludeCc = forceEndExcludeCc;
    }

    /**
     * Holds the 是/否 text the log maps for intervention; nothing here derives it from
     * allowIntervene, so callers set both.
     */
    public String getAllowInterveneLogName() {
        return allowInterveneLogName;
    }

    public void setAllowInterveneLogName(String allowInterveneLogName) {
        this.allowInterveneLogName = allowInterveneLogName;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * The log annotation maps only the values 1 and 0 for this switch.
     */
    public int getAllowTackback() {
        return allowTackback;
    }

    public void setAllowTackback(int allowTackback) {
        this.allowTackback = allowTackback;
    }

    public int getAllowIntervene() {
        return allowIntervene;
    }

    public void setAllowIntervene(int allowIntervene) {
        this.allowIntervene = allowIntervene;
    }

    public int getForceEndMustSign() {
        return forceEndMustSign;
    }

    public void setForceEndMustSign(int forceEndMustSign) {
        this.forceEndMustSign = forceEndMustSign;
    }
}
