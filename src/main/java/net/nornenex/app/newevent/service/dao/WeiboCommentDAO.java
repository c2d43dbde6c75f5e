/*
 * Stores Weibo comments in the app database through the shared DAO base, with a delete and a
 * lookup that both filter on the statusId column.
 */
package net.nornenex.app.newevent.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sina.weibo.sdk.openapi.models.Comment;

import java.util.List;

import net.nornenex.app.core.service.dao.BaseDAO;

public class WeiboCommentDAO  extends BaseDAO<Comment> {

    public WeiboCommentDAO( Context context) {
        super(new NewEventDBHelper(context));
    }

    public void deleteByStatusId( long statusId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            db.delete(getTableName(),"statusId = ?",new String[]{String.valueOf(statusId)});

        } catch (Exception e) {
            // Errors are printed and swallowed, so callers cannot tell whether the delete
            // happened; the database is closed either way.
            e.printStackTrace();
        }finally {
            if (null != db){
                db.close();
            }
        }
    }

    public List<Comment> findByStatusId(long statusId) {
        return find(null,"statusId = ?",new String[]{String.valueOf(statusId)},null, null, null,null);
    }
}
