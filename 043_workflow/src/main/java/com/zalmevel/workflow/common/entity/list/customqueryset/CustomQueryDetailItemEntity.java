package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.Data;

import java.io.Serializable;

@Data
public class CustomQueryDetailItemEntity implements Serializable {
}
