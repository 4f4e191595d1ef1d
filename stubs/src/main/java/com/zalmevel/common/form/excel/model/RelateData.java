// Stand-in for the platform's RelateData (com.zalmevel.common.form.excel.model); not this product's code.
package com.zalmevel.common.form.excel.model;

import java.io.Serializable;

public class RelateData implements Serializable {
}
