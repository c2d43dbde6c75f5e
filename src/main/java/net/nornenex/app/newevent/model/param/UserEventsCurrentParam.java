/*
 * Declares no members; same fields as UserProfileParam under its own type.
 */
package net.nornenex.app.newevent.model.param;

public class UserEventsCurrentParam extends UserProfileParam {}
