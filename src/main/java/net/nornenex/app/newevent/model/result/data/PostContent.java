/*
 * Serializable comment-detail type that declares no fields, only its serialization version.
 */
package net.nornenex.app.newevent.model.result.data;

import java.io.Serializable;

/**
 * 评论详情
 */
public class PostContent implements Serializable {

	private static final long serialVersionUID = 1L;

}
