/*
 * Handles links with host "shoppingbag" under scheme "trc" by opening ShoppingBagFragment in
 * FragmentHostActivity with the back-button flag set to true. There is no login check, and nothing
 * is read from the link, so every such link opens the same page and is reported as handled.
 */
package com.obveren.shopping.routing.handlers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.obveren.base.common.base.FragmentHostActivity;
import com.obveren.base.router.Host;
import com.obveren.base.router.Scheme;
import com.obveren.base.router.UriHandler;
import com.obveren.shopping.component.shoppingbag.ShoppingBagFragment;

import io.reactivex.annotations.NonNull;

@Host(host = "shoppingbag")
@Scheme(scheme = "trc")
public class ShoppingBagHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull final Uri uri, final @Nullable Context context) {
        openShoppingBagPage(context);

        return true;
    }

    private void openShoppingBagPage(@Nullable Context context) {
        // The true argument goes to newInstanceWithBackButton, so the bag is shown with a back
        // button.
        FragmentHostActivity.startFragment(context,
                ShoppingBagFragment.newInstanceWithBackButton(true));
    }
}
