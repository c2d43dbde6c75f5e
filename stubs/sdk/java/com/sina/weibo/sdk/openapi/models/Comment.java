/*
 * Stand-in for the Weibo SDK's demo model Comment (the Weibo SDK is not served). The app only names
 * it as the entity type of WeiboCommentDAO.
 */
package com.sina.weibo.sdk.openapi.models;

public class Comment {
}
