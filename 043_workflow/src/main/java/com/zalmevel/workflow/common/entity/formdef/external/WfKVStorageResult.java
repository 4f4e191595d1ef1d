/*
 * Response type for the front end that reuses every field and accessor of WfKVStorageParam
 * unchanged.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

@ApiModel("通用存储对象返回给前端的结果")
public class WfKVStorageResult extends WfKVStorageParam implements Serializable {

}
