// Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served: where a camera
// capture would be saved (FileProvider authority and folder). This picker offers no camera.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final String authority;
    public final String directory;

    public CaptureStrategy(String authority, String directory) {
        this.authority = authority;
        this.directory = directory;
    }
}
