package com.zalmevel.teams.api.tenant;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 企业微信订单
 */
@Data
public class WechatOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;

	private String corpId;

	private String suiteId;

	private String tenantKey;

	private Long price;

	private Integer userCount;

	private Date beginTime;

	private Date endTime;

	private String status;
}
