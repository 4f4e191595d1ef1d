package com.zalmevel.workflow.common.entity.list.applayset;

import lombok.Data;

import java.io.Serializable;

@Data
public class FullSearchTabSetSingleEntity implements Serializable {
}
