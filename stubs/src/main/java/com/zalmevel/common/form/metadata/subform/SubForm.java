// Stand-in for the platform's form engine sub-form; not this product's code.
package com.zalmevel.common.form.metadata.subform;

import lombok.Getter;
import lombok.Setter;

import com.zalmevel.common.form.metadata.Form;
import java.io.Serializable;

public class SubForm implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String title;
    private Form form;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }
    @Getter @Setter private boolean delete;
}
