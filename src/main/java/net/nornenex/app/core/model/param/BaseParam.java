/*
 * Marks a class whose declared fields HttpClientUtils turns into request name-value pairs.
 */
package net.nornenex.app.core.model.param;

import java.io.Serializable;

/**
 * 请求参数的基类：子类的字段（含父类字段，@Ignore 除外）即请求参数
 */
public class BaseParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
