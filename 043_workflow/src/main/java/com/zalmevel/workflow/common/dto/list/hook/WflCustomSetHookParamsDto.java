/*
 * Serializable input to the personal-settings hook, holding a single list of setting types that
 * starts null until set.
 */
package com.zalmevel.workflow.common.dto.list.hook;

import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class WflCustomSetHookParamsDto implements Serializable {

	/**
	 * 初始支持的个人设置类型
	 */
	private List<PersonalSetTypeEnum> orginSupPersonSetType;
}
