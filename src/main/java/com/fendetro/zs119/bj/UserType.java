/*
 * Lists the four user roles: Leader, Manager, HeadMan and DutyMan.
 */
package com.fendetro.zs119.bj;

public enum UserType {
	Leader, Manager, HeadMan, DutyMan
}
