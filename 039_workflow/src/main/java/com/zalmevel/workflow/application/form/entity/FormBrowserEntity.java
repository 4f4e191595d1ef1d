package com.zalmevel.workflow.application.form.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormBrowserEntity implements Serializable {

    private long id;
    private String name;
    private String describe;
    private long relateFormId;
}
