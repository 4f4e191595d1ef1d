package com.zalmevel.workflow.common.entity.message;

import lombok.Data;

import java.io.Serializable;

@Data
public class MailAndSmsExInfoResultEntity implements Serializable {
}
