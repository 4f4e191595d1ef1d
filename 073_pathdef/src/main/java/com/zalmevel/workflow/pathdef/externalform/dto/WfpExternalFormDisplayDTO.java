package com.zalmevel.workflow.pathdef.externalform.dto;

public class WfpExternalFormDisplayDTO {
}
