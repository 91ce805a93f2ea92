package com.obveren.base.router;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.aa;

public interface UriHandler {

    boolean handle(@io.reactivex.annotations.e Uri uri, @aa Context context);
}
