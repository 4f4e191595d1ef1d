package com.zalmevel.workflow.common.dto.list.hook;

import java.io.Serializable;

/**
 * 获取流程列表计数后置hook方法对象
 */
public class RequestListTotalHookDTO extends RequestListBaseHookDTO implements Serializable {

}
