/*
 * Collects switches for the extra data to attach to request-list results: workflow names, current
 * node, form detail and form id, last operator, creator department and subcompany names, system
 * name, and filtering by workflow ids. Each switch is a boolean that starts false, so a new
 * instance asks for nothing extra until a setter turns a flag on. The un-operator setting is an
 * object rather than a flag and starts null. There is no logic beyond the accessors.
 */
package com.zalmevel.workflow.common.dto.list.listdata;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorOpenApiParamDto;

import java.io.Serializable;

/**
 * @Description 结果数据处理参数
 *
 */
public class RequestListResultDataDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible and the value is left unchanged.
     */
    private static final long serialVersionUID = 4435824040500518551L;

    /**
     * 是否需要流程名称
     */
    private boolean needWorkflowName;
    /**
     * 是否需要当前节点
     */
    private boolean needCurrentNode;
    /**
     * 是否需要进行未操作人转化
     */
    private UnOperatorOpenApiParamDto unOperatorParam;
    /**
     * 是否需要表单实例数据
     */
    private boolean needFormDetail;
    /**
     * 根据工作流id过滤
     */
    private boolean needSpecificWfIds;

    /**
     * 需要流程名称
     */
    private boolean needWfNames;
    /**
     * 需要最后操作人名称
     */
    private boolean needLastOperatorInfo;
    /**
     * 需要创建部门名称
     */
    private boolean needUserDepartmentName;
    /**
     * 需要创建分部名称
     */
    private boolean needUserSubcompanyName;

    /**
     * 需要系统名称
     */
    private boolean needSysName;

    /**
     * 需要表单id
     */
    private boolean needFormId;

    public boolean isNeedWorkflowName() {
        return needWorkflowName;
    }

    public void setNeedWorkflowName(boolean needWorkflowName) {
        this.needWorkflowName = needWorkflowName;
    }

    public boolean isNeedCurrentNode() {
        return needCurrentNode;
    }

    public void setNeedCurrentNode(boolean needCurrentNode) {
        this.needCurrentNode = needCurrentNode;
    }

    /**
     * unOperatorParam is the only reference-typed member, so callers must null-check it before
     * reading its contents.
     */
    public UnOperatorOpenApiParamDto getUnOperatorParam() {
        return unOperatorParam;
    }

    public void setUnOperatorParam(UnOperatorOpenApiParamDto unOperatorParam) {
        this.unOperatorParam = unOperatorParam;
    }

    public boolean isNeedFormDetail() {
        return needFormDetail;
    }

    public void setNeedFormDetail(boolean needFormDetail) {
        this.needFormDetail = needFormDetail;
    }

    /**
     * needSpecificWfIds is only a switch; the workflow ids themselves are not held here.
     */
    public boolean isNeedSpecificWfIds() {
        return needSpecificWfIds;
    }

    public void setNeedSpecificWfIds(boolean needSpecificWfIds) {
        this.needSpecificWfIds = needSpecificWfIds;
    }

    /**
     * needWfNames and needWorkflowName are separate flags with separate accessors; setting one
     * does not change the other.
     */
    public boolean isNeedWfNames() {
        return needWfNames;
    }

    public void setNeedWfNames(boolean needWfNames) {
        this.needWfNames = needWfNames;
    }

    public boolean isNeedLastOperatorInfo() {
        return needLastOperatorInfo;
    }

    public void setNeedLastOperatorInfo(boolean needLastOperatorInfo) {
        this.needLastOperatorInfo = needLastOperatorInfo;
    }

    public boolean isNeedUserDepartmentName() {
        return needUserDepartmentName;
    }

    public void setNeedUserDepartmentName(boolean needUserDepartmentName) {
        this.needUserDepartmentName = needUserDepartmentName;
    }

    public boolean isNeedUserSubcompanyName() {
        return needUserSubcompanyName;
    }

    public void setNeedUserSubcompanyName(boolean needUserSubcompanyName) {
        this.needUserSubcompanyName = needUserSubcompanyName;
    }

    public boolean isNeedSysName() {
        return needSysName;
    }

    public void setNeedSysName(boolean needSysName) {
        this.needSysName = needSysName;
    }

    public boolean isNeedFormId() {
        return needFormId;
    }

    public void setNeedFormId(boolean needFormId) {
        this.needFormId = needFormId;
    }
}
