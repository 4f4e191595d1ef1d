package com.zalmevel.workflow.common.hook.handler;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * Receives the form together with the caller's user and request map, and returns the form the
 * caller continues with.
 */
public interface WfWeaFormHandler {

    /**
     * 业务自定义对应的返回
     * @param doc        流程文档数据
     * @param user       wfUser
     * @param params     请求参数  入参Map中  mapParams
     * @return           返回结果表单对象
     */
    WeaForm handler(WeaForm doc, WeaUser user, Map<String, Object> params);

}
