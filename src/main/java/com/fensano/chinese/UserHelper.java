package com.fensano.chinese;

/**
 * 当前用户信息, getUserId 等见 SessionCache
 */
public class UserHelper extends SessionCache {
}
