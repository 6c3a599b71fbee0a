/*
 * Wraps a stack of ActivityRef entries that is never exposed; getPreviousActivity ignores it and
 * delegates to the activity manager reached through ApplicationContext.
 */
package com.obradex.android.basic;

import android.app.Activity;

import java.util.Stack;

/**
 * activity 栈
 *
 *         备注： 不给出更改权(add,remove等)。本类只作为 ActivityRef 的容器
 */

public class ActivityStack {
    private Stack<ActivityRef> stack;

    /**
     * 取得当前activity的前一个activity
     */
    public Activity getPreviousActivity() {
        return ApplicationContext.getInstance().getActivityManager().peekPrevious();
    }
}
