/*
 * Declares a field's column for BaseDAO: name is the column name, and an empty type makes
 * getCreateTableSql derive the SQL type from the field's Java type.
 */
package net.nornenex.app.core.service.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列；type为空时按字段的Java类型取列类型
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String name();

	String type();

	int lenght();
}
