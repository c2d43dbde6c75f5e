/*
 * Stand-in for the Weibo SDK's demo model Comment (the Weibo SDK is not served). The app only names
 * it as the entity type of WeiboCommentDAO, which stores it by the id of its status.
 */
package com.sina.weibo.sdk.openapi.models;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

@Table(name = "weibo_comment")
public class Comment {

    @Id
    @Column(lenght = 0, name = "id", type = "")
    private long id;

    @Column(lenght = 0, name = "statusId", type = "")
    private long statusId;
}
