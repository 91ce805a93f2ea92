/*
 * Handles a Uri and returns whether it took it; HandlerRegistry treats false as "try the next
 * handler."
 */
package com.obveren.base.router;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

public interface UriHandler {

    boolean handle(@io.reactivex.annotations.NonNull Uri uri, @Nullable Context context);
}
