/*
 * Form of comment input; WhiteBoard, the handwriting pad, is its only value.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 批注输入形式
 */
public enum CommentInputType {
    WhiteBoard
}
