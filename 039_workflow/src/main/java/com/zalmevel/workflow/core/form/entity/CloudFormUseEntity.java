package com.zalmevel.workflow.core.form.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 云表单使用的请求参数
 */
@Data
public class CloudFormUseEntity implements Serializable {

    /** 表单id */
    private Long formId;

    /** 表单名称 */
    private String formName;

    /** 表单类型: personal, company, 其它为云表单 */
    private String formType;

    /** 初始权限 */
    private List<Map<String, Object>> initPermission;
}
