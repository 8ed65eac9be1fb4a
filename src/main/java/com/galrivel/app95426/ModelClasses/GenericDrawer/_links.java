package com.galrivel.app95426.ModelClasses.GenericDrawer;

/**
 * Named by HomeFragment and DataConverter; no caller reads a member.
 */
public class _links {
}
