package com.zalmevel.workflow.common.dto.list.hook;

import java.io.Serializable;

/**
 * 获取流程树后置hook方法对象
 */
public class RequestListTreeHookDTO extends RequestListBaseHookDTO implements Serializable {

}
