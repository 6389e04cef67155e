/*
 * Stand-in for AndroidVideoCache's com.danikula.videocache.file.FileNameGenerator (not served):
 * the interface that names a cached file after its URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
