package com.zalmevel.workflow.common.entity.formdef.external;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

/**
 * 流程 pc/pp/app 页面自定义配置参数
 */
public class WfFlowPageCustomEntity extends WeappCompEntity implements Serializable {

}
