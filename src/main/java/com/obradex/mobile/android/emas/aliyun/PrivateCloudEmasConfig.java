package com.obradex.mobile.android.emas.aliyun;

import com.melmeno.lib.common.EmasOptions;

import java.io.Serializable;

/**
 * the class for private config.
 */

public class PrivateCloudEmasConfig implements Serializable {
  public EmasOptions private_cloud_config;

  /**
   * The nested value is rendered by EmasOptions' own toString, or as null.
   */
  @Override public String toString() {
    return "PrivateCloudEmasConfig{" +
        "private_cloud_config=" + private_cloud_config +
        '}';
  }
}
