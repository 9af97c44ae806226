/*
 * Declares an empty public class with no fields or methods.
 */
package app.permission;

public class PermissionHelper {
}
