package com.zalmevel.workflow.pathdef.externalform.dao;

public interface ExternalSystemDao {
}
