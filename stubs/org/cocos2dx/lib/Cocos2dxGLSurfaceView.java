// Stand-in for the cocos2d-x engine's GL view: no renderer and so no GL thread runs here, and
// queueEvent runs the event at once on the calling thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
