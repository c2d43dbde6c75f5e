/*
 * Another app's entry, with exactly the fields it inherits from App; it adds none.
 */
package net.nornenex.app.newevent.model.result.data;

/**
 * 其他应用：字段与App相同
 */
public class OtherApp extends App {

	private static final long serialVersionUID = 1L;

}
