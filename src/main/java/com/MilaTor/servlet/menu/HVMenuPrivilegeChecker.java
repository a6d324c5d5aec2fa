package com.MilaTor.servlet.menu;

/** The application's check of a menu item's SecurityConstraint property, for HVMenuItem9. **/
public interface HVMenuPrivilegeChecker
	{
	/** @return true when the current user may see an item with this constraint. **/
	boolean checkConstraint(String constraint);
	}
