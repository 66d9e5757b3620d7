// Stand-in for the Baidu Frontia SDK's application base class (outside service, not to be had):
// a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
