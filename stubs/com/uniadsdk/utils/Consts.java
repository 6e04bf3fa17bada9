package com.uniadsdk.utils;

import com.common.decrypt_string;

/**
 * Stand-in for the ad SDK's constants. KEY_IS_OK is the ready flag that MainActivity's restore
 * path resets and its poll reads; the poll names it as a hidden string, so it is defined here as
 * the decoder stand-in's answer for the very values the poll passes.
 */
public final class Consts {

    public static final String KEY_IS_OK = decrypt_string.decrypt(
            new int[]{0x4DA2, 0xD7, 0xCC, 0xCB, 0xC3, 0xC6, 0xFD, 0xCB, 0xD1, 0xFD, 0xCD, 0xC9});

    private Consts() {
    }
}
