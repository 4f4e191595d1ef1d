package com.zalmevel.workflow.pathdef.form.entity;

public class NodeLayoutEntity {
}
