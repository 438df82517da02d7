/*
 * Declares a string-to-string transform whose rule each subclass supplies.
 */
package com.galderel.net.convert;

/**
 * 做数据转换的抽象类
 */
public abstract class Converter {
    public abstract String convert(String data);
}
