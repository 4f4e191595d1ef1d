package com.zalmevel.workflow.rule.common.cfg.item;

/**
 * A custom value: like a form field it is mapped to a context id of the request and read from the
 * request's values.
 */
public class CustomItem extends FieldValueItem {
}
