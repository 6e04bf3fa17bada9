package com.ydtx.rhsdk.verify;

/**
 * Stand-in for the channel SDK's sign-in token; the project only names the type.
 */
public class UToken {
}
