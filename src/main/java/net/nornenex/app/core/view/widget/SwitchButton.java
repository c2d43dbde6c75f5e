/*
 * CheckBox subclass that adds no behaviour of its own. Toggling and checked state come from
 * CheckBox, and only the constructor used by layout inflation exists.
 */
package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：点击在选中与未选中之间切换，外观由布局里的android:button/background决定
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
