// Stand-in for the czt MP3 recorder (com.czt.mp3recorder.MP3Recorder), which is not served and
// needs the native LAME encoder: start() opens the file, stop() closes it; no sound is captured.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File file;
    private FileOutputStream out;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        out = new FileOutputStream(file);
    }

    public boolean isRecording() {
        return out != null;
    }

    public void stop() throws IOException {
        if (out != null) out.close();
        out = null;
    }
}
