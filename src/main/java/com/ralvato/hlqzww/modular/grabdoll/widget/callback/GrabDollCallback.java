package com.ralvato.hlqzww.modular.grabdoll.widget.callback;

/**
 * 抓娃娃回调
 */
public interface GrabDollCallback {

    /**
     * 操作开启
     */
    void onStart();

    /**
     * 操作结束
     */
    void onEnd();

}
