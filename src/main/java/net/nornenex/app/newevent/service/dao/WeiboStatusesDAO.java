/*
 * Data access object for Weibo statuses, backed by the same app database helper as the comment
 * DAO.
 */
package net.nornenex.app.newevent.service.dao;

import android.content.Context;

import com.sina.weibo.sdk.openapi.models.Status;

import net.nornenex.app.core.service.dao.BaseDAO;

public class WeiboStatusesDAO extends BaseDAO<Status> {

    public WeiboStatusesDAO( Context context) {
        super(new NewEventDBHelper(context));
    }

}
