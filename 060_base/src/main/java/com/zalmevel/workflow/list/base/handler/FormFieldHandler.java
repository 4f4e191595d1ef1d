/*
 * The contract for turning a form field value into display text for a user, given either a
 * component key with a raw value or a typed field object.
 */
package com.zalmevel.workflow.list.base.handler;

import com.zalmevel.workflow.common.entity.org.WeaUser;

public interface FormFieldHandler<T> {

    String handlerShowValue(String componentKey, String orignValue, WeaUser user);

    String handlerShowValue(T fieldHandlerDto, WeaUser user);

}
