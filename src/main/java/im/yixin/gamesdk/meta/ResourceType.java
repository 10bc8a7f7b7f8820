/*
 * Three kinds of content, passed to the upload methods.
 */
package im.yixin.gamesdk.meta;

/**
 * 上传资源类型.
 */
public enum ResourceType {
    PIC, AUDIO, VIDEO
}
