// Stand-in for the message center's "create message rule and type" request; not this product's code.
package com.zalmevel.mc.api.entity;

import com.zalmevel.mc.api.entity.i18n.McI18nEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CreateRuleAndMsgTypeEntity implements Serializable {
    private UserEntity user;
    private MessageModule module;
    private List<MessageEvent> events;
    private String dataId;
    private String name;
    private String img;
    private boolean enable;
    private McI18nEntity mcI18nEntity;
}
