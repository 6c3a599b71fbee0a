package com.obradex.android.cache;

/**
 * @Description: 内存缓存
 */

public class MemoryCache {

}
