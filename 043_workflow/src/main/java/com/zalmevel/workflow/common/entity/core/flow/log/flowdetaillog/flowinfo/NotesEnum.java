package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import lombok.Data;

import java.io.Serializable;

@Data
public class NotesEnum implements Serializable {
}
