/*
 * Wraps one WeexFragment as a ContainerHandler. The nested Builder collects the page URL,
 * parameters, target view, insets and listener, then creates the fragment under a random UUID that
 * serves as both container id and fragment tag, and adds it to the activity's fragment manager.
 * Back presses and activity results are then forwarded to that fragment. removeFragment uses the
 * same tag to drop a fragment left over from an earlier activity instance.
 */
package com.obradex.android.container.weex;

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

/**
 * Container hosting a Weex view.
 */
public class WeexContainer extends ContainerHandler {

    /**
     * Random UUID set by build; it is also the fragment's tag, so a caller holding this value can
     * find or remove the fragment.
     */
    private String containerId;

    private WeexFragment fragment;

    @Override
    public String getContainerId() {
        return containerId;
    }

    @Override
    public boolean handlesBackPress() {
        // Without a fragment the press is reported as not handled; otherwise the Weex instance
        // decides whether it consumed it.
        if (fragment == null) {
            return false;
        }

        return fragment.handleBackPressed();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static class Builder {
        private FragmentActivity activity;
        private Fragment parentFragment;
        private View containerView;
        private String bundleUrl;
        private String params;
        private EdgeInsets insets;
        private ContainerListener listener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
            // Insets default to zero on every side, so a builder that never calls setInsets still
            // gives the fragment insets.
            this.insets = new EdgeInsets(0.0F, 0.0F, 0.0F, 0.0F);
        }

        public Builder setBundleUrl(String bundleUrl) {
            this.bundleUrl = bundleUrl;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setContainerView(View containerView) {
            this.containerView = containerView;
            return this;
        }

        public Builder setInsets(EdgeInsets insets) {
            this.insets = insets;
            return this;
        }

        public Builder setListener(ContainerListener listener) {
            this.listener = listener;
            return this;
        }

        public WeexContainer build() {
            WeexContainer container = new WeexContainer();
            container.containerId = UUID.randomUUID().toString();
            container.fragment = new WeexFragment();
            container.fragment.setContainerId(container.containerId);
            container.fragment.setBundleUrl(bundleUrl);
            container.fragment.setParams(params);
            container.fragment.setInsets(insets);
            container.fragment.setListener(listener);

            // The activity's manager is preferred over a parent fragment's. With neither host no
            // transaction can be made, and build returns null with the fragment left unattached.
            FragmentTransaction transaction = null;
            if (activity != null) {
                transaction = activity.getSupportFragmentManager().beginTransaction();
            } else if (parentFragment != null) {
                transaction = parentFragment.getChildFragmentManager().beginTransaction();
            } else {
                return null;
            }
            // A view without an id cannot be used as a container id. The fragment is then added
            // with no parent view, and its UI is not placed in the layout.
            if (containerView != null && containerView.getId() != View.NO_ID) {
                transaction.add(containerView.getId(), container.fragment, container.containerId);
            } else {
                transaction.add(container.fragment, container.containerId);
            }
            // commitAllowingStateLoss does not throw after the host's state has been saved. The
            // commit runs asynchronously, so the fragment may not be attached yet when the
            // container is returned.
            transaction.commitAllowingStateLoss();

            return container;
        }

        /**
         * Does nothing for an empty id, or when the tag belongs to a fragment that is not a
         * WeexFragment, so tags owned by other fragment types are left alone.
         */
        public void removeFragment(String containerId) {
            if (StringUtil.isEmpty(containerId)) {
                return;
            }
            Fragment fragment = null;

            if (activity != null) {
                fragment = activity.getSupportFragmentManager().findFragmentByTag(containerId);
            } else if (parentFragment != null) {
                fragment = parentFragment.getChildFragmentManager().findFragmentByTag(containerId);
            } else {
                return;
            }
            if (fragment != null && fragment instanceof WeexFragment) {
                FragmentTransaction transaction = null;
                if (activity != null) {
                    transaction = activity.getSupportFragmentManager().beginTransaction();
                } else if (parentFragment != null) {
                    transaction = parentFragment.getChildFragmentManager().beginTransaction();
                } else {
                    return;
                }
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
