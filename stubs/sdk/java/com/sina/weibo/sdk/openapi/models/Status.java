/*
 * Stand-in for the Weibo SDK's demo model Status (the Weibo SDK is not served). The app only names
 * it as the entity type of WeiboStatusesDAO.
 */
package com.sina.weibo.sdk.openapi.models;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

@Table(name = "weibo_status")
public class Status {

    @Id
    @Column(lenght = 0, name = "id", type = "")
    private long id;
}
