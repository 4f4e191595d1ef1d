package com.zalmevel.workflow.pathdef.externalform.entity;

public class WfpExternalSystemEntity {
}
