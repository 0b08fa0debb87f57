/*
 * Hands a task the Handler it reports to and a Context.
 */
package com.talvonex.trafficwatch.service;

import android.content.Context;
import android.os.Handler;

public interface Bindable {

    void bind(Handler handler, Context context);
}
