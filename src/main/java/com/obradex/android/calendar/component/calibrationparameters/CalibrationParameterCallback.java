/*
 * Callback that receives a result code together with arbitrary data.
 */
package com.obradex.android.calendar.component.calibrationparameters;

public interface CalibrationParameterCallback {
    void calibrationParameterCallback(String code, Object data);
}
