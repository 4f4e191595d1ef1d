/*
 * Reports whether the designer save check passed, with a message when it did not.
 */
package com.zalmevel.workflow.pathdef.form.entity;

import java.io.Serializable;

/**
 * @Description 保存流程设计器校验返回参数
 */
public class WfpSaveDesignerCheckDto implements Serializable {
    /**
     * Defaults to false, so a new instance reads as a failure until setSucess(true) is called. The
     * JSON name follows the accessor spelling "sucess".
     */
    private boolean sucess;//成功

    private String failMsg;//失败消息

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
