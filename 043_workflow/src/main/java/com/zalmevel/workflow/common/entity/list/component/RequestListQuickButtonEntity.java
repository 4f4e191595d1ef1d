package com.zalmevel.workflow.common.entity.list.component;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RequestListQuickButtonEntity implements Serializable {

    private String id;
    private String icon;
    private String buttonType;
    private String content;
}
