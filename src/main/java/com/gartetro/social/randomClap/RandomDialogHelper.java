/*
 * Asks the view model for random users when showDialog is called. When the randomUsers LiveData
 * then delivers a successful result with data, it shows a dialog listing the users' names. The
 * dialog's main action passes one like request per user to the view model's like. The observer is
 * registered in the constructor with the activity as lifecycle owner, so results reach it only
 * while the activity is active.
 */
package com.gartetro.social.randomClap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.widget.CustomDialog;
import com.gartetro.keep.data.model.social.RandomClapEntity;
import com.gartetro.social.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After a post: fetches a few random users' entries and offers to clap for all of them at once.
 * Nothing shows when the server returns no users.
 */
public class RandomDialogHelper {
    private final FragmentActivity activity;
    private final RandomClapViewModel viewModel;

    public RandomDialogHelper(FragmentActivity activity) {
        this.activity = activity;
        viewModel = ViewModelProviders.of(activity).get(RandomClapViewModel.class);
        viewModel.randomUsers.observe(activity, new Observer<Resource<RandomClapEntity>>() {
            @Override
            public void onChanged(Resource<RandomClapEntity> resource) {
                if (resource != null && resource.isSuccess() && resource.data != null
                        && resource.data.getData() != null) {
                    show(resource.data.getData().getUsers());
                }
            }
        });
    }

    public void showDialog() {
        viewModel.fetchRandomUsers();
    }

    private void show(List<RandomClapEntity.RandomUserData> users) {
        // Checking isFinishing keeps the dialog from being shown on an activity that is already
        // closing.
        if (users == null || users.isEmpty() || activity.isFinishing()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        List<Map<String, String>> likeUsers = new ArrayList<>();
        for (RandomClapEntity.RandomUserData item : users) {
            // An entry without a user is left out of both the names and the likes.
            if (item.getUser() == null) {
                continue;
            }
            // Names are joined with ", ", so users A, B and C read "A, B, C".
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(item.getUser().getName());
            Map<String, String> like = new HashMap<>();
            // Each like map holds the entry to clap for under "entryId" and its author's id under
            // "to".
            like.put("entryId", item.getEntryId());
            like.put("to", item.getUser().getId());
            likeUsers.add(like);
        }
        new CustomDialog.Builder(activity)
                .titleRes(R.string.random_clap_title)
                .contentTextBuilder(names.toString())
                .mainActionRes(R.string.random_clap_action)
                .secondaryActionRes(R.string.random_clap_skip)
                .mainActionListenerBuilder(dialog -> viewModel.like(likeUsers))
                .show();
    }
}
