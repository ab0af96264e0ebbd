package com.ads.adapter;

/**
 * Error codes the custom adapters report when the network gives no code of its own.
 */
public class Const {

    /** The load gave no ad and the network no error code. */
    public static final int LOAD_ERROR = 40001;

    /** The network's ad could not be rendered. */
    public static final int RENDER_FAIL = 40002;
}
