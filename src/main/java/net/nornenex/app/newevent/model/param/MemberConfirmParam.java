package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Confirmation of a member.
 */
public class MemberConfirmParam extends BaseParam {
}
