// Stand-in for xUtils 2's @OnClick: a method (View) ViewUtils.inject joins to the click listeners of the views with these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
