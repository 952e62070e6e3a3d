package com.fensano.chinese.framework.utils;

/**
 * 软键盘工具, hideSoftInput 见 CommonUtils
 */
public class KeyboardUtils extends CommonUtils {
}
