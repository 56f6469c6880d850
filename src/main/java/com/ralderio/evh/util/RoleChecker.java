/*
 * Maps the current account's role id to yes or no answers, reading the id again on every call.
 * Role 1 passes every check. Role 2 passes all of them except hasUserPermissions,
 * canChangeCurrency and canExportLeads. Roles 3 and 4 pass only canAssignLeads, and any other id
 * fails every check.
 */
package com.ralderio.evh.util;

import com.ralderio.evh.dbhelper.Account;

public class RoleChecker {

    private RoleChecker(){

    }

    public static boolean hasUserPermissions(){
        return Account.getUserRoleId() == 1;
    }

    public static boolean canChangeCurrency(){
        return Account.getUserRoleId() == 1;
    }

    public static boolean hasListPermissions(){
        int userRoleId = Account.getUserRoleId();
        return userRoleId == 1
                || userRoleId == 2;
    }

    public static boolean canExportLeads(){
        return Account.getUserRoleId() == 1;
    }

    public static boolean canAssignLeads(){
        int userRoleId = Account.getUserRoleId();
        return userRoleId == 1
                || userRoleId == 2
                || userRoleId == 3
                || userRoleId == 4;
    }

    public static boolean canDeleteLeads(){
        int userRoleId = Account.getUserRoleId();
        return userRoleId == 1
                || userRoleId == 2;
    }

    public static boolean canShareLeads(){
        int userRoleId = Account.getUserRoleId();
        return userRoleId == 1
                || userRoleId == 2;
    }

    public static boolean canModifyInvoiceSetting(){
        int userRoleId = Account.getUserRoleId();
        return userRoleId == 1
                || userRoleId == 2;
    }

}
