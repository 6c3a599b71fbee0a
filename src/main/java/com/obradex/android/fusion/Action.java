/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.obradex.android.fusion;

public interface Action {
}
