/*
 * Handles links with host "category" under scheme "trc" by choosing a category fragment from the
 * catId and subId query parameters and starting it in FragmentHostActivity. Only catId decides
 * between CategorySubFragment and the top-level CategoryFragment. subId is passed on only when
 * catId is also present.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.core.util.ValueUtils;
import com.obveren.shopping.component.category.CategoryFragment;
import com.obveren.shopping.component.category.CategorySubFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "category")
@Scheme(scheme = "trc")
public class CategoryHandler implements UriHandler {
    @Override
    public boolean handle(@NonNull final Uri uri, @Nullable Context context) {
        String catId = uri.getQueryParameter("catId");
        String subId = uri.getQueryParameter("subId");

        // Example: ?catId=12&subId=3 opens CategorySubFragment for 12 and 3, while ?catId=12 alone
        // uses the single-argument form.
        if (ValueUtils.isNotEmpty(catId) && ValueUtils.allNotEmpty(subId)) {
            FragmentHostActivity.startFragment(context, CategorySubFragment.newInstance(catId, subId));

        } else if (ValueUtils.isNotEmpty(catId) && !ValueUtils.allNotEmpty(subId)) {
            FragmentHostActivity.startFragment(context, CategorySubFragment.newInstance(catId));

        } else if (!ValueUtils.isNotEmpty(catId) && ValueUtils.allNotEmpty(subId)) {
            // Without catId, this branch and the final one both open the top-level
            // CategoryFragment, so a subId on its own changes nothing.
            FragmentHostActivity.startFragment(context, CategoryFragment.newInstance());

        } else {
            FragmentHostActivity.startFragment(context, CategoryFragment.newInstance());
        }

        // Returns true on every path, so any category link counts as handled.
        return true;
    }
}
