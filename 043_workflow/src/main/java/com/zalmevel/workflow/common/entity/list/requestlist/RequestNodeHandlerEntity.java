package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.entity.org.WeaAvatarInfos;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestNodeHandlerEntity implements Serializable {

    private String id;
    private String name;
    private WeaAvatarInfos avatar;
    private String operatorType;
}
