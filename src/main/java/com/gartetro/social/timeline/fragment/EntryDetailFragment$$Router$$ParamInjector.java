/*
 * Copies the router's "id" fragment argument into EntryDetailFragment.socialId.
 */
package com.gartetro.social.timeline.fragment;

import com.chenenyu.router.template.ParamInjector;

public class EntryDetailFragment$$Router$$ParamInjector implements ParamInjector {
  @Override
  public void inject(Object target) {
    EntryDetailFragment t = (EntryDetailFragment) target;
        // The existing socialId stays when no "id" argument is present.
        t.socialId = t.getArguments().getString("id", t.socialId);
    }
}
