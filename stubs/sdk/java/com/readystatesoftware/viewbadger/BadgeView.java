/*
 * Stand-in for ViewBadger's BadgeView (the library is not served on Maven Central). The app only
 * declares a field of this type.
 */
package com.readystatesoftware.viewbadger;

/**
 * Extends nothing here, unlike ViewBadger's BadgeView, which is a TextView.
 */
public class BadgeView {
}
