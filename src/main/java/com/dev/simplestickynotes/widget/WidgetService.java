/*
 * Provides the list adapter for a scrolling widget by building a WidgetViewFactory from the intent
 * that carries the widget id.
 */
package com.dev.simplestickynotes.widget;

import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetViewFactory(
				getApplicationContext(), intent);
	}

}
