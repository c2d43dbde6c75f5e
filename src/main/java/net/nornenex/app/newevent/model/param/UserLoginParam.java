package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Sign-in query.
 */
public class UserLoginParam extends BaseParam {
}
