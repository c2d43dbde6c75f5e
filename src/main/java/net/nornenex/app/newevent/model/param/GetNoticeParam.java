package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.param.BaseParam;

/**
 * Notice query.
 */
public class GetNoticeParam extends BaseParam {
}
