/*
 * Three city categories; enum compareTo orders them LOCATION, HOT, NORMAL.
 */
package net.nornenex.app.newevent.model;

public enum CityType {
	LOCATION,HOT,NORMAL
}
