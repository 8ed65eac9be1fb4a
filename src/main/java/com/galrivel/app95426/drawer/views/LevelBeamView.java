package com.galrivel.app95426.drawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indent mark of a nested row; the category screens' row holders keep a field of this type.
 */
public class LevelBeamView extends View {
    public LevelBeamView(Context context) {
        super(context);
    }

    public LevelBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
