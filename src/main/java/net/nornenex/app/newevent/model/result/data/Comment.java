/*
 * Declares a Serializable type with no fields beyond its serialVersionUID.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

}
