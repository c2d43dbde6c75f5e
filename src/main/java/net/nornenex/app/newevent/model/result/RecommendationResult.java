package net.nornenex.app.newevent.model.result;

/**
 * @see 推荐活动
 *
 * data 数据一样
 */
public class RecommendationResult extends TopicSearchResult {

}
