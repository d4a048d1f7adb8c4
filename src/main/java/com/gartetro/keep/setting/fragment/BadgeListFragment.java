/*
 * Shows the badges of one category as a three-column grid. initView reads a BadgeTypeData from the
 * "badges_data" argument and hands its badge list to a BadgeAdapter. If the argument is missing or
 * its list is empty, initView returns early and the RecyclerView gets no layout manager or
 * adapter.
 */
package com.gartetro.keep.setting.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.commonui.framework.fragment.BaseFragment;
import com.gartetro.keep.data.model.person.BadgesWallEntity;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.setting.language.BadgeAdapter;

public class BadgeListFragment extends BaseFragment {
    private BadgesWallEntity.BadgeTypeData badgeData;

    @Override
    protected void initView(View contentView, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().get("badges_data") != null) {
            badgeData = (BadgesWallEntity.BadgeTypeData) getArguments().get("badges_data");
        }
        if (badgeData == null || CollectionUtils.isEmpty(badgeData.getBadges())) {
            return;
        }
        RecyclerView recyclerView = contentView.findViewById(R.id.recycleView);
        // Span count 3 with one badge per cell: seven badges fill two full rows and put one badge
        // on a third row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));


        BadgeAdapter adapter = new BadgeAdapter();

        adapter.setData(badgeData.getBadges());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_badge_sub;
    }
}
