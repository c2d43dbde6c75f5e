/*
 * Serializable user-group type that declares no fields, only its serialization version.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 用户分组
 */
public class UserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

}
