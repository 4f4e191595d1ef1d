package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.workflow.common.entity.list.usersetting.PersonalSetEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Extends the shared form item with a list of personal-setting entries and a reverse-choice flag,
 * adding only getters and setters; the item type goes to the superclass constructor.
 */
public class CustomSyncSetFormItem extends WeaFormItem implements Serializable {

	private static final long serialVersionUID = -3674757103818158724L;

	/**
	 * setData keeps the caller's list by reference, so later changes to that list show through
	 * getData.
	 */
	private List<PersonalSetEntity> data;
	
	/**
	 * Primitive, so it is false until setCanReversedChoose is called.
	 */
	private boolean canReversedChoose;
	
	public CustomSyncSetFormItem(WeaFormItemType itemType) {
		super(itemType);
	}

	public List<PersonalSetEntity> getData() {
		return data;
	}

	public void setData(List<PersonalSetEntity> data) {
		this.data = data;
	}

	public boolean isCanReversedChoose() {
		return canReversedChoose;
	}

	public void setCanReversedChoose(boolean canReversedChoose) {
		this.canReversedChoose = canReversedChoose;
	}
}
