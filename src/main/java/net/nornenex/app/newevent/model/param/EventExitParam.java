/*
 * Declares no members; same fields as EventUserID under its own type.
 */
package net.nornenex.app.newevent.model.param;

public class EventExitParam extends EventUserID {}
