/*
 * Declares no members; same fields as MembersJoinParam under its own type.
 */
package net.nornenex.app.newevent.model.param;

public class MembersFavParam extends MembersJoinParam {}
