package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/***
 * @see 用户评分
 */
public class ScoreResult extends BaseResult {

}
