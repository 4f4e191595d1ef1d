/*
 * Empty interface in the DAO package that declares no methods.
 */
package com.zalmevel.workflow.pathdef.formdef.dao;

public interface NodeRelateDao {

}
