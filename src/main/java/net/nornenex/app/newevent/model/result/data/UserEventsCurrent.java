/*
 * A user's event entry, with exactly the fields it inherits from EventHot; it adds none.
 */
package net.nornenex.app.newevent.model.result.data;

/**
 * 用户的活动：字段与EventHot相同
 */
public class UserEventsCurrent extends EventHot {

	private static final long serialVersionUID = 1L;

}
