/*
 * There are two outcomes; installUpdate treats anything but the first as a refusal.
 */
package app.core;

/**
 * The user's answer to the request to install packages.
 */
public enum PermissionResult {
	GRANTED_PERMISSIONS,
	NO_PERMISSIONS_RESULT
}
