/*
 * Declares no members; a BaseResult subtype under its own name.
 */
package net.nornenex.app.newevent.model.param;

import net.nornenex.app.core.model.result.BaseResult;

public class UserModifyResult extends BaseResult {

}
