package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.Data;

import java.io.Serializable;

/**
 * 页面的系统维度按钮设置项（个人/组织设置）
 */
@Data
public class RequestUserSettingButtonEntity implements Serializable {
}
