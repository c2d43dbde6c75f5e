/*
 * Declares an empty class with no fields or methods.
 */
package net.nornenex.app.core.utils;

public class BaiduLocation {
}
