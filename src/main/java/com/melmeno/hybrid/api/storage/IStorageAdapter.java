package com.melmeno.hybrid.api.storage;

import android.taobao.windvane.f.j;

/**
 * 本地存储器适配器
 */
public interface IStorageAdapter {


    /**
     * 获取存储的值
     * @param options 参考{@link EHApiStorage#getItem(String, j)}
     * @param callback 回调
     * @return 返回{@code true}表明已处理，{@code false}表明将执行默认的存储获取流程
     * @see EHApiStorage#getItem(String, j)
     */
    boolean getItem(String options, j callback);

    /**
     * 设置存储的值
     * @param options 参考{@link EHApiStorage#setItem(String, j)}
     * @param callback 回调
     * @return 返回{@code true}表明已处理，{@code false}表明将执行默认的存储写入流程
     * @see EHApiStorage#setItem(String, j)
     */
    boolean setItem(String options, j callback);

    /**
     * 移除存储的值
     * @param options 参考{@link EHApiStorage#removeItem(String, j)}
     * @param callback 回调
     * @return 返回{@code true}表明已处理，{@code false}表明将执行默认的存储移除流程
     * @see EHApiStorage#removeItem(String, j)
     */
    boolean removeItem(String options, j callback);

}
