/*
 * Writes User rows into the tables built by NewEventDBHelper, keyed by userID, with BaseDAO
 * supplying the table name and the column values.
 */
package net.nornenex.app.newevent.service.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.nornenex.app.core.service.dao.BaseDAO;
import net.nornenex.app.newevent.model.result.data.User;

public class UserDAO extends BaseDAO<User> {

	public UserDAO(Context context) {
		super(new NewEventDBHelper(context));
	}

	/**
	 * 按userID更新本地用户，本地还没有这个用户时插入一行
	 */
	public void update(User user) {
		// Declared outside the try so the finally block can close whatever database was opened,
		// even if a later step throws.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = getContentValues(user);
			String[] args = new String[] { String.valueOf(user.getUserID()) };
			// update returns the number of rows changed; zero means no row has this userID yet, so
			// the same values are inserted instead.
			if (db.update(getTableName(), values, "userID = ?", args) == 0) {
				db.insert(getTableName(), null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
