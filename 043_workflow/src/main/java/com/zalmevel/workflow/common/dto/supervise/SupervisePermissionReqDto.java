/*
 * Carries the list of request IDs and the WeaUser that a supervise permission lookup needs, as a
 * serializable Swagger model. The accessors only store and return the references passed in.
 */
package com.zalmevel.workflow.common.dto.supervise;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * @descript: 获取督办权限参数实体
 **/
@ApiModel(description = "获取督办权限参数实体")
public class SupervisePermissionReqDto implements Serializable {
	//请求ID
	private List<Long> requestIds;
	//用户信息
	private WeaUser user;
	public List<Long> getRequestIds() {
		return requestIds;
	}
	public void setRequestIds(List<Long> requestIds) {
		this.requestIds = requestIds;
	}
	public WeaUser getUser() {
		return user;
	}
	public void setUser(WeaUser user) {
		this.user = user;
	}
}
