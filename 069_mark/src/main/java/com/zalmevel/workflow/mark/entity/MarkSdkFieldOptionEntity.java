package com.zalmevel.workflow.mark.entity;

public class MarkSdkFieldOptionEntity {
}
