/*
 * Empty subclass that makes BaseFragment2's behaviour available under the name BaseFragment.
 */
package com.obveren.base.common.base;

public class BaseFragment extends BaseFragment2 {
}
