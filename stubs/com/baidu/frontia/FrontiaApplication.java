// Stand-in for Baidu Frontia's FrontiaApplication: the Application the app's class extends; it adds nothing.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
