/*
 * Creates a WebFragment, attaches it through a fragment transaction and returns a handle that
 * routes back presses and activity results to it. The Builder collects the settings. build() gives
 * the container a random UUID that serves both as the fragment tag and as the id sent to the
 * listener, and removeFragment later looks fragments up by that tag. All page state lives in the
 * fragment; the container only delegates.
 */
package com.obradex.android.container.web;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obradex.android.container.core.ContainerHandler;
import com.obradex.android.container.core.ContainerListener;
import com.obradex.android.container.core.EdgeInsets;
import com.obradex.android.toolkit.utility.StringUtil;

import java.util.UUID;

public class WebContainer extends ContainerHandler {

    private WebFragment webFragment;
    private String containerId;

    @Override
    public String getContainerId() {
        return containerId;
    }

    @Override
    public boolean handlesBackPress() {
        // True only when the fragment stepped back in its page history. False, including when
        // there is no fragment, leaves the back press to the caller.
        return webFragment == null ? false : webFragment.goBack();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class Builder {
        private FragmentActivity activity;
        private Fragment parentFragment;
        private String url;
        private String extra;
        private View containerView;
        private ContainerListener callback;
        private EdgeInsets padding;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            this.padding = new EdgeInsets(0.0F, 0.0F, 0.0F, 0.0F);
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder withView(View view) {
            this.containerView = view;
            return this;
        }

        public Builder withPadding(EdgeInsets padding) {
            this.padding = padding;
            return this;
        }

        public Builder withCallback(ContainerListener listener) {
            this.callback = listener;
            return this;
        }

		public WebContainer build() {
			// 创建并初始化Fragment
			WebContainer container = new WebContainer();
			// This UUID is both the fragment tag and the id in listener callbacks, so
			// removeFragment(getContainerId()) can find this fragment later.
			container.containerId = UUID.randomUUID().toString();
			WebFragment fragment = container.webFragment = new WebFragment();
			fragment.setContainerId(container.containerId);
			fragment.setUrl(url);
			fragment.setExtra(extra);
			fragment.setPadding(padding);
			fragment.setCallback(callback);

			// The activity's fragment manager takes precedence over the parent fragment's. With
			// neither host set, build returns null and adds nothing.
			FragmentTransaction fragmentTransaction = null;
			if (activity != null) {
				fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			} else if (parentFragment != null) {
				fragmentTransaction = parentFragment.getChildFragmentManager().beginTransaction();
			}

			if (fragmentTransaction == null) {
				return null;
			} else {
				// Without a view that has an id, the fragment is added with no container, so its
				// view is placed in no layout. Otherwise its view goes into the view with that id.
				if (containerView == null || containerView.getId() == View.NO_ID) {
					fragmentTransaction.add(fragment, container.containerId);
				} else {
					fragmentTransaction.add(containerView.getId(), fragment, container.containerId);
				}

				// commitAllowingStateLoss does not throw if the host has already saved its state,
				// but the transaction may then be lost on restore. The commit is asynchronous, so
				// the fragment is not yet created when build returns.
				fragmentTransaction.commitAllowingStateLoss();
				// Clearing the hosts makes the builder single-use: a second build finds no manager
				// and returns null, and a later removeFragment does nothing.
				this.activity = null;
				this.parentFragment = null;

				return container;
			}
		}

		public void removeFragment(String containerId) {
			// Null or empty ids, unknown tags and fragments of other types are all ignored, so the
			// call quietly does nothing.
			if (!StringUtil.isEmpty(containerId)) {
				Fragment fragment = null;
				if (activity != null) {
					fragment = activity.getSupportFragmentManager().findFragmentByTag(containerId);
				} else if (parentFragment != null) {
					fragment = parentFragment.getChildFragmentManager().findFragmentByTag(containerId);
				}

				if (fragment != null && fragment instanceof WebFragment) {
					FragmentTransaction fragmentTransaction = null;
					if (activity != null) {
						fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
					} else if (parentFragment != null) {
						fragmentTransaction = parentFragment.getChildFragmentManager().beginTransaction();
					}

					if (fragmentTransaction != null) {
						fragmentTransaction.remove(fragment);
						fragmentTransaction.commitAllowingStateLoss();
					}
				}

			}
		}
	}
}
