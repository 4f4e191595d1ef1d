package com.zalmevel.workflow.bridge.form.constant.sourceCode;

import lombok.Data;

import java.io.Serializable;

@Data
public class JsFunction implements Serializable {
    private static final long serialVersionUID = 1L;
}
