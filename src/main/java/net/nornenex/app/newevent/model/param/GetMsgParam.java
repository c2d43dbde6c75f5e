/*
 * Declares no members; same fields as GetNoticeParam under its own type.
 */
package net.nornenex.app.newevent.model.param;

public class GetMsgParam extends GetNoticeParam {

}
