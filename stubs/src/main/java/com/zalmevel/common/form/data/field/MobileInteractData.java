// Stand-in for the platform's MobileInteractData (com.zalmevel.common.form.data.field); not this product's code.
package com.zalmevel.common.form.data.field;

import java.io.Serializable;

public class MobileInteractData implements Serializable {

    private Long id;

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }
}
