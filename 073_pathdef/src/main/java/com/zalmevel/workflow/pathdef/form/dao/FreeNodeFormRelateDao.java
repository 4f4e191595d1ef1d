package com.zalmevel.workflow.pathdef.form.dao;

public interface FreeNodeFormRelateDao {
}
