package com.zalmevel.workflow.common.entity.list.usersetting;

import lombok.Data;

import java.io.Serializable;

/**
 * 页面的 tab 设置项（个人/组织设置）
 */
@Data
public class RequestUserSettingTabEntity implements Serializable {
}
