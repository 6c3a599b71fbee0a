/*
 * Form of signature input; Normal is its only value.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 签名输入形式
 */
public enum SignInputType {
    Normal
}
