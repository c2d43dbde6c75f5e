/*
 * Orders cities by comparing their types first and, only when the types tie, by comparing their
 * slug_all values.
 */
package net.nornenex.app.newevent.model;

import java.util.Comparator;

/** 
 * 先按城市类型排序，类型相同再按slug_all排序
 */
class CityComparator implements Comparator<City>{
	@Override
	public int compare(City city1, City city2) {
		int type = city1.getType().compareTo(city2.getType());
        if(type == 0){  
            return city1.getSlug_all().compareTo(city2.getSlug_all());  
        }  
        return type; 
	}  
}
