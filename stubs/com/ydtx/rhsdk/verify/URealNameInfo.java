package com.ydtx.rhsdk.verify;

/**
 * Stand-in for the channel SDK's real-name result; the project only names the type.
 */
public class URealNameInfo {
}
