/*
 * Maps an entity class to SQLite by reflection. The table name comes from @Table, each @Column
 * field becomes a column, and the @Id field becomes the autoincrement key. getCreateTableSql
 * builds the DDL. getContentValues turns an entity into column values, and find reads rows back
 * through toEntity. Booleans are stored as 1/0 and read back as getInt != 0, so the write and read
 * sides must stay paired with getColumnType.
 */
package net.nornenex.app.core.service.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.core.service.dao.annotation.Column;
import net.nornenex.app.core.service.dao.annotation.Id;
import net.nornenex.app.core.service.dao.annotation.Table;

/**
 * 数据库访问的基类：表名取自T的@Table，列取自带@Column的字段，@Id为自增主键
 */
public class BaseDAO<T> {

	protected SQLiteOpenHelper dbHelper;

	private Class<T> clazz;

	@SuppressWarnings("unchecked")
	public BaseDAO(SQLiteOpenHelper dbHelper) {
		this.dbHelper = dbHelper;
		// The entity class is taken from the generic superclass. This works only for a subclass
		// that fixes T, such as extends BaseDAO<Foo>. Instantiating BaseDAO itself has no
		// ParameterizedType and the cast throws.
		this.clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	public String getTableName() {
		// The entity class must carry @Table, otherwise getAnnotation returns null and this
		// throws.
		return clazz.getAnnotation(Table.class).name();
	}

	/**
	 * 建表语句，供数据库帮助类在onCreate中使用
	 */
	public static String getCreateTableSql(Class<?> c) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(c.getAnnotation(Table.class).name()).append(" (");
		String separator = "";
		// Only fields declared on c itself are used, and their order follows getDeclaredFields.
		// Example: an @Id field named id and a String @Column named title with an empty type give
		// CREATE TABLE IF NOT EXISTS t (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT).
		for (Field field : c.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			sql.append(separator).append(column.name()).append(' ');
			if (field.isAnnotationPresent(Id.class)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (column.type().length() > 0) {
				sql.append(column.type());
			} else {
				sql.append(getColumnType(field.getType()));
			}
			separator = ", ";
		}
		return sql.append(')').toString();
	}

	private static String getColumnType(Class<?> type) {
		// Booleans map to INTEGER to match the 1/0 that getContentValues writes.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	public List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Any failure is printed and the rows read so far are returned, so an error looks like
			// a short or empty list. The cursor and then the database are closed in every case.
			db = dbHelper.getReadableDatabase();
			cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy,
					having, orderBy, limit);
			while (cursor.moveToNext()) {
				list.add(toEntity(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 实体的列值（不含@Id主键）
	 */
	protected ContentValues getContentValues(T entity) throws IllegalAccessException {
		// The @Id field is left out so SQLite assigns the key on insert. A null value becomes an
		// explicit SQL NULL.
		ContentValues values = new ContentValues();
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null || field.isAnnotationPresent(Id.class)) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(entity);
			if (value == null) {
				values.putNull(column.name());
			} else if (value instanceof Boolean) {
				// true is stored as 1 and false as 0. Other Numbers are widened to long and Double
				// or Float to double. Any other type is stored as its toString.
				values.put(column.name(), (Boolean) value ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(column.name(), ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(column.name(), ((Number) value).longValue());
			} else {
				values.put(column.name(), value.toString());
			}
		}
		return values;
	}

	private T toEntity(Cursor cursor) throws Exception {
		// The no-arg constructor is called without setAccessible, so it must be reachable from
		// here. Any failure propagates to find's catch.
		T entity = clazz.getDeclaredConstructor().newInstance();
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			int index = column == null ? -1 : cursor.getColumnIndex(column.name());
			// Fields without @Column, columns missing from the query projection and SQL NULLs are
			// skipped, so those fields keep their constructor defaults.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, cursor.getInt(index) != 0);
			} else if (type == double.class || type == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (type == String.class) {
				// Only the listed field types are read back. A field of any other type stays unset
				// even though getContentValues wrote its toString.
				field.set(entity, cursor.getString(index));
			}
		}
		return entity;
	}
}
