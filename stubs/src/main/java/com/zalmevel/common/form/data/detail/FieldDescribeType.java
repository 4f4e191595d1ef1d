// Stand-in for the platform's form field value type; not this product's code.
package com.zalmevel.common.form.data.detail;

/** What a field value or option points at (the "type" of a value object). */
public enum FieldDescribeType {
    employee,
    department,
    subcompany,
    group,
    role
}
