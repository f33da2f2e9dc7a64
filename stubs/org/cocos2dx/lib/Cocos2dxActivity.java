// Stand-in for the cocos2d-x engine's activity, which no registry serves: it only shows the view
// that onCreateView() makes. The engine's GL rendering and native game loop are not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the content is this view alone; cocos2d-x wraps it in a layout.
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
