package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * A user.
 */
public class UserId extends BaseParam {
}
