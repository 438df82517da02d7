/*
 * Holds the hash and key strings returned from a file upload; toString prints both for logging.
 */
package com.yf.ot.data.entity.file;

public class UploadFileQNResponse {
    private String hash;
    private String key;
    public String getHash() {
        return hash;
    }

    public String getKey() {
        return key;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        // Each value is quoted, so a null field prints as hash='null'.
        return "UploadFileQNResponse{" +
                "hash='" + hash + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
