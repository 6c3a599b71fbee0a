/*
 * Wrapper whose one field holds the employee's image.
 */
package com.obradex.caac.fatc.model;

import android.support.annotation.Keep;

/**
 * queryEmployeeImage 返回数据
 */
@Keep
public class EmployeeInfo {

    private EmployeeInfoBean employeeInfo;

    public EmployeeInfoBean getEmployeeInfo() {
        return employeeInfo;
    }

    @Keep
    public static class EmployeeInfoBean {

        //头像 base64
        private String image;

        /**
         * Base64 text; Base64.getDecoder().decode turns it into image bytes.
         */
        public String getImage() {
            return image;
        }
    }
}
