/*
 * Serializable, cloneable city record holding a CityType, IDs, names and two slug strings. The
 * String constructor parses the type by its name.
 */
package net.nornenex.app.newevent.model;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable, Cloneable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private CityType type;
	private int cityID;
	private int provinceId;
	private String provinceName;
	private String name;
	private String cityFullName;
	private String slug;
	private String slug_all;

	/**
	 * Leaves type null and the IDs at 0 until the setters run.
	 */
	public City() {
	}

	/**
	 * @param type 城市类型的名称：LOCATION、HOT或NORMAL
	 */
	public City(String type, int cityID, int provinceId, String provinceName, String name,
			String cityFullName, String slug, String slug_all) {
		// valueOf needs an exact constant name. Any other string, lowercase included, throws
		// IllegalArgumentException, and null throws NullPointerException.
		this.type = CityType.valueOf(type);
		this.cityID = cityID;
		this.provinceId = provinceId;
		this.provinceName = provinceName;
		this.name = name;
		this.cityFullName = cityFullName;
		this.slug = slug;
		this.slug_all = slug_all;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy is shallow: ints are copied, and the Strings and the enum value are shared.
		return super.clone();
	}

	public CityType getType() {
		return type;
	}

	public void setType(CityType type) {
		this.type = type;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityFullName() {
		return cityFullName;
	}

	public void setCityFullName(String cityFullName) {
		this.cityFullName = cityFullName;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getSlug_all() {
		return slug_all;
	}

	public void setSlug_all(String slug_all) {
		this.slug_all = slug_all;
	}
}
