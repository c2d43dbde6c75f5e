package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 话题搜索
 */
public class TopicSearchResult extends BaseResult {
}
