package com.zalmevel.workflow.common.entity.list.requestlist;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestNodeHandlerEntity implements Serializable {
}
