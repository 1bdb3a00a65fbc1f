package com.naver.linewebtoon.login;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tidee.ironservice.R;

/**
 * 이메일 주소와 비밀번호로 로그인하는 화면이다.
 */
public class EmailLoginFragment extends IDPWFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.email_login, container, false);
    }

    /**
     * The ID must be an email address. A malformed one turns the text red and shows the inline
     * message; the caller then moves focus to the field.
     */
    @Override
    boolean isAccountFormValid() {
        if (Patterns.EMAIL_ADDRESS.matcher(idInput.getText().toString()).matches()) {
            return true;
        }
        idInput.setTextColor(ContextCompat.getColor(idInput.getContext(), R.color.webtoon_alert));
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(R.string.email_join_error_check_email);
        return false;
    }
}
