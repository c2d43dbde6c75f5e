/*
 * Opens the local SQLite database newevent.db at version 1. The first time the file is created, it
 * builds one table each for User, Comment and Status, using the create-table SQL that BaseDAO
 * derives from each class.
 */
package net.nornenex.app.newevent.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.weibo.sdk.openapi.models.Comment;
import com.sina.weibo.sdk.openapi.models.Status;

import net.nornenex.app.core.service.dao.BaseDAO;
import net.nornenex.app.newevent.model.result.data.User;

/**
 * 本地数据库：建出各DAO所用实体（@Table）的表
 */
public class NewEventDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "newevent.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet; on an existing file a
	 * higher DB_VERSION leads to onUpgrade instead.
	 */
	private static final int DB_VERSION = 1;

	public NewEventDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(BaseDAO.getCreateTableSql(User.class));
		db.execSQL(BaseDAO.getCreateTableSql(Comment.class));
		db.execSQL(BaseDAO.getCreateTableSql(Status.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists so far
	}
}
