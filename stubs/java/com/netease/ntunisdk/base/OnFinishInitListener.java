// Stand-in for UniSDK, the host that loads this channel: told when a channel finished init.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
