/*
 * Serializable output of the personal-settings hook, exposing a single list of setting types
 * through Lombok accessors.
 */
package com.zalmevel.workflow.common.dto.list.hook;

import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class WflCustomSetHookResultDto implements Serializable {

	/**
	 * 返回sdk支持的个人设置
	 */
	private List<PersonalSetTypeEnum> sdkSupPersonSetType;

}
