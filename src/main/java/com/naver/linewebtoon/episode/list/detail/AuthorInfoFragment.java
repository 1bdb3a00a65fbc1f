/*
 * Builds its view from the author_info layout and fills it only in onViewCreated, reading the
 * AuthorInfo from the arguments bundle. The arguments must therefore be set before the fragment's
 * view is created. Nothing is kept in fields.
 */
package com.naver.linewebtoon.episode.list.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.naver.linewebtoon.episode.list.model.AuthorInfo;
import com.tidee.ironservice.R;

/**
 * One author block of the title info screen: name and introduction of the AuthorInfo passed as
 * the "author_info" argument.
 */
public class AuthorInfoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.author_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When there are no arguments or no AuthorInfo under the key, the inflated layout is left
        // as it is.
        AuthorInfo authorInfo = getArguments() == null ? null : getArguments().getParcelable("author_info");
        if (authorInfo == null) {
            return;
        }
        TextView nameView = view.findViewById(R.id.author_name);
        // findViewById returns null when the id is absent, so each text is set only if its view
        // exists.
        if (nameView != null) {
            nameView.setText(authorInfo.getAuthorName());
        }
        TextView introductionView = view.findViewById(R.id.author_introduction);
        if (introductionView != null) {
            introductionView.setText(authorInfo.getIntroduction());
        }
    }
}
