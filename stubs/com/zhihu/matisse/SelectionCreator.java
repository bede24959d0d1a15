// Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served: the settings
// chain under the names the app's calls carry. maxSelectable and forResult do their work; the other
// names (asa..ash, cx, captureStrategy) are settings whose values were folded into the calls
// (single media type, countable, orientation, thumbnail scale, camera capture ...): this picker
// shows the device's images only and needs none of them, so they return the chain unchanged.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        spec = SelectionSpec.getCleanInstance();
        spec.mimeTypeSet = mimeTypes;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        matisse.activity.startActivityForResult(new Intent(matisse.activity, MatisseActivity.class), requestCode);
    }

    public SelectionCreator cx(boolean enable) { return this; }
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) { return this; }
    public SelectionCreator asa() { return this; }
    public SelectionCreator asb() { return this; }
    public SelectionCreator asc() { return this; }
    public SelectionCreator asd() { return this; }
    public SelectionCreator ase() { return this; }
    public SelectionCreator asf() { return this; }
    public SelectionCreator asg() { return this; }
    public SelectionCreator ash() { return this; }
}
