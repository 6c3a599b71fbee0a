// Stand-in for the Weex engine's module-method mark (com.taobao.weex.annotation.JSMethod), which is
// not served: only methods carrying it can be called by a page (WXSDKInstance.callModuleMethod).
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    /** Whether the engine runs the method on the main thread. */
    boolean uiThread() default true;
}
