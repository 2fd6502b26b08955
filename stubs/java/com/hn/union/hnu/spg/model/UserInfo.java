package com.hn.union.hnu.spg.model;

/** Stand-in for the SDK's signed-in user (the SDK is not rebuilt here); the app reads none of it. */
public class UserInfo {
}
