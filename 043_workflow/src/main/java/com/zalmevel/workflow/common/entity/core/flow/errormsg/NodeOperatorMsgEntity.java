/*
 * Serializable bean describing one operator group entry used to build an operator error message:
 * group ids, name and version, a type string that decides how typeObjects is read, and the
 * template and suffix text the message is assembled from. Fields are only read and written; no
 * method here assembles the message.
 */
package com.zalmevel.workflow.common.entity.core.flow.errormsg;

import java.io.Serializable;
import java.util.List;

public class NodeOperatorMsgEntity implements Serializable {
    /**
     * 操作者组ID
     */
    private long optGroupId;
    /**
     * 操作者组明细ID
     */
    private long optGroupDetailId;
    /**
     * 操作者组明细名称
     */
    private String optGroupName;
    /**
     * 明细组版本号
     */
    private float optGroupDetailVersion;
    /**
     * 区分是节点id，还是资源类型，还是创建者类型
     */
    private String type;
    /**
     * type对应的类型对象  节点id，还是资源id，还是创建者类型
     */
    private List<String> typeObjects;
    /**
     * 操作者提示拼接在后面的后缀
     */
    private String msgSuffix;
    /**
     * 前面操作者的文案模板内容
     */
    private String msgExpression;

    /**
     * Primitive long id, so an unset group reads as 0.
     */
    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public String getOptGroupName() {
        return optGroupName;
    }

    public void setOptGroupName(String optGroupName) {
        this.optGroupName = optGroupName;
    }

    /**
     * The version is a float, so values such as 1.1 are stored only approximately and exact
     * equality checks against computed versions can fail.
     */
    public float getOptGroupDetailVersion() {
        return optGroupDetailVersion;
    }

    public void setOptGroupDetailVersion(float optGroupDetailVersion) {
        this.optGroupDetailVersion = optGroupDetailVersion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list or null; unlike FlowExMainPromptEntity.getLinkExMsgs there is no
     * lazy creation.
     */
    public List<String> getTypeObjects() {
        return typeObjects;
    }

    public void setTypeObjects(List<String> typeObjects) {
        this.typeObjects = typeObjects;
    }

    public String getMsgSuffix() {
        return msgSuffix;
    }

    public void setMsgSuffix(String msgSuffix) {
        this.msgSuffix = msgSuffix;
    }

    public String getMsgExpression() {
        return msgExpression;
    }

    public void setMsgExpression(String msgExpression) {
        this.msgExpression = msgExpression;
    }
}
