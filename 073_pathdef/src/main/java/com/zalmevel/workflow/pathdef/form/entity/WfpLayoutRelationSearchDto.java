package com.zalmevel.workflow.pathdef.form.entity;

import com.zalmevel.workflow.common.dto.formrelate.WfLayoutRelateNodeSearchDto;

/**
 * @Description 表单关联布局信息 查询参数
 */
public class WfpLayoutRelationSearchDto extends WfLayoutRelateNodeSearchDto {

}
