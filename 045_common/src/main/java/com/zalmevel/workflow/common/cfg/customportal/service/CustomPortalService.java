/*
 * Contract for user lookups by type, status, department, subcompany, manager or id, plus a full
 * user list. Every lookup returns a list, including the single-id query.
 */
package com.zalmevel.workflow.common.cfg.customportal.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

public interface CustomPortalService {
    
   public List<WeaUser> getUserByType(long typeIntValue);

   public List<WeaUser> getUserByStatus(long statusIntValue);

   public List<WeaUser> getUserByDepartment(long departmentId);

   public List<WeaUser> getUserBySubcompany(long subcompanyId);

   public List<WeaUser> getUserByManager(long managerId);

   public List<WeaUser> getUserById(long userId);

   public List<WeaUser> getUsers();
}
