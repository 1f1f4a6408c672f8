// Stand-in for xUtils 2's @ContentView: the layout ViewUtils.inject sets as an activity's content view.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
