package com.zalmevel.teams.api.tenant;

import lombok.Data;

import java.io.Serializable;

/**
 * 企业微信客户: the WeChat Work customer behind an employee.
 */
@Data
public class WechatCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private Long employeeId;

	private String corpId;

	private String name;

	private String mobile;

	private String tenantKey;
}
