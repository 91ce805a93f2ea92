/*
 * Holds four patch-kind flags plus a fixed version string, and renders them as name:value pairs
 * joined by NUL characters rather than commas or newlines.
 */
package com.taobao.sophix.patch;

public class PatchInfo {

    private String version = "3.1.6";
    boolean hasHot, hasDex, hasRes, hasSo;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("version").append(":").append(version).append('\0')
                .append("hot").append(":").append(hasHot).append('\0')
                .append("dex").append(":").append(hasDex).append('\0')
                .append("res").append(":").append(hasRes).append('\0')
                .append("so").append(":").append(hasSo).toString();
    }

}
