/*
 * Wraps the input string unchanged in a Result that reports success with no error message.
 */
package com.galderel.net.result;

/**
 * 提供基本的String
 */
public class SimpleLoader extends Loader {
    @Override
    public Result<String> load(String data) throws Exception {
        // The anonymous subclass fills in Result's abstract methods: isSuccess is always true and
        // getError is always null.
        return new Result<String>(data) {
            @Override
            public boolean isSuccess() {
                return true;
            }

            @Override
            public String getError() {
                return null;
            }
        };
    }
}
