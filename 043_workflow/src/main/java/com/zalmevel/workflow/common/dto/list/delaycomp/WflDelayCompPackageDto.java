package com.zalmevel.workflow.common.dto.list.delaycomp;

import java.io.Serializable;

import lombok.Data;

/**
 * 延迟组件队列消息：数据本身及其实际类型(供消费方还原为 WflDelayCompParentDto 的具体子类)。
 */
@Data
public class WflDelayCompPackageDto<T extends WflDelayCompParentDto> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T wflDelayCompParentDto;

    private Class<?> convertType;
}
