package com.zalmevel.workflow.common.entity.core.flowpage;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;

import java.io.Serializable;

/**
 * 扩展组件
 *
 */
public class ExtendComponentEntity extends WeappCompEntity implements Serializable {
}
