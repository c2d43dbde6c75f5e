/*
 * Declares no members; same fields as UserEventsJoinParam under its own type.
 */
package net.nornenex.app.newevent.model.param;

public class UserEventsFavParam  extends UserEventsJoinParam {}
