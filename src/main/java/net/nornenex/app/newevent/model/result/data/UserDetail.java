/*
 * Serializable user-information type that declares no fields, only its serialization version.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

}
