/*
 * Carries the input for unbinding a form: the acting user, the workflow ids it applies to, the
 * form being unbound, and the form bound in its place. Every field starts null, and the getters
 * and setters pass values through with no checks, so the caller must set whatever the consumer
 * reads. toString prints all four fields, and the list and both form entities appear through their
 * own toString.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * @description: 解绑表单入参
 **/
public class FormUnBindParamsEntity {
    private WeaUser user;
    private List<Long> workflowIds;
    //取消绑定的表单信息
    private WfpRelateFormEntity oldFormEntity;
    //绑定的表单信息
    private WfpRelateFormEntity newFormEntity;

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public List<Long> getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(List<Long> workflowIds) {
        this.workflowIds = workflowIds;
    }

    public WfpRelateFormEntity getOldFormEntity() {
        return oldFormEntity;
    }

    public void setOldFormEntity(WfpRelateFormEntity oldFormEntity) {
        this.oldFormEntity = oldFormEntity;
    }

    public WfpRelateFormEntity getNewFormEntity() {
        return newFormEntity;
    }

    public void setNewFormEntity(WfpRelateFormEntity newFormEntity) {
        this.newFormEntity = newFormEntity;
    }

    @Override
    public String toString() {
        return "FormUnBindParamsEntity{" +
                "user=" + user +
                ", workflowIds=" + workflowIds +
                ", oldFormEntity=" + oldFormEntity +
                ", newFormEntity=" + newFormEntity +
                '}';
    }
}
